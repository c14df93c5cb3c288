/*
 * Stores, looks up, updates and removes transition rows through ORMLite, keyed by project, screen
 * and transition id. Lookups filter on project_id and screen_id, and add id when one row is
 * wanted. Writes go through create, update or delete on the Transition DAO. Bulk insert, single
 * delete and clear-all run inside a transaction, so they apply fully or not at all, while single
 * insert and update run without one. Clearing transitions also clears the gesture table, so the
 * two are emptied together.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import timber.log.Timber;


/**
 * Every method opens a fresh helper and closes it in finally. Failures are passed to Timber.e and
 * then rethrown unchanged.
 */
public class TransitionDao {
    /**
     * Set once in the constructor and used to build a new helper for each call.
     */
    private Context mContext;

    public TransitionDao(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Uses the caller's helper instead of opening its own, so the create runs on the caller's
     * connection and inside any transaction it has open. The caller closes the helper.
     */
    private void createInternal(Transition model, ProttDatabaseHelper helper) throws SQLException {
        Dao<Transition, String> dao = helper.getDao(Transition.class);
        dao.create(model);
    }

    /**
     * ORMLite deletes by the model's id. Like createInternal, this leaves closing the helper to
     * the caller.
     */
    private void deleteInternal(Transition model, ProttDatabaseHelper helper) throws SQLException {
        Dao<Transition, String> dao = helper.getDao(Transition.class);
        dao.delete(model);
    }

    public void delete(final Transition model) throws SQLException {
        Timber.d("DELETE a transition");

        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Wraps the single delete in a transaction. A failure rolls it back and reaches the
            // catch below as SQLException.
            TransactionManager.callInTransaction(helper.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            deleteInternal(model, helper);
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

    public void deleteAll() throws SQLException {
        Timber.d("DELETE all transition");

        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        // Taken before the try so the callable can use it. It belongs to the helper that is closed
        // in finally.
        final ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Both tables clear in one transaction, so if the gesture clear fails, the
                    // transition rows are kept as well.
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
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

    public Transition find(Transition model) throws SQLException {
        // Takes the three ids from the given model and runs the id lookup below. Returns the
        // stored row, or null if there is none, and does not change the argument.
        return find(model.getProjectId(), model.getScreenId(), model.getId());
    }

    public List<Transition> findAll(String projectId, String screenId) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Transition, String> dao = helper.getDao(Transition.class);
            QueryBuilder<Transition, String> qb = dao.queryBuilder();
            // The and below joins both eq terms, so only transitions of this screen in this
            // project come back, in no set order, or an empty list if there are none.
            Where<Transition, String> where = qb.where();
            where.and(where.eq("project_id", projectId), where.eq("screen_id", screenId));
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(Transition model) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Runs the create on this helper without a transaction; a single statement leaves
            // nothing partial to roll back.
            createInternal(model, helper);
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void update(Transition model) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Transition, String> dao = helper.getDao(Transition.class);
            // Matches the row by id. The count of changed rows is ignored, so updating a row that
            // does not exist ends without error.
            dao.update(model);
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public Transition find(String projectId, String screenId, String transitionId) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Transition, String> dao = helper.getDao(Transition.class);
            QueryBuilder<Transition, String> qb = dao.queryBuilder();
            // All three ids must match. queryForFirst returns null when no row does, so callers
            // must check for null.
            Where<Transition, String> where = qb.where();
            where.and(where.eq("project_id", projectId), where.eq("screen_id", screenId),
                    where.eq("id", transitionId));
            return dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<Transition> transitions) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // One transaction around the batch, so a single failing create rolls back the whole
            // list, and an empty list writes nothing.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Transition, String> dao = helper.getDao(Transition.class);
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Transition model : transitions) {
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
