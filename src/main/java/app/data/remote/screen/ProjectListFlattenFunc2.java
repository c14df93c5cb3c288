/*
 * Turns a List into an Observable that emits each element in list order; an empty list completes
 * without emitting any items.
 */
package app.data.remote.screen;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ProjectListFlattenFunc2 implements Func1 {
  public ProjectListFlattenFunc2(ProjectRepository projectRepository) {
  }

  @Override
  public Object call(Object o) {
    List projects = (List) o;
    return Observable.from(projects);
  }
}
