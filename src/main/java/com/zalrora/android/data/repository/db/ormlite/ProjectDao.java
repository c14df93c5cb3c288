/*
 * Reads and writes Project rows through OrmLite. Every public method creates its own
 * ProttDatabaseHelper and closes it in finally, and every SQLException is logged through
 * AppLogger.DEFAULT and then rethrown. Projects are looked up by the string "id" column, while the
 * DAO's Long key is the ormlite id that update needs. The list queries share one ordering,
 * bookmarked projects first and then the newest joined_at. They differ only in their filter on
 * archived, joined, bookmark or organization_id. deleteAll clears the project, screen, screen
 * group, transition and gesture tables in one transaction.
 */
package com.zalrora.android.data.repository.db.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import app.logging.AppLogger;

public class ProjectDao {

    /**
     * Only the application context is kept, taken in the constructor.
     */
    private final Context mContext;

    public ProjectDao(Context context) {
        mContext = context.getApplicationContext();
    }

    public int delete(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            QueryBuilder<Project, Long> qb = dao.queryBuilder();
            qb.where().eq("id", id);
            // The row is loaded by its string id so that dao.delete can remove it by its Long key;
            // the return value is the number of rows deleted.
            Project project = qb.queryForFirst();
            return dao.delete(project);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            // The five clears run in one transaction, so a failure on any table rolls back the
            // earlier clears and leaves all five tables as they were.
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                public Object call() throws Exception {
                    TableUtils.clearTable(connectionSource, Project.class);
                    TableUtils.clearTable(connectionSource, Screen.class);
                    TableUtils.clearTable(connectionSource, ScreenGroup.class);
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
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

    public int deleteByOrganizationId(String organizationId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // A DeleteBuilder removes all matching rows in one statement without loading them. It
            // returns the count, which is 0 when the organization has no projects. The explicit
            // type arguments on getDao pin down the DAO type for the builder chain.
            DeleteBuilder<Project, Long> q = helper.<Dao<Project, Long>, Project>getDao(Project.class).deleteBuilder();
            q.where().eq("organization_id", organizationId);
            return q.delete();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public int deleteJoinedProjects() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            DeleteBuilder<Project, Long> builder = helper.<Dao<Project, Long>, Project>getDao(Project.class).deleteBuilder();
            // Only rows whose joined column is true are removed; projects with joined false stay.
            builder.where().eq("joined", Boolean.TRUE);
            return builder.delete();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public Project find(String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // findInternal takes this helper, so the lookup runs on the connection this method
            // opens and closes.
            return findInternal(id, helper);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<Project> findActive() throws SQLException {
        // Passing false selects the projects that are not archived, with the shared
        // bookmark-then-joined_at ordering.
        return find(false);
    }

    public List<Project> findAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            QueryBuilder<Project, Long> builder = dao.queryBuilder();
            // Descending bookmark puts bookmarked projects before the others, and within each
            // group the latest joined_at comes first. There is no filter, so archived and
            // unarchived rows are all returned.
            builder.orderBy("bookmark", false);
            builder.orderBy("joined_at", false);
            return builder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<Project> findBookmarked(boolean bookmarked, boolean archived) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            QueryBuilder<Project, Long> qb = dao.queryBuilder();
            // where.and(a, b) combines the two eq clauses added on the same Where, so only rows
            // matching both flags are returned. Example: findBookmarked(true, false) yields
            // projects that are bookmarked and not archived, newest joined_at first.
            Where<Project, Long> where = qb.where();
            where.and(
                    where.eq("archived", archived),
                    where.eq("bookmark", bookmarked));
            qb.orderBy("joined_at", false);
            // The ordering here is only by joined_at, because the filter already fixes the
            // bookmark value.
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<Project> findJoinedProjects() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Project, Long> builder = helper.<Dao<Project, Long>, Project>getDao(Project.class).queryBuilder();
            // Uses the same ordering as findAll, limited to rows with joined true.
            builder.where().eq("joined", Boolean.TRUE);

            builder.orderBy("bookmark", false);
            builder.orderBy("joined_at", false);

            return builder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public List<Project> findProjectsByOrganizationId(String organizationId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Project, Long> builder = helper.<Dao<Project, Long>, Project>getDao(Project.class).queryBuilder();
            // Uses the same ordering, limited to one organization; an organization with no
            // projects gives an empty list.
            builder.where().eq("organization_id", organizationId);

            builder.orderBy("bookmark", false);
            builder.orderBy("joined_at", false);

            return builder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(Project project) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            dao.create(project);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<Project> projects) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // Rows are created one by one inside a single transaction, so a failing create undoes
            // the whole list; getDao is called for each row on the same helper.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Project project : projects) {
                        helper.getDao(Project.class).create(project);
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

    public void update(final Project project) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    Dao<Project, Long> dao = helper.getDao(Project.class);
                    // A key of zero or less is treated as unknown and is copied from the stored
                    // row with the same string id, since dao.update matches rows by that key. The
                    // lookup and the update share one transaction.
                    if (project.getOrmliteId() <= 0) {
                        QueryBuilder<Project, Long> qb = dao.queryBuilder();
                        qb.where().eq("id", project.getId());
                        Project p = qb.queryForFirst();
                        project.setOrmliteId(p.getOrmliteId());
                    }
                    // dao.update writes the object's columns over the row with its ormlite id.
                    dao.update(project);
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
     * Runs on the caller's helper and does not close it, because the caller owns the connection;
     * it returns the first row with this string id, or null.
     */
    private Project findInternal(String id, ProttDatabaseHelper helper) throws SQLException {
        Dao<Project, Long> dao = helper.getDao(Project.class);
        QueryBuilder<Project, Long> builder = dao.queryBuilder();
        builder.where().eq("id", id);
        return builder.queryForFirst();
    }

    /**
     * Selects projects by the archived flag; findActive is its only caller and passes false.
     */
    private List<Project> find(boolean archived) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Project, Long> builder = helper.<Dao<Project, Long>, Project>getDao(Project.class).queryBuilder();
            builder.where().eq("archived", archived);

            builder.orderBy("bookmark", false);
            builder.orderBy("joined_at", false);

            return builder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

}
