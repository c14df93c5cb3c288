/*
 * Stores and reads ScreenGroup rows through ORMLite. Every method builds its own
 * ProttDatabaseHelper, does its work and closes the helper in a finally block, so calls share no
 * connection and need no order. SQLExceptions reach the caller unchanged after the helper is
 * closed. Inserts run as one transaction, deletion empties the table, and reads return one
 * project's groups sorted by sequence.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ScreenGroupDao {

    private static final String TAG = ScreenGroupDao.class.getSimpleName();

    /**
     * The application context taken in the constructor, so each helper is built on a context that
     * lives as long as the app rather than on the caller's context.
     */
    private final Context mContext;

    public ScreenGroupDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates one row per list item. The batch runs inside callInTransaction, so if any create
     * fails ORMLite rolls back the whole call and either all the groups are stored or none are.
     */
    public void insert(final List<ScreenGroup> screenGroups) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            //启动批量事务
            TransactionManager.callInTransaction(
                    helper.getConnectionSource(),
                    new Callable<Object>() {
                        public Object call() throws Exception {
                            final Dao<ScreenGroup, Long> dao = helper.getDao(ScreenGroup.class);
                            dao.callBatchTasks(
                                new Callable<Object>() {
                                    @Override
                                    public Object call() throws Exception {
                                        for (ScreenGroup screen : screenGroups) {
                                            dao.create(screen);
                                        }
                                        return null;
                                    }
                                }
                            );
                            return null;
                        }
                    }
            );
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Removes every ScreenGroup row but keeps the table itself.
            TableUtils.clearTable(helper.getConnectionSource(), ScreenGroup.class);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Returns rows whose project_id column equals projectId, in ascending seq order; a project
     * with no groups gives an empty list.
     */
    public List<ScreenGroup> findScreenGroups(String projectId) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        List<ScreenGroup> screenGroups;
        try {
            Dao<ScreenGroup, Long> dao = helper.getDao(ScreenGroup.class);
            QueryBuilder<ScreenGroup, Long> queryBuilder = dao.queryBuilder();
            Where<ScreenGroup, Long> where = queryBuilder.where();
            where.eq("project_id", projectId);
            queryBuilder.orderBy("seq", true);
            screenGroups = queryBuilder.query();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
        return screenGroups;
    }
}
