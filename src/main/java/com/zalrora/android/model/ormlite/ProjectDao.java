/*
 * Reads and writes Project rows in the local SQLite database through ORMLite, and also clears the
 * project-related tables in bulk. Each public method opens its own ProttDatabaseHelper, gets a Dao
 * or connection source from it, runs one query, delete or transaction, and closes the helper in a
 * finally block. No connection or Dao outlives a call, and callers need no setup or teardown
 * order. Lists come back sorted descending by bookmark, then by joined_at. Multi-row writes run
 * inside TransactionManager.callInTransaction so they commit or roll back as a unit, and any
 * SQLException reaches the caller unchanged.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ProjectDao {
    private static final String TAG = ProjectDao.class.getSimpleName();

    private final Context mContext;

    public ProjectDao(Context context) {
        // Only the application context is kept, so a long-lived DAO does not hold on to an
        // Activity; each per-call helper is built from this context.
        mContext = context.getApplicationContext();
    }

    /**
     * Shared lookup for callers that already hold an open helper, which the caller still owns and
     * must close. It matches the string "id" column, not the numeric Dao key, and returns null
     * when no row matches.
     */
    private Project findInternal(String projectId, ProttDatabaseHelper helper) throws SQLException {
        Dao<Project, Long> projects = helper.getDao(Project.class);
        QueryBuilder<Project, Long> query = projects.queryBuilder();
        query.where().eq("id", projectId);

        return query.queryForFirst();
    }

    /**
     * Wraps findInternal with its own helper, which is closed after the query even when the query
     * throws.
     */
    public Project find(String projectId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            return findInternal(projectId, helper);
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public List<Project> findAll() throws SQLException {

        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);
            QueryBuilder<Project, Long> query = projects.queryBuilder();

            // orderBy with false sorts descending, and the second call only breaks ties within the
            // first. Bookmarked rows therefore come first, and each group runs from the latest
            // joined_at down.
            query.orderBy("bookmark", false);
            query.orderBy("joined_at", false);

            return query.query();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }

    }

    /**
     * Filters on both flags at once, so (true, false) returns projects that are bookmarked and not
     * archived. Sorting uses joined_at alone because the filter already fixes bookmark.
     */
    public List<Project> findBookmarked(boolean bookmarked, boolean archived) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projectDao = helper.getDao(Project.class);
            QueryBuilder<Project, Long> query = projectDao.queryBuilder();

            // where.and(a, b) joins the two eq clauses just added to this Where, giving archived =
            // ? AND bookmark = ?.
            Where<Project, Long> where = query.where();
            where.and(
                    where.eq("archived", archived),
                    where.eq("bookmark", bookmarked));

            query.orderBy("joined_at", false);

            PreparedQuery<Project> preparedQuery = query.prepare();

            List<Project> projects = projectDao.query(preparedQuery);

            return projects;
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    /**
     * Active means archived = false; bookmarked projects still lead the list.
     */
    public List<Project> findActive() throws SQLException {
        return find(false);
    }

    /**
     * Private overload keyed on the archived flag; it shares the name find with the public id
     * lookup but takes a boolean, so the two never collide. Results use the same bookmark,
     * joined_at order as findAll.
     */
    private List<Project> find(boolean archive) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);
            QueryBuilder<Project, Long> query = projects.queryBuilder();
            Where<Project, Long> where = query.where();
            where.eq("archived", archive);

            query.orderBy("bookmark", false);
            query.orderBy("joined_at", false);

            return query.query();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public List<Project> findJoinedProjects() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);
            QueryBuilder<Project, Long> query = projects.queryBuilder();

            // Keeps only rows whose joined flag is true, in the same descending order as findAll.
            query.where().eq("joined", true);

            query.orderBy("bookmark", false);
            query.orderBy("joined_at", false);

            return query.query();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public List<Project> findProjectsByOrgaizationId(String organizationId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);
            QueryBuilder<Project, Long> query = projects.queryBuilder();

            // Returns all projects of one organization with the same ordering; an id with no
            // projects gives an empty list.
            query.where().eq("organization_id", organizationId);

            query.orderBy("bookmark", false);
            query.orderBy("joined_at", false);

            return query.query();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void insert(Project project) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);
            // A single create outside any transaction, so the row is committed on its own.
            projects.create(project);
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void insert(final List<Project> projects) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);

        try {
            // All creates share one transaction. If any create throws, the exception leaves call()
            // and callInTransaction rolls back the rows already added from this batch before
            // rethrowing. An empty list commits nothing.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Project project : projects) {
                        Dao<Project, Long> dao = helper.getDao(Project.class);
                        dao.create(project);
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

    public void update(final Project project) throws SQLException {
        final ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);

        try {
            // The key lookup and the write run in one transaction, so both see the same table
            // state.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    Dao<Project, Long> projects = helper.getDao(Project.class);

                    // A key of zero or less means the object was not read from this table. Its row
                    // is then found by the string id and the stored key copied in: id "p1" stored
                    // under key 42 makes the update hit row 42.
                    if (project.getOrmliteId() <= 0L) {
                        Project dbProject = projects.queryBuilder().where().eq("id", project.getId()).queryForFirst();
                        // When no row has that id, the method returns without writing, so update
                        // never inserts.
                        if (dbProject == null) {
                            return null;
                        }
                        project.setOrmliteId(dbProject.getOrmliteId());
                    }

                    projects.update(project);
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

    /**
     * @param projectId
     * @return numbers of rows deleted
     * @throws SQLException
     */
    public int delete(String projectId) throws SQLException {

        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> projects = helper.getDao(Project.class);

            // The string id is resolved to the stored object first, and that object is passed to
            // Dao.delete; the result is that delete's affected-row count.
            Project projectToDelete = projects.queryBuilder().where().eq("id", projectId).queryForFirst();

            return projects.delete(projectToDelete);
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public int deleteJoinedProjects() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            // Removes every joined project in one DELETE statement and returns how many rows it
            // removed.
            DeleteBuilder<Project, Long> deleteBuilder = dao.deleteBuilder();
            Where<Project, Long> where = deleteBuilder.where();
            where.eq("joined", true);
            return deleteBuilder.delete();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public int deleteByOrganizationId(String organizationId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Project, Long> dao = helper.getDao(Project.class);
            // Same single-statement delete, keyed on organization_id; it returns 0 when the
            // organization has no projects.
            DeleteBuilder<Project, Long> deleteBuilder = dao.deleteBuilder();
            Where<Project, Long> where = deleteBuilder.where();
            where.eq("organization_id", organizationId);
            return deleteBuilder.delete();
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw sqle;
        } finally {
            helper.close();
        }
    }

    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        // The connection source is read before the try because the anonymous Callable needs it as
        // a final local, so each clearTable runs on the source the transaction was opened on.
        final ConnectionSource connectionSource = helper.getConnectionSource();

        try {
            // Empties the project, screen, screen group, transition and gesture tables in one
            // transaction, so a failure on any table rolls back all five. Account, comment,
            // membership and organization rows are kept.
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(connectionSource, Project.class);
                    TableUtils.clearTable(connectionSource, Screen.class);
                    TableUtils.clearTable(connectionSource, ScreenGroup.class);
                    TableUtils.clearTable(connectionSource, Transition.class);
                    TableUtils.clearTable(connectionSource, Gesture.class);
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
}
