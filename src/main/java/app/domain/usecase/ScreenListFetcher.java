/*
 * Flat-map step that inserts a raw list into the comment repository; the insert waits until the
 * returned Observable is subscribed.
 */
package app.domain.usecase;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.CommentRepository;
import app.data.repository2.InsertCommentsCallable;


public class ScreenListFetcher implements Func1<List, Observable> {
    public final ScreenRepositoryImpl repository;

    public ScreenListFetcher(ScreenRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Observable call(List raw) {
        CommentRepository commentStore = (CommentRepository) repository.commentDb;
        Objects.requireNonNull(commentStore);
        // fromCallable emits the callable's return value once, or an error if it throws.
        return Observable.fromCallable(new InsertCommentsCallable(commentStore, raw));
    }
}
