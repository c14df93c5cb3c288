/*
 * Keeps the local comment cache for one project screen in step with the server and posts new
 * comments. syncComments blocks while it replaces the cached rows for a screen with the server's
 * list. postComment sends a comment off the main thread and caches the server's copy when the
 * request succeeds. The load methods read the cache back through CommentDao, and every database
 * failure outside syncComments reaches the caller wrapped in the unchecked ProttRuntimeException.
 */
package com.zalrora.android.manager;

import android.content.Context;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.api.interceptor.ApiRequestInterceptor;
import com.zalrora.android.api.retrofit.CommentApi;
import com.zalrora.android.api.retrofit.RestAdapterProvider;
import com.zalrora.android.util.CommentBodyConverter;
import com.zalrora.android.model.ormlite.Comment;
import com.zalrora.android.model.ormlite.CommentDao;

import io.intercom.android.sdk.Intercom;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.ErrorHandler;
import retrofit.mime.TypedInput;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentManager {
    private static final String TAG = CommentManager.class.getSimpleName();

    /**
     * Cached rows for the screen are deleted before the request, so if getList throws, the screen
     * is left with no cached comments. getList returns its result directly, so the calling thread
     * waits for the response. The server's list may be null or empty; then nothing is inserted and
     * it is returned unchanged.
     */
    public static List<Comment> syncComments(String projectId, String screenId, ErrorHandler errorHandler,
                                             Context context) throws SQLException {
        CommentDao commentDao = new CommentDao(context);
        commentDao.delete(projectId, screenId);

        CommentApi commentApi = RestAdapterProvider.get(
                new ApiRequestInterceptor(), errorHandler, context).create(CommentApi.class);
        List<Comment> comments = commentApi.getList(projectId, screenId).comments;
        if (comments != null && comments.size() > 0) {
            commentDao.insert(comments);
        }
        return comments;
    }

    public static void postComment(Comment comment, final Observer<Comment> observer, final Context context) {
        TypedInput body = CommentBodyConverter.convert(comment);

        CommentApi commentApi = RestAdapterProvider.get(
                new ApiRequestInterceptor(), context).create(CommentApi.class);
        // The request runs on a new thread and every callback is delivered on the Android main
        // thread, so the caller's observer and cacheComment both run there.
        commentApi.create(comment.getProjectId(), comment.getScreenId(), body)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Comment>() {

                      @Override
                      public void onCompleted() {
                          observer.onCompleted();
                      }

                      @Override
                      public void onError(Throwable e) {
                          e.getMessage();
                          observer.onError(e);
                      }

                      @Override
                      public void onNext(Comment comment) {

                          // Logs a "create comment" event through the Intercom client; when the
                          // returned comment has no style, top and left are sent as empty strings
                          // rather than the -1 sentinel.
                          Map<String, Object> params = new HashMap<String, Object>();
                          params.put("comment_id", comment.getId());
                          params.put("with_point", comment.hasStyle());
                          params.put("top", comment.hasStyle() ? comment.getStyleTop() : "");
                          params.put("left", comment.hasStyle() ? comment.getStyleLeft() : "");
                          Intercom.client().logEvent("create comment", params);

                          // The server's copy, not the argument, is cached, and it is cached
                          // before the caller's observer sees it; a database failure throws
                          // ProttRuntimeException here and the caller's onNext is not reached.
                          cacheComment(comment, context);
                          observer.onNext(comment);
                      }
                  });
    }

    public static void cacheComment(Comment comment, Context context) {
        try {
            new CommentDao(context).insert(comment);
        } catch (SQLException e) {
            e.getMessage();
            throw new ProttRuntimeException(e);
        }
    }

    /**
     * Returns every cached comment for the screen, deleted ones included, newest first.
     */
    public static List<Comment> loadComments(String projectId, String screenId, Context context) {
        try {
            return new CommentDao(context).find(projectId, screenId);
        } catch (SQLException e) {
            e.getMessage();
            throw new ProttRuntimeException(e);
        }
    }

    /**
     * Returns only non-deleted comments whose left and top are both above zero.
     */
    public static List<Comment> loadStyledComments(String projectId, String screenId, Context context) {
        try {
            return new CommentDao(context).findWithStyle(projectId, screenId, false);
        } catch (SQLException e) {
            e.getMessage();
            throw new ProttRuntimeException(e);
        }
    }
}
