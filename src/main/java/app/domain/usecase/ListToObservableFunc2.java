package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListToObservableFunc2 implements Func1<List<Comment>, Observable<Comment>> {
  public ListToObservableFunc2(CommentRepositoryImpl commentRepositories) {
  }

  /**
   * Emits each comment on its own. An empty list completes at once with no items.
   */
  @Override public Observable<Comment> call(List<Comment> comments) {
    return Observable.from(comments);
  }
}
