/*
 * Reads, bulk-inserts and clears screen group rows through ORMLite. Each method opens a new
 * ProttDatabaseHelper and closes it in finally, so no connection outlives a call. Errors are
 * logged with Timber and rethrown unchanged to the caller. Because every call builds a fresh
 * helper, the first call on a device may run the helper's table creation or upgrade before the
 * query itself.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.ScreenGroup;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import timber.log.Timber;


public class ScreenGroupDao {
    private final Context mContext;

    public ScreenGroupDao(Context context) {
        // Holds the application context, so the DAO never keeps a shorter-lived context such as an
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    public void deleteAll() throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Empties the whole screen group table for every project, not just one.
            TableUtils.clearTable(helper.getConnectionSource(), ScreenGroup.class);
        } catch (SQLException e) {
            Timber.e(e);

            throw e;
        } finally {
            helper.close();
        }

    }

    public List<ScreenGroup> findScreenGroups(String projectId) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<ScreenGroup, String> dao = helper.getDao(ScreenGroup.class);
            QueryBuilder<ScreenGroup, String> qb = dao.queryBuilder();
            // Returns only the groups of this project, sorted by seq ascending, or an empty list
            // when none match.
            qb.where().eq("project_id", projectId);
            qb.orderBy("seq", true);
            return qb.query();

        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<ScreenGroup> screenGroups) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // The transaction makes the batch all-or-nothing. If any create fails, the rows
            // created before it roll back and the error surfaces as SQLException. An empty list
            // commits nothing.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<ScreenGroup, String> dao = helper.getDao(ScreenGroup.class);
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (ScreenGroup model : screenGroups) {
                                dao.create(model);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }
}
