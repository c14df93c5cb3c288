/*
 * Holds a parsed comment-list reply: the project and screen ids plus their comments.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Comment;

import java.util.List;

public class CommentResponse {
    public String projectId;

    public String screenId;

    public List<Comment> comments;
}
