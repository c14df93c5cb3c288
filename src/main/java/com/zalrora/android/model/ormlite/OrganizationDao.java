/*
 * Stores and loads Organization rows through ORMLite, looking them up by the id column or listing
 * them by creation time. Each method opens a fresh ProttDatabaseHelper and closes it when done.
 * Most methods rethrow SQLException, while findAll returns null instead.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class OrganizationDao {

    private static final String TAG = OrganizationDao.class.getSimpleName();

    private Context mContext;

    public OrganizationDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the first row whose id column equals id, or null if no row matches.
     */
    public Organization find(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Organization, Integer> organizationDao = helper.getDao(Organization.class);
            QueryBuilder<Organization, Integer> builder = organizationDao.queryBuilder();
            builder.where().eq(Organization.COLUMN_NAME_ID, id);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Lists all organizations oldest first, sorted ascending on the created-at column. On
     * SQLException it returns null rather than an empty list, so callers must check for null.
     */
    public List<Organization> findAll() {
        List<Organization> organizations = null;

        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Organization, Integer> builder = helper.getDao(Organization.class).queryBuilder();
            builder.orderBy(Organization.COLUMN_NAME_CREATED_AT, true);
            organizations = builder.query();
        } catch (SQLException e) {
            e.getMessage();
        } finally {
            helper.close();
        }
        return organizations;
    }

    /**
     * Adds a single row and rethrows any SQLException once the helper is closed.
     */
    public void insert(Organization organization) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            helper.getDao(Organization.class).create(organization);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Creates every organization in one transaction, so one failed create rolls back the earlier
     * ones in the list.
     */
    public void insert(final List<Organization> organizations) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final Dao<Organization, Integer> organizationDao = helper.getDao(Organization.class);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Organization organization : organizations) {
                        organizationDao.create(organization);
                    }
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
     * Looks the row up through find, which opens and closes its own helper, then deletes that
     * entity and returns the count ORMLite reports removed.
     */
    public int delete(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Organization organization = find(id);
            return helper.getDao(Organization.class).delete(organization);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Clears the whole organization table and returns the count that TableUtils.clearTable
     * reports.
     */
    public int deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            return TableUtils.clearTable(connectionSource, Organization.class);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

}
