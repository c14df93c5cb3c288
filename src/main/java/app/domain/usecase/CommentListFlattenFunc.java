/*
 * Turns a list of comments into an Observable that emits each comment in list order and then
 * completes; an empty list completes at once.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CommentListFlattenFunc implements Func1<List<Comment>, Observable<Comment>> {
  public CommentListFlattenFunc(CommentRepositoryImpl commentRepositories) {
  }

  @Override public Observable<Comment> call(List<Comment> comments) {
    return Observable.from(comments);
  }
}
