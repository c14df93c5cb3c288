/*
 * Moves comments between a remote comment service and a local comment database. Each write goes to
 * the server first, and the Comment the server returns is then stored or updated locally. Reads
 * come only from the local database and return a parent comment followed by its replies. Every
 * public method builds an RxJava chain that does nothing until subscribed, and most move their
 * work to the io scheduler. The concrete repositories are created from one Context in the
 * constructor and cast back to those types inside each method.
 */
package app.domain.usecase;

import app.logging.AppLogger;
import android.content.Context;

import app.comparator.CommentDateComparator;
import app.data.repository2.FindCommentCallable;
import app.data.repository2.InsertCommentCallable;
import app.data.repository2.ReplyLookupCallable;
import app.data.remote.screen.ScreenRepository;
import app.client.core.data.repository.api.converter.CommentConverter;
import app.domain.repository2.OrganizationDataSource;
import app.domain.store.ProjectSource;
import app.domain.store.ProjectStore;
import app.domain.sync.SyncStore;
import app.support.RequestBodies;

import com.zalrora.android.data.repository.api.retrofit.CommentApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Comment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommentRepositoryImpl implements CommentRepository {

    /**
     * Holds a local app.data.repository2.CommentRepository under a wider declared type, and every
     * method here casts it back before use.
     */
    public final app.domain.repository2.ScreenRepository commentDb;

    public final OrganizationDataSource screenDb;

    public final app.domain.repository2.AccountRepository accountDb;

    public final SyncStore screenFiles;

    /**
     * Holds the remote app.data.remote.screen.CommentRepository; its context is what
     * RestAdapterProvider uses to build the CommentApi calls below.
     */
    public final ProjectStore commentRemote;

    public final ProjectSource screenRemote;

    public CommentRepositoryImpl(Context context) {
        commentRemote = new app.data.remote.screen.CommentRepository(context);
        commentDb = new app.data.repository2.CommentRepository(context);
        screenRemote = new ScreenRepository(context);
        screenDb = new app.data.repository2.ScreenRepository(context);
        screenFiles = new app.data.repository.screen.ScreenRepository(context);
        accountDb = new app.data.repository2.AccountRepository(context);
    }

    /**
     * Looks up the replies of the given comment by its id when subscribed and returns one list
     * with the given comment first and its replies after it, so three replies give four entries
     * with the parent at index 0. It has no subscribeOn, so it runs on whichever thread
     * subscribes.
     */
    public Observable<List<Comment>> loadReplies(final Comment comment) {
        return Observable.fromCallable(new ReplyLookupCallable((app.data.repository2.CommentRepository) commentDb, comment.getId())).map(new Func1<List<Comment>, List<Comment>>() {
            @Override
            public List<Comment> call(List<Comment> replies) {
                List<Comment> result = new ArrayList<>();
                result.add(comment);
                // Sorts the replies list in place before copying it, so the list returned by the
                // callable is reordered too.
                Collections.sort(replies, new CommentDateComparator(true));
                result.addAll(replies);
                return result;
            }
        });
    }

    /**
     * Finds the parent comment by project, screen and comment id, then expands it with
     * loadReplies. toSingle makes the result fail if the chain emits no list or more than one.
     */
    public Single<List<Comment>> fetchComments(String projectId, String screenId, final String commentId) {
        app.data.repository2.CommentRepository commentRepository = (app.data.repository2.CommentRepository) commentDb;
        Objects.requireNonNull(commentRepository);
        return Observable.fromCallable(new FindCommentCallable(commentRepository, projectId, screenId, commentId)).flatMap(new Func1<Comment, Observable<List<Comment>>>() {
            @Override
            public Observable<List<Comment>> call(final Comment parentComment) {
                return loadReplies(parentComment);
            }
        }).toSingle().subscribeOn(Schedulers.io());
    }

    /**
     * Creates the comment on the server first, then inserts the Comment the server returns rather
     * than the argument, so the local copy matches the server's response.
     */
    public Observable<Comment> addComment(Comment comment) {
        return ((app.data.remote.screen.CommentRepository) commentRemote).createComment(comment).flatMap(new Func1<Comment, Observable<Comment>>() {
            @Override
            public Observable<Comment> call(Comment comment) {
                app.data.repository2.CommentRepository commentRepository = (app.data.repository2.CommentRepository) commentDb;
                Objects.requireNonNull(commentRepository);
                return Observable.fromCallable(new InsertCommentCallable(commentRepository, comment));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Marks each unread comment as read on the server, updates the local row with the server's
     * copy, and emits all updated comments as one list. Comments already read are skipped with no
     * request, and an empty or all-read input emits an empty list. flatMap merges the per-comment
     * requests, so the output order need not follow the input order.
     */
    public Observable<List<Comment>> markAsRead(List<Comment> comments) {
        return Observable.from(comments).filter(new Func1<Comment, Boolean>() {
                    @Override
                    public Boolean call(Comment comment) {
                        return !comment.isRead();
                    }
                }).flatMap(new Func1<Comment, Observable<Comment>>() {
                    @Override
                    public Observable<Comment> call(final Comment commentRead) {
                        app.data.remote.screen.CommentRepository commentRemote = (app.data.remote.screen.CommentRepository) CommentRepositoryImpl.this.commentRemote;
                        Objects.requireNonNull(commentRemote);
                        return RestAdapterProvider.get(new CommentConverter(), commentRemote.context)
                                .create(CommentApi.class).read(
                                        commentRead.getProjectId(),
                                        commentRead.getScreenId(),
                                        commentRead.getId(),
                                        RequestBodies.emptyBody());
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Comment>>() {
                    // A failure from the read requests is replaced by a new Exception that carries
                    // only the original message, and that ends the whole stream, so no list is
                    // emitted.
                    @Override
                    public Observable<Comment> call(Throwable throwable) {
                        return Observable.error(new Exception(throwable.getMessage()));
                    }
                }).flatMap(new Func1<Comment, Observable<Comment>>() {
                    @Override
                    public Observable<Comment> call(Comment commentFromServer) {
                        return ((app.data.repository2.CommentRepository) commentDb).updateComment(commentFromServer);
                    }
                }).toList().subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the comment on the server, then flags the Comment the server returns as deleted in
     * the local table instead of removing the row. toSingle needs exactly one emission from the
     * remote delete.
     */
    public Single<Comment> deleteComment(Comment comment) {
        return ((app.data.remote.screen.CommentRepository) commentRemote).deleteComment(comment).doOnNext(new Action1<Comment>() {
            @Override
            public void call(Comment comment) {
                // A SQLException from the local update is logged and swallowed, so the Single
                // still succeeds with the server's comment even when the local flag was not
                // written.
                try {
                    markAsDeleted(comment);
                } catch (SQLException error) {
                    AppLogger.DEFAULT.logThrowable(error);
                }
            }

            void markAsDeleted(Comment comment) throws SQLException {
                app.data.repository2.CommentRepository commentRepository = (app.data.repository2.CommentRepository) commentDb;
                Objects.requireNonNull(commentRepository);
                // The flag is set on the emitted object itself, so subscribers receive the Comment
                // with deleted already true.
                comment.setDeleted(true);
                commentRepository.commentDao.update(comment);
            }
        }).toSingle().subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server to reopen the comment and writes the returned Comment into the local
     * database. The CommentApi proxy is built when this method is called, and the chain is
     * subscribed on io.
     */
    public Observable<Comment> reopenComment(Comment comment) {
        app.data.remote.screen.CommentRepository commentRemote = (app.data.remote.screen.CommentRepository) this.commentRemote;
        Objects.requireNonNull(commentRemote);
        return RestAdapterProvider.get(new CommentConverter(), commentRemote.context)
                .create(CommentApi.class).reopen(
                        comment.getProjectId(),
                        comment.getScreenId(),
                        comment.getId(),
                        RequestBodies.emptyBody())
                .flatMap(new Func1<Comment, Observable<Comment>>() {
                    @Override
                    public Observable<Comment> call(Comment comment) {
                        return ((app.data.repository2.CommentRepository) commentDb).updateComment(comment);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
