/*
 * Keeps ProjectMembership rows in an OrmLite table. Each method builds and closes its own
 * ProttDatabaseHelper and logs, then rethrows, any SQLException. Rows are removed by project_id
 * through delete or all at once through deleteAll, and they are looked up singly by the string id
 * column. A list insert runs in one transaction.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.ProjectMembership;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import app.logging.AppLogger;

public class ProjectMembershipDao {

    /**
     * Set in the constructor to the application context, so the caller's Activity is not retained.
     */
    private Context mContext = null;

    public ProjectMembershipDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The parameter is a project id, not a membership id. Every membership row of that project is
     * removed in one statement, and the count is returned, which is 0 when none match.
     */
    public int delete(String projectId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            DeleteBuilder<ProjectMembership, Long> q = helper.<Dao<ProjectMembership, Long>, ProjectMembership>getDao(ProjectMembership.class).deleteBuilder();
            q.where().eq("project_id", projectId);
            return q.delete();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Empties the table while leaving its schema in place.
            TableUtils.clearTable(helper.getConnectionSource(), ProjectMembership.class);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public ProjectMembership find(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<ProjectMembership, Long> dao = helper.getDao(ProjectMembership.class);
            QueryBuilder<ProjectMembership, Long> builder = dao.queryBuilder();
            builder.where().eq("id", id);
            // Returns the first row with this string id, or null when there is none.
            return builder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(ProjectMembership projectMembership) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Creates one row outside any explicit transaction; the list overload below wraps its
            // creates in one.
            helper.getDao(ProjectMembership.class).create(projectMembership);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<ProjectMembership> projectMemberships) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // One transaction covers the whole list, so a failing create rolls back the
            // memberships already created in this call.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (ProjectMembership projectMembership : projectMemberships) {
                        helper.getDao(ProjectMembership.class).create(projectMembership);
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

}
