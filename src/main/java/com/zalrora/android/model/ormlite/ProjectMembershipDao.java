/*
 * Stores and removes ProjectMembership rows using the same pattern as ProjectDao. Each call opens
 * its own ProttDatabaseHelper, does one Dao operation or transaction, closes the helper in finally
 * and rethrows any SQLException. Single rows are found by the string "id" column, and bulk deletes
 * are keyed on "project_id".
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ProjectMembershipDao {
    private static final String TAG = ProjectMembershipDao.class.getSimpleName();

    private Context mContext;

    public ProjectMembershipDao(Context context) {
        mContext = context.getApplicationContext();
    }

    public ProjectMembership find(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<ProjectMembership, Long> membershipDao = helper.getDao(ProjectMembership.class);
            QueryBuilder<ProjectMembership, Long> query = membershipDao.queryBuilder();
            // Returns the first row whose string id matches, or null when none does.
            query.where().eq("id", id);
            return query.queryForFirst();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void insert(ProjectMembership membership) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<ProjectMembership, Long> membershipDao = helper.getDao(ProjectMembership.class);
            // Creates one row outside any transaction; no check for an existing row with the same
            // id is made here.
            membershipDao.create(membership);
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<ProjectMembership> projectMemberships) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);

        try {
            // The whole list is created in one transaction, so a failing row rolls back the rows
            // before it and nothing from the batch is kept.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (ProjectMembership projectMembership : projectMemberships) {
                        Dao<ProjectMembership, Long> dao = helper.getDao(ProjectMembership.class);
                        dao.create(projectMembership);
                    }
                    return null;
                }
            });
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public int delete(String projectId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<ProjectMembership, Long> dao = helper.getDao(ProjectMembership.class);
            DeleteBuilder<ProjectMembership, Long> delete = dao.deleteBuilder();
            // The parameter is a project id, so this removes every membership of that project, not
            // one membership. It returns the number removed, for example 3 when three members
            // belonged to it.
            delete.where().eq("project_id", projectId);
            return delete.delete();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {

            // Clears the whole membership table in one statement outside a transaction.
            // ProjectDao.deleteAll leaves this table alone, so the two must be cleared separately.
            TableUtils.clearTable(helper.getConnectionSource(), ProjectMembership.class);

        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

}
