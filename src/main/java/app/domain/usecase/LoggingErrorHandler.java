/*
 * Logs each emitted Throwable at error level with Timber; the repository passed to the constructor
 * is discarded.
 */
package app.domain.usecase;

import rx.functions.Action1;
import timber.log.Timber;

public class LoggingErrorHandler implements Action1 {
    public LoggingErrorHandler(AccountRepositoryImpl accountRepository) {
    }

    @Override
    public void call(Object o) {
        Throwable throwable = (Throwable) o;
        Timber.e(throwable);
    }
}
