/*
 * Persists Screen rows through OrmLite. A screen is identified by its string id together with its
 * project_id, and the Long ormlite key is looked up from that pair when needed. Each public method
 * opens its own ProttDatabaseHelper and closes it in finally. The private methods ending in
 * Internal take that helper, so several steps share one connection and, for list operations, one
 * transaction. Deleting a screen also removes its transitions and comments. deleteAll clears
 * screens, transitions, gestures and comments together. SQLExceptions are logged through
 * AppLogger.DEFAULT and rethrown.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import app.support.ScreenSorter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.logging.AppLogger;

public class ScreenDao {

    /**
     * Replaced in the constructor by the application context.
     */
    private Context mContext = null;

    public ScreenDao(Context context) {
        mContext = context.getApplicationContext();
    }

    public void delete(final Screen screen) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // deleteInternal runs inside a transaction, so the screen, transition and
                    // comment deletes commit or roll back together.
                    deleteInternal(screen.getProjectId(), screen.getId(), helper);
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            // All four tables are cleared in one transaction, so a failure leaves every table as
            // it was.
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                public Object call() throws Exception {
                    TableUtils.clearTable(connectionSource, Screen.class);
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
                    TableUtils.clearTable(connectionSource, Comment.class);
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public Screen findScreen(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Screen, Long> dao = helper.getDao(Screen.class);
            QueryBuilder<Screen, Long> qb = dao.queryBuilder();
            // where.and(a, b) joins the two eq clauses, so the result is the screen matching both
            // the project and the screen id, or null. The same screen id under another project is
            // not returned.
            Where<Screen, Long> where = qb.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("id", screenId));
            return dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<String> findScreenIdList(String projectId) throws SQLException {
        List<Screen> list = findScreens(projectId);
        List<String> idList;
        // A null or empty result becomes an empty list, so callers always get a non-null list, and
        // the ids keep the order that findScreens returns. Example: screens s1 then s2 give ["s1",
        // "s2"].
        if (null != list && list.size() > 0) {
            idList = new ArrayList<String>(list.size());
            for (Screen screen : list) {
                idList.add(screen.getId());
            }
        } else {
            idList = new ArrayList<String>(0);
        }
        return idList;
    }

    public List<Screen> findScreens(String projectId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Screen, Long> builder = helper.<Dao<Screen, Long>, Screen>getDao(Screen.class).queryBuilder();
            builder.where().eq("project_id", projectId);

            // Rows arrive ordered by seq ascending, and the list is then passed to
            // ScreenSorter.sort before being returned.
            builder.orderBy("seq", true);

            List<Screen> list = builder.query();
            ScreenSorter.sort(list);
            return list;
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * synchronized makes the existence check and the create one step for threads sharing this
     * ScreenDao instance. A screen already stored under the same project and id is skipped
     * silently rather than inserted again.
     */
    public synchronized void insert(Screen screen) throws SQLException  {
        // findScreen opens and closes its own helper before this method opens another.
        if (null != findScreen(screen.getProjectId(), screen.getId())) {
            return;
        }
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            insertInternal(screen, helper);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<Screen> screens) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Screen, Long> screenDao = helper.getDao(Screen.class);
                    // callBatchTasks runs all creates as one batch inside the transaction. Unlike
                    // the single insert, this path does not check for an existing row.
                    screenDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Screen screen : screens) {
                                screenDao.create(screen);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void update(Screen screen) throws SQLException  {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            updateInternal(screen, helper);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void update(final List<Screen> screens) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Each screen goes through updateInternal, so a screen with an unknown key has
                    // it looked up by id and project_id, and all updates share one transaction.
                    for (Screen screen : screens) {
                        updateInternal(screen, helper);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insertOrUpdate(final List<Screen> screens) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Each screen is inserted when no row with its id and project_id exists and
                    // updated otherwise. All of this happens in one transaction, so a mixed list
                    // of new and stored screens is written as a unit.
                    for (Screen screen : screens) {
                        insertOrUpdateInternal(screen, helper);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void delete(final List<Screen> screens) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Each screen's row, transitions and comments are removed in one transaction.
                    // Screens that are not found are logged and skipped without stopping the loop.
                    for (Screen screen : screens) {
                        deleteInternal(screen.getProjectId(), screen.getId(), helper);
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    private void insertInternal(Screen screen, ProttDatabaseHelper helper) throws SQLException {
        Dao<Screen, Long> dao = helper.getDao(Screen.class);
        dao.create(screen);
    }

    /**
     * A key of zero or less means unknown. The key is then taken from the stored row with the same
     * string id and project id, and that row must exist. dao.update matches rows by this key.
     */
    private void updateInternal(Screen screen, ProttDatabaseHelper helper) throws SQLException {
        Dao<Screen, Long> dao = helper.getDao(Screen.class);
        if (screen.getOrmliteId() <= 0) {
            QueryBuilder<Screen, Long> qb = dao.queryBuilder();
            qb.where().eq("id", screen.getId()).and().eq("project_id", screen.getProjectId());
            Screen existingScreen = qb.queryForFirst();
            screen.setOrmliteId(existingScreen.getOrmliteId());
        }
        dao.update(screen);
    }

    private void insertOrUpdateInternal(Screen screen, ProttDatabaseHelper helper) throws SQLException {
        long ormliteId = findOrmliteId(screen, helper);
        // findOrmliteId returns -1 when no row matches, which selects insert; any other value is
        // the stored key, set on the screen before updateInternal. Example: a stored row with key
        // 7 gives ormliteId 7, so the screen takes key 7 and is updated.
        if (ormliteId < 0) {
            insertInternal(screen, helper);
        } else {
            screen.setOrmliteId(ormliteId);
            updateInternal(screen, helper);
        }
    }

    /**
     * Looks up the stored row by string id and project id and returns its key, or -1 when there is
     * none.
     */
    private long findOrmliteId(Screen screen, ProttDatabaseHelper helper) throws SQLException {
        Dao<Screen, Long> dao = helper.getDao(Screen.class);

        QueryBuilder<Screen, Long> builder = dao.queryBuilder();
        builder.where().eq("id", screen.getId()).and().eq("project_id", screen.getProjectId());
        Screen o = builder.queryForFirst();
        if (o != null) {
            return o.getOrmliteId();
        }
        return -1;
    }

    /**
     * Removes the screen row, then the transitions and comments with the same project_id and
     * screen_id. Without a stored screen nothing is deleted, since its project id scopes the later deletes. Gestures
     * are not deleted here.
     */
    private void deleteInternal(String projectId, String screenId, ProttDatabaseHelper helper) throws SQLException {
        Dao<Screen, Long> dao = helper.getDao(Screen.class);
        QueryBuilder<Screen, Long> qb = dao.queryBuilder();
        qb.where().eq("id", screenId).and().eq("project_id", projectId);
        Screen screen = qb.queryForFirst();
        if (screen == null) {
            AppLogger.DEFAULT.log("screen not found: %s", screenId);
            return;
        }

        int r = dao.delete(screen);
        // r is the count dao.delete reports, and the log records it with 1 as the expected value.
        AppLogger.DEFAULT.log("deleted screen(must be 1): %s", r);

        // delete transitions related to this screen.
        DeleteBuilder<Transition, Long> transitionDelete = helper.<Dao<Transition, Long>, Transition>getDao(Transition.class).deleteBuilder();
        // Transitions are matched on both project_id and screen_id, the same pair that identifies
        // the screen.
        transitionDelete.where().eq("project_id", projectId).and().eq("screen_id", screenId);
        r = transitionDelete.delete();
        AppLogger.DEFAULT.log("deleted transition: %s", r);

        // delete comments related to this screen.
        DeleteBuilder<Comment, Long> commentDelete = helper.<Dao<Comment, Long>, Comment>getDao(Comment.class).deleteBuilder();
        // Comments use the same project and screen pair; r ends as the comment count, which is
        // then logged.
        commentDelete.where().eq("project_id", projectId).and().eq("screen_id", screenId);
        r = commentDelete.delete();
        AppLogger.DEFAULT.log("deleted comment: %s", r);
    }

}
