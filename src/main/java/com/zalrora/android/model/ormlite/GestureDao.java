/*
 * Reads, inserts and deletes Gesture rows through ORMLite, matching them on the project, screen,
 * transition, name or type columns. Every method opens its own ProttDatabaseHelper and closes it
 * in a finally block, so no connection is kept between calls and the object holds only a context.
 * SQL errors are rethrown to the caller after the helper is closed.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class GestureDao {

    private static final String TAG = GestureDao.class.getSimpleName();

    private Context mContext;

    public GestureDao(Context context) {
        // The application context is kept rather than the one passed in, so a long-lived DAO does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns every gesture whose project, screen and transition ids all equal the arguments, with
     * the three eq clauses joined by AND; an empty list comes back when nothing matches.
     */
    public List<Gesture> find(String projectId, String screenId, String transitionId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Integer> gesturesDao = helper.getDao(Gesture.class);

            QueryBuilder<Gesture, Integer> builder = gesturesDao.queryBuilder();
            Where<Gesture, Integer> where = builder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId));

            return gesturesDao.query(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Applies the same filter as the three-argument find plus the gesture name; queryForFirst
     * returns only the first matching row, or null when there is none.
     */
    public Gesture find(String projectId, String screenId, String transitionId, String name) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Integer> gesturesDao = helper.getDao(Gesture.class);

            QueryBuilder<Gesture, Integer> builder = gesturesDao.queryBuilder();
            Where<Gesture, Integer> where = builder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId),
                    where.eq("name", name));

            return gesturesDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Matches only project and type, so gestures of that type from every screen and transition of
     * the project are returned together.
     */
    public List<Gesture> findByType(String projectId, String type) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Integer> gesturesDao = helper.getDao(Gesture.class);

            QueryBuilder<Gesture, Integer> builder = gesturesDao.queryBuilder();
            Where<Gesture, Integer> where = builder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("type", type));

            return gesturesDao.query(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Creates all gestures inside one transaction, so a failure on any row rolls back the rows
     * already created; callBatchTasks lets ORMLite run the creates as a batch. An empty list
     * commits with no rows added.
     */
    public void insert(final List<Gesture> gestures) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Gesture, Integer> gestureDao = helper.getDao(Gesture.class);
                    gestureDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Gesture gesture : gestures) {
                                gestureDao.create(gesture);
                            }
                            return null;
                        }
                    });

                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Removes the rows matching the same three ids that find uses and returns how many were
     * deleted, which is 0 when none match.
     */
    public int delete(String projectId, String screenId, String transitionId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Integer> gestureDao = helper.getDao(Gesture.class);
            DeleteBuilder<Gesture, Integer> deleteBuilder = gestureDao.deleteBuilder();
            Where<Gesture, Integer> where = deleteBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId));
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Empties the whole gesture table for every project, unlike delete, which is scoped by ids.
     */
    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TableUtils.clearTable(helper.getConnectionSource(), Gesture.class);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }
}
