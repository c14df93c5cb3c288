/*
 * Orders comments by creation time, oldest first when the flag is true and newest first otherwise.
 * Descending order is produced by swapping the operands rather than negating the result.
 */
package com.zalrora.android.model.ormlite.comparator;

import com.zalrora.android.model.ormlite.Comment;

import java.util.Comparator;

public class CommentComparator implements Comparator<Comment> {
    private boolean mAsk;

    public CommentComparator(boolean ask) {
        mAsk = ask;
    }

    @Override
    public int compare(Comment comment1, Comment comment2) {
        if(mAsk) {
            return comment1.getCreatedAt().compareTo(comment2.getCreatedAt());
        }
        else {
            return comment2.getCreatedAt().compareTo(comment1.getCreatedAt());
        }
    }
}
