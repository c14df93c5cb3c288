package com.zalrora.android.data.repository.db.ormlite;

import app.logging.AppLogger;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Gesture;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method opens its own helper and closes it in finally. SQLExceptions are logged and
 * rethrown.
 */
public class GestureDao {
    private Context mContext;

    public GestureDao(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Delete specific gesture entities
     *
     * @param projectId    Project identity
     * @param screenId     Screen identity in the project
     * @param transitionId Transition identity in the screen
     * @return number of entities were deleted
     */
    public int delete(String projectId, String screenId, String transitionId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Long> dao = helper.getDao(Gesture.class);
            DeleteBuilder<Gesture, Long> deleteBuilder = dao.deleteBuilder();
            Where<Gesture, Long> where = deleteBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId));
            // Returns the number of rows removed, 0 when none match.
            return deleteBuilder.delete();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Delete all gestures entities
     *
     * @throws SQLException
     */
    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Removes the gestures of every project, not just one.
            TableUtils.clearTable(helper.getConnectionSource(), Gesture.class);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve a list of gesture entities
     *
     * @param projectId    Project identity
     * @param screenId     Screen identity in the project
     * @param transitionId Transition identity in the screen
     * @return a list of gesture entities, empty if not found
     */
    public List<Gesture> find(String projectId, String screenId, String transitionId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Long> dao = helper.getDao(Gesture.class);
            QueryBuilder<Gesture, Long> queryBuilder = dao.queryBuilder();
            Where<Gesture, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId));
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve a list of gesture entities by type
     *
     * @param projectId  Project identity
     * @param type       Gesture type
     * @return a list of gesture entities, empty if not found
     */
    public List<Gesture> findByType(String projectId, String type) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Long> dao = helper.getDao(Gesture.class);
            QueryBuilder<Gesture, Long> queryBuilder = dao.queryBuilder();
            // Matches every screen and transition of the project.
            Where<Gesture, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("type", type));
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Insert a list of gesture entities
     */
    public void insert(final List<Gesture> gestures) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        // A final reference, so the anonymous Callable can get the DAO from the same helper.
        final ProttDatabaseHelper dbHelper = helper;
        try {
            // The surrounding transaction makes the list all-or-nothing: a failing create rolls
            // back every gesture inserted before it, and the exception is rethrown. An empty list
            // writes nothing.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Gesture, Long> dao = dbHelper.getDao(Gesture.class);
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Gesture g : gestures) {
                                dao.create(g);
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

    /**
     * Retrieve a gesture with a specific name
     *
     * @param projectId    Project identity
     * @param screenId     Screen identity in the project
     * @param transitionId Transition identity in the screen
     * @param name         Gesture name
     * @return a gesture entity, or null
     */
    public Gesture find(String projectId, String screenId, String transitionId, String name) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Gesture, Long> dao = helper.getDao(Gesture.class);
            QueryBuilder<Gesture, Long> queryBuilder = dao.queryBuilder();
            Where<Gesture, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("transition_id", transitionId),
                    where.eq("name", name));
            // If several gestures share the name, the first one returned is used. No order is set.
            PreparedQuery<Gesture> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }
}
