/*
 * Turns a List into an Observable that emits each element in list order; an empty list completes
 * without emitting any items.
 */
package app.data.remote.screen;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ProjectListFlattenFunc implements Func1 {
  public ProjectListFlattenFunc(ProjectRepository projectRepository) {
  }

  @Override
  public Object call(Object o) {
    List projectList = (List) o;
    return Observable.from(projectList);
  }
}
