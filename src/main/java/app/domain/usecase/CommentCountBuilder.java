/*
 * Combines three counts into a CommentCount: the first becomes unread, and the second becomes
 * total.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.CommentCount;

import rx.functions.Func3;

public class CommentCountBuilder implements Func3 {

    public CommentCountBuilder(ScreenRepositoryImpl screenRepo) {
    }

    @Override
    public Object call(Object o, Object o1, Object o2) {
        Long commentLikes = (Long) o;
        Long threads = (Long) o1;
        Long mentions = (Long) o2;
        CommentCount cnt = new CommentCount();
        cnt.setUnread(commentLikes);
        // Mentions add at most one, so threads 4 with mentions 3 give total 5, and mentions 0 give
        // 4.
        cnt.setTotal(threads + (mentions > 0 ? 1 : 0));
        return cnt;
    }
}
