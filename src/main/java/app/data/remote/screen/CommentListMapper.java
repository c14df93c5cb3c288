/*
 * Casts the incoming value to a CommentResponse and wraps its comments field in an Observable that
 * emits the whole field as one item.
 */
package app.data.remote.screen;

import com.zalrora.android.data.repository.api.retrofit.CommentResponse;

import rx.Observable;
import rx.functions.Func1;

public class CommentListMapper implements Func1 {
  public CommentListMapper(CommentRepository commentRepository) {
  }

  @Override
  public Object call(Object o) {
    CommentResponse commentResponse = (CommentResponse) o;
    return Observable.just(commentResponse.comments);
  }
}
