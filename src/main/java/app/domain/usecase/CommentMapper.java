/*
 * Maps one comment to an Observable of its replies by asking the repository passed in at
 * construction.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CommentMapper implements Func1<Comment, Observable<List<Comment>>> {
  public final CommentRepositoryImpl repositories;

  public CommentMapper(CommentRepositoryImpl repositories) {
    this.repositories = repositories;
  }

  /**
   * For each comment it returns whatever Observable loadReplies gives back, so the replies are
   * fetched only when that Observable runs.
   */
  @Override public Observable<List<Comment>> call(Comment comment) {
    return repositories.loadReplies(comment);
  }
}
