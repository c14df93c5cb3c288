/*
 * Stores and reads Organization rows through OrmLite. Each public method opens a new
 * ProttDatabaseHelper from the application context and closes it in a finally block, so no
 * connection outlives a call. Lookups go by the string column "id" rather than by the Long key the
 * DAO is typed with. SQLExceptions are logged through AppLogger.DEFAULT and rethrown, except in
 * findAll, which returns null instead. delete reuses find to load the row before removing it, and
 * the list insert runs inside one transaction.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Organization;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import app.logging.AppLogger;

public class OrganizationDao {

    /**
     * Only the application context is kept, so the DAO does not hold the caller's Activity or
     * Service alive.
     */
    private Context mContext = null;

    public OrganizationDao(Context context) {
        mContext = context.getApplicationContext();
    }

    public int delete(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // find opens and closes its own helper, so two helpers exist during this call; the row
            // is fetched by string id and then removed by its Long key.
            Organization organization = find(id);

            return helper.getDao(Organization.class).delete(organization);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public int deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            // clearTable deletes every row but keeps the table, and the returned count is whatever
            // OrmLite reports for that statement.
            return TableUtils.clearTable(connectionSource, Organization.class);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public Organization find(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Organization, Long> dao = helper.getDao(Organization.class);
            QueryBuilder<Organization, Long> builder = dao.queryBuilder();
            builder.where().eq("id", id);
            // queryForFirst gives the first matching row, or null when no row has this id.
            return builder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<Organization> findAll() {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Organization, Long> dao = helper.getDao(Organization.class);
            QueryBuilder<Organization, Long> builder = dao.queryBuilder();
            // Ascending created_at puts the oldest organization first.
            builder.orderBy("created_at", true);
            return builder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            // A failed query yields null, not an empty list, so callers must check for null.
            return null;
        } finally {
            helper.close();
        }
    }

    public void insert(Organization organization) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Organization, Long> dao = helper.getDao(Organization.class);
            dao.create(organization);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<Organization> organizations) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final Dao<Organization, Long> organizationDao = helper.getDao(Organization.class);
        try {
            // All creates share one transaction: if any create throws, the rows already created
            // from this list are rolled back. An empty list commits with no rows.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Organization org : organizations) {
                        organizationDao.create(org);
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
