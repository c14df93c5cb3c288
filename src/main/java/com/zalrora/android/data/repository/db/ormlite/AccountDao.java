/*
 * Stores, looks up and removes Account rows through ORMLite. Each public method builds its own
 * ProttDatabaseHelper and closes it in a finally block, so no connection is kept between calls.
 * Rows are written by their ORMLite key (getOrmliteId). When that key is zero or below, delete and
 * update first look the row up by the "id" column and copy its key into the caller's object.
 * Failures are logged: delete, findForFirst, insert and update turn them into false or null, while
 * deleteAll rethrows them.
 */
package com.zalrora.android.data.repository.db.ormlite;

import app.logging.AppLogger;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Account;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class AccountDao {
    private Context mContext;

    public AccountDao(Context ctx) {
        // Keeps the application context rather than the one passed in, so a long-lived DAO does
        // not hold a shorter-lived context such as an Activity.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Delete account entity
     *
     * @param account Account entity
     * @return true if account deleted
     */
    public boolean delete(Account account) {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, Long> dao = helper.getDao(Account.class);
            // A key of 0 or below means the object carries no stored key, so its row is found by
            // "id" first. For example, an object with key 0 and id "a1" takes the key of the
            // stored row whose id is "a1".
            if (account.getOrmliteId() <= 0) {
                Account act = dao.queryBuilder().where()
                        .eq("id", account.getId()).queryForFirst();
                if (act == null) {
                    return false;
                }
                // This changes the caller's object, so after the call it carries the stored key
                // even if the delete itself fails.
                account.setOrmliteId(act.getOrmliteId());
            }
            int deleted = dao.delete(account);
            // A delete that removes no rows is raised as an SQLException, so it goes through the
            // same log-and-return-false path as a database error.
            if (deleted == 0) {
                throw new SQLException("No account has been deleted.");
            }
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            return false;
        } finally {
            helper.close();
        }
        return true;
    }

    /**
     * Delete all account entities
     * @throws SQLException
     */
    public void deleteAll() throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final ConnectionSource cs = helper.getConnectionSource();
        try {
            // The clear runs inside a transaction on the helper's connection source, and any
            // failure is logged and then rethrown to the caller.
            TransactionManager.callInTransaction(cs, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(cs, Account.class);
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
     * Retrieve the first account entity
     *
     * @return first Account entity, or null
     */
    public Account findForFirst() {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, Long> dao = helper.getDao(Account.class);
            // The query has no where clause, so this returns whichever row the database yields
            // first, or null when the table is empty.
            return dao.queryForFirst(dao.queryBuilder().prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
        } finally {
            helper.close();
        }
        return null;
    }

    /**
     * Insert an account entity
     *
     * @param account Account entity
     * @return Account entity inserted if succeeded, otherwise null.
     */
    public Account insert(Account account) {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, Long> dao = helper.getDao(Account.class);
            // On success the same object passed in is returned, not a copy reloaded from the
            // table.
            dao.create(account);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            return null;
        } finally {
            helper.close();
        }
        return account;
    }

    /**
     * Update an account entity
     *
     * @param account Account entity
     * @return Account entity updated if succeeded, otherwise null
     */
    public Account update(Account account) {
        int updated;
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Account, Long> dao = helper.getDao(Account.class);
            if (account.getOrmliteId() <= 0) {
                Account act;
                Where<Account, Long> where = dao.queryBuilder().where();
                // A null id is matched with isNull, because an SQL equality test against null
                // matches no rows.
                if (account.getId() == null) {
                    act = where.isNull("id").queryForFirst();
                } else {
                    act = where.eq("id", account.getId()).queryForFirst();
                }
                if (act == null) {
                    throw new SQLException("No account is updated.");
                }
                account.setOrmliteId(act.getOrmliteId());
            }
            // The update is done by ORMLite key and writes every mapped column from the object.
            updated = dao.update(account);
            // No row matched the key, which also counts as a failure and returns null.
            if (updated == 0) {
                throw new SQLException("No account is updated.");
            }
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            return null;
        } finally {
            helper.close();
        }
        return account;
    }
}
