/*
 * Stores and reads Account rows through ORMLite. Each method opens its own ProttDatabaseHelper and
 * closes it in a finally block, so no connection is held between calls. Most failures are reported
 * to Crashlytics and turned into a null or false result. The exceptions are update, whose
 * not-found cases throw the unchecked ProttRuntimeException, and deleteAll, which rethrows its
 * SQLException.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.ProttRuntimeException;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class AccountDao {

    private static final String TAG = AccountDao.class.getSimpleName();

    private Context mContext;

    public AccountDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the first Account row from an unfiltered query, or null when the table is empty or
     * the query fails.
     */
    public Account findForFirst() {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, String> dao = databaseHelper.getDao(Account.class);
            QueryBuilder<Account, String> queryBuilder = dao.queryBuilder();
            PreparedQuery<Account> findQuery = queryBuilder.prepare();
            return dao.queryForFirst(findQuery);
        } catch (SQLException e) {
            Crashlytics.logException(e);
            e.getMessage();
        } finally {
            databaseHelper.close();
        }
        return null;
    }

    /**
     * Returns the same object on success, with the generated key that create assigns, or null if
     * the insert failed.
     */
    public Account insert(Account account) {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, String> dao = databaseHelper.getDao(Account.class);
            dao.create(account);
        } catch (SQLException e) {
            Crashlytics.logException(e);
            e.getMessage();
            account = null;
        } finally {
            databaseHelper.close();
        }
        return account;
    }

    public Account update(Account account) {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, String> dao = databaseHelper.getDao(Account.class);
            // An ormliteId of zero or less means the object carries no database key yet. The row
            // is then found by its id column, or by a null id, and its key is copied over before
            // updating.
            if (account.getOrmliteId() <= 0) {
                Account temp;
                if (account.getId() == null) {
                    temp = dao.queryBuilder().where().isNull("id").queryForFirst();
                } else {
                    temp = dao.queryBuilder().where().eq("id", account.getId()).queryForFirst();
                }
                if (temp == null) {
                    // ProttRuntimeException is not a SQLException, so this and the zero-count case
                    // below skip the catch block and reach the caller; the finally block still
                    // closes the helper.
                    throw new ProttRuntimeException(new SQLException("No account is updated."));
                }
                account.setOrmliteId(temp.getOrmliteId());
            }
            if (dao.update(account) == 0) {
                throw new ProttRuntimeException(new SQLException("No account is updated."));
            }
        } catch (SQLException e) {
            Crashlytics.logException(e);
            e.getMessage();
            account = null;
        } finally {
            databaseHelper.close();
        }
        return account;
    }

    public boolean delete(Account account) {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, String> dao = databaseHelper.getDao(Account.class);
            // Same key lookup as update, but these failures are plain SQLExceptions, so they are
            // caught below and the method returns false.
            if (account.getOrmliteId() <= 0) {
                Account temp = dao.queryBuilder().where().eq("id", account.getId()).queryForFirst();
                if (temp == null) {
                    throw new SQLException("No account has been deleted.");
                }
                account.setOrmliteId(temp.getOrmliteId());
            }
            if (dao.delete(account) == 0) {
                throw new SQLException("No account has been deleted.");
            }
        } catch (SQLException e) {
            Crashlytics.logException(e);
            e.getMessage();
            return false;
        } finally {
            databaseHelper.close();
        }
        return true;
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = databaseHelper.getConnectionSource();
        try {
            // clearTable runs inside a transaction, and the SQLException is rethrown so the caller
            // learns the table was not cleared.
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(connectionSource, Account.class);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }
}
