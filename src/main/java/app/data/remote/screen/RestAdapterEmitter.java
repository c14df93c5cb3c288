/*
 * Gets a RestAdapter with a ProjectConverter on the repository's context when subscribed, emits it
 * as the only item and completes. The context field is read at subscription time, so each
 * subscriber's adapter uses that field's current value.
 */
package app.data.remote.screen;


import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import rx.Observable;
import rx.Subscriber;
import app.client.core.data.repository.api.converter.ProjectConverter;

public class RestAdapterEmitter implements Observable.OnSubscribe {
  public final ProjectRepository repository;

  public RestAdapterEmitter(ProjectRepository repository) {
    this.repository = repository;
  }

  @Override
  public void call(Object o) {
    Subscriber subscriber = (Subscriber) o;
    subscriber.onNext(
        RestAdapterProvider.get(new ProjectConverter(repository.context), repository.context));
    subscriber.onCompleted();
  }
}
