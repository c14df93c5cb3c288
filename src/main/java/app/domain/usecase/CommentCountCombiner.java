/*
 * Two-argument combiner that puts two Long counts into one CommentCount.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.CommentCount;

import rx.functions.Func2;

// Combine counts to a single object
public class CommentCountCombiner implements Func2 {

    public CommentCountCombiner(CommentRepositoryImpl repository) {
        super();
    }

    @Override
    public Object call(Object o1, Object o2) {
        Long local = (Long) o1;
        Long count = (Long) o2;
        // The first argument becomes screenUnread and the second becomes closed, so swapping the
        // order of the sources swaps these two fields.
        CommentCount commentCount = new CommentCount();
        commentCount.setScreenUnread(local);
        commentCount.setClosed(count);
        return commentCount;
    }

}
