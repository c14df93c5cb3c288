/*
 * Flattens a list of screen groups into an Observable that emits each group in order; an empty
 * list completes with no items.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.ScreenGroup;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ScreenGroupListFlattenFunc implements Func1 {
  public ScreenGroupListFlattenFunc(ScreenGroupRepository screenRepository) {
  }

  @Override
  public Object call(Object o) {
    List<ScreenGroup> screenGroupList = (List<ScreenGroup>) o;
    return Observable.from(screenGroupList);
  }
}
