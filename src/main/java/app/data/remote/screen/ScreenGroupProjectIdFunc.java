/*
 * Sets the stored project id on each incoming screen group and emits that same instance, so the
 * change is also visible to anything else that holds it.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.ScreenGroup;

import rx.Observable;
import rx.functions.Func1;

public class ScreenGroupProjectIdFunc implements Func1 {
  public final String projectId;

  public ScreenGroupProjectIdFunc(ScreenGroupRepository screenRepository, String projectId) {
    this.projectId = projectId;
  }

  @Override
  public Object call(Object o) {
    ScreenGroup s = (ScreenGroup) o;
    s.setProjectId(projectId);
    return Observable.just(s);
  }
}
