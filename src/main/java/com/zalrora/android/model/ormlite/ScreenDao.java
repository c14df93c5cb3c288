/*
 * Wraps ORMLite access to the screen table behind calls keyed by project id and screen id. Public
 * database methods open a fresh ProttDatabaseHelper per call, hand it to the private *Internal
 * helpers so their queries share one connection source, and close it in finally whether the call
 * succeeds or throws. List operations and deletes run inside TransactionManager.callInTransaction,
 * so an exception on any element rolls back all of that call's changes. Because Dao.update matches
 * on the generated ormliteId, update and insert-or-update first look that key up from the stored
 * row with the same id and project. Deleting a screen also removes its transitions, and deleteAll
 * clears screens, transitions and gestures together.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.util.ScreenUploader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ScreenDao {
    private static final String TAG = ScreenDao.class.getSimpleName();

    private Context mContext;

    public ScreenDao(Context context) {
        // The application context is kept so this DAO does not hold on to the Activity or Service
        // it was created from.
        mContext = context.getApplicationContext();
    }

    public Screen findScreen(final String projectId, final String screenId) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
            QueryBuilder<Screen, String> queryBuilder = screenDao.queryBuilder();
            queryBuilder.where().eq(Screen.COLUMN_NAME_PROJECT_ID, projectId).and().
                    eq(Screen.COLUMN_NAME_ID, screenId);
            // Returns null when no row matches the pair; queryForFirst reads only the first
            // matching row.
            return screenDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.getMessage();
            // The exception is rethrown unchanged, and the finally block still closes the helper.
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    public List<Screen> findScreens(String projectId) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
            QueryBuilder<Screen, String> queryBuilder = screenDao.queryBuilder();
            queryBuilder.where().eq(Screen.COLUMN_NAME_PROJECT_ID, projectId);
            // Ascending seq gives display order; the rows then pass through
            // ScreenUploader.toScreenList before being returned.
            queryBuilder.orderBy(Screen.COLUMN_NAME_SEQ, true);
            return ScreenUploader.toScreenList(queryBuilder.query());
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    public List<String> findScreenIdList(String projectId) throws SQLException {
        List<Screen> screens = findScreens(projectId);
        List<String> idList;
        // A null or empty result yields a new empty list rather than null, so callers can iterate
        // without a check; ids keep the seq order from findScreens.
        if (screens == null || screens.size() <= 0) {
            idList = new ArrayList<String>(0);
            return idList;
        }
        idList = new ArrayList<String>(screens.size());
        for (Screen screen : screens) {
            idList.add(screen.getId());
        }
        return idList;
    }

    private void insertInternal(Screen screen, ProttDatabaseHelper dbHelper) throws SQLException {
        Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
        screenDao.create(screen);
    }

    /**
     * synchronized serializes the check and the create only among calls on this ScreenDao
     * instance, and findScreen opens and closes its own helper before this method opens another. A
     * screen whose project and id are already stored is skipped, not updated.
     */
    public synchronized void insert(Screen screen) throws SQLException {
        if (findScreen(screen.getProjectId(), screen.getId()) == null) {
            ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
            try {
                insertInternal(screen, dbHelper);
            } catch (SQLException e) {
                e.getMessage();
                throw e;
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * Unlike insert(Screen), no existence check is made: each element is created even if its id
     * and project pair is already stored, and any SQLException rolls back the rows already created
     * in this call.
     */
    public void insert(final List<Screen> screens) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
                    // callBatchTasks lets ORMLite run all the creates as one batch inside the
                    // surrounding transaction; an empty list creates nothing.
                    screenDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Screen screen : screens) {
                                screenDao.create(screen);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    private void updateInternal(Screen screen, ProttDatabaseHelper dbHelper) throws SQLException {
        Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
        // Dao.update keys on ormliteId, so a screen whose ormliteId is 0 first takes the key of
        // the stored row with the same id in the same project.
        if (screen.getOrmliteId() <= 0) {
            Screen queryResult = screenDao.queryBuilder().where().eq(Screen.COLUMN_NAME_ID,
                    screen.getId()).and().eq(Screen.COLUMN_NAME_PROJECT_ID, screen.getProjectId()).queryForFirst();
            screen.setOrmliteId(queryResult.getOrmliteId());
        }
        // Dao.update writes every persisted field of the given object over the row with that
        // ormliteId, so fields left unset on the object overwrite the stored values.
        screenDao.update(screen);
    }

    public void update(Screen screen) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            updateInternal(screen, dbHelper);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * All updates share one transaction, and each screen without an ormliteId triggers its own
     * lookup query inside it.
     */
    public void update(final List<Screen> screens) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Screen screen : screens) {
                        updateInternal(screen, dbHelper);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Returns -1 when no stored row has this id and project, which insertOrUpdateInternal reads as
     * the signal to insert.
     */
    private long findOrmliteId(Screen screen, ProttDatabaseHelper dbHelper) throws SQLException {
        Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
        Screen queryResult = screenDao.queryBuilder().where().eq(Screen.COLUMN_NAME_ID,
                screen.getId()).and().eq(Screen.COLUMN_NAME_PROJECT_ID, screen.getProjectId()).queryForFirst();
        if (queryResult != null) {
            return queryResult.getOrmliteId();
        }
        return -1;
    }

    private void insertOrUpdateInternal(Screen screen, ProttDatabaseHelper dbHelper) throws SQLException {
        long ormliteId = findOrmliteId(screen, dbHelper);
        // When a key is found the screen takes it before updateInternal, so for a positive key
        // that method skips its own lookup and updates the existing row.
        if (ormliteId < 0)
            insertInternal(screen, dbHelper);
        else {
            screen.setOrmliteId(ormliteId);
            updateInternal(screen, dbHelper);
        }
    }

    /**
     * Upserts each screen by its id and project pair in one transaction; a list mixing new and
     * stored screens inserts the first kind and updates the second.
     */
    public void insertOrUpdate(final List<Screen> screens) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Screen screen : screens) {
                        insertOrUpdateInternal(screen, dbHelper);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Removes the screen row matching the pair, then every transition with that project_id and
     * screen_id; the transition column names are written as literals here rather than taken from
     * Transition.
     */
    private void deleteInternal(String projectId, String screenId, ProttDatabaseHelper dbHelper) throws SQLException {
        Dao<Screen, String> screenDao = dbHelper.getDao(Screen.class);
        Screen screen = screenDao.queryBuilder().where().eq(Screen.COLUMN_NAME_PROJECT_ID, projectId)
                .and().eq(Screen.COLUMN_NAME_ID, screenId).queryForFirst();
        screenDao.delete(screen);

        // Delete the transitions of the deleted screen
        Dao<Transition, String> transitionDao = dbHelper.getDao(Transition.class);
        DeleteBuilder<Transition, String> deleteBuilder = transitionDao.deleteBuilder();
        // Transitions are matched on the given project id and screen id. Both deletes run
        // inside the caller's transaction, so they commit or roll back together.
        deleteBuilder.where().eq("project_id", projectId)
                .and().eq("screen_id", screenId);
        deleteBuilder.delete();
    }

    /**
     * Even a single delete runs in a transaction so the screen row and its transitions are removed
     * together.
     */
    public void delete(final Screen screen) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    deleteInternal(screen.getProjectId(), screen.getId(), dbHelper);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    public void delete(final List<Screen> screens) throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Every screen in the list and all their transitions are removed in one
                    // transaction, so one failure restores every row.
                    for (Screen screen : screens)
                        deleteInternal(screen.getProjectId(), screen.getId(), dbHelper);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * TableUtils.clearTable empties a table and keeps its schema; clearing Screen, Transition and
     * Gesture in one transaction leaves all three untouched if any clear fails. Gesture rows are
     * cleared here though no other method in this class touches them.
     */
    public void deleteAll() throws SQLException {
        ProttDatabaseHelper dbHelper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = dbHelper.getConnectionSource();
        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(connectionSource, Screen.class);
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            dbHelper.close();
        }
    }
}
