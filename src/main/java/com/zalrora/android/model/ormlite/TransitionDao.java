/*
 * Reads and writes Transition rows through ORMLite, opening a new ProttDatabaseHelper for each
 * public call and closing it in a finally block, so no database connection outlives a call.
 * Lookups match on project id, screen id and id together. Changes that touch several rows, or need
 * to be all-or-nothing, run inside TransactionManager.callInTransaction, which rolls back if the
 * callable throws. Every SQLException is rethrown to the caller unchanged. The private helpers
 * take a caller's open helper, so they can share one connection inside a transaction.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for Transition, using the database for queries and changes
 */

public class TransitionDao {
    @SuppressWarnings("unused")
    private static final String TAG = TransitionDao.class.getSimpleName();

    private Context mContext;

    public TransitionDao(Context context) {
        // Keeps the process-wide context, so a DAO held longer than the calling activity does not
        // keep that activity alive.
        mContext = context.getApplicationContext();
    }

    public Transition find(Transition transition) throws SQLException {
        // Takes the three key values from the given object and runs the lookup below with them;
        // the other fields of the argument are ignored.
        return find(transition.getProjectId(), transition.getScreenId(), transition.getId());
    }

    public Transition find(String projectId, String screenId, String id) throws SQLException {
        // A fresh helper per call; the finally block closes it on success and on failure alike.
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // get our dao
            Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
            QueryBuilder<Transition, String> builder = transitionDao.queryBuilder();
            Where<Transition, String> where = builder.where();
            where.and(where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("id", id));
            // queryForFirst returns null when no row matches, so callers must handle a null
            // result.
            return transitionDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }


    public List<Transition> findAll(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // get our dao
            Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
            QueryBuilder<Transition, String> builder = transitionDao.queryBuilder();
            Where where = builder.where();
            where.and(where.eq("project_id", projectId), where.eq("screen_id", screenId));
            // Returns every row for the project and screen pair, and an empty list when there are
            // none.
            return transitionDao.query(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }




    /**
     * Uses the caller's helper and does not close it; the caller owns that helper's lifetime.
     */
    private void createInternal(Transition transition, ProttDatabaseHelper helper) throws SQLException {
        Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
        transitionDao.create(transition);
    }

    private void deleteInternal(Transition transition, ProttDatabaseHelper helper) throws SQLException {
        Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
        transitionDao.delete(transition);
    }

    public void insert(Transition transition) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            createInternal(transition, helper);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Inserts the whole list as one unit. If any create throws, the transaction rolls back and
     * none of the list is stored. An empty list creates nothing and still commits.
     */
    public void insert(final List<Transition> transitions) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Callable<Object> callable = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
                    // callBatchTasks runs the loop as one batch on the DAO's connection, while the
                    // outer transaction gives it rollback on failure.
                    transitionDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Transition transition : transitions) {
                                transitionDao.create(transition);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            };

            // Runs on the helper's connection source, the same one the DAO inside the callable
            // uses.
            TransactionManager.callInTransaction(helper.getConnectionSource(), callable);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    public void update(Transition transition) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Transition, String> transitionDao = helper.getDao(Transition.class);
            transitionDao.update(transition);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }



    /**
     * ORMLite deletes by the object's id field, so only that field of the argument has to be set.
     */
    public void delete(final Transition transition) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Callable<Object> callable = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    deleteInternal(transition, helper);
                    return null;
                }
            };

            TransactionManager.callInTransaction(helper.getConnectionSource(), callable);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        // Taken before the try so the anonymous callable can capture it as a final variable.
        final ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            Callable<Object> callable = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Gesture rows are cleared in the same transaction, so either both tables end
                    // up empty or neither changes.
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
                    return null;
                }
            };
            TransactionManager.callInTransaction(connectionSource, callable);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }
}
