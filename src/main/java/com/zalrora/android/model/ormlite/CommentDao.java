/*
 * Reads and writes cached Comment rows through ORMLite, mostly scoped by a projectId and screenId
 * pair. Each method builds a fresh ProttDatabaseHelper and closes it in finally, so calls share
 * nothing but the application Context. Unlike AccountDao, SQL failures reach the caller as checked
 * SQLExceptions. The single-row find and update identify a comment by the id, project_id and
 * screen_id columns that Comment marks as a unique combination.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CommentDao {

    private static final String TAG = CommentDao.class.getSimpleName();

    private Context mContext;

    /**
     * Keeping the application Context means a stored DAO holds no reference to the caller's own
     * Context.
     */
    public CommentDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Matches the screen's comments whose deleted flag equals the argument, with no ordering
     * applied.
     */
    public List<Comment> find(String projectId, String screenId, boolean deleted) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, String> dao = databaseHelper.getDao(Comment.class);
            QueryBuilder<Comment, String> queryBuilder = dao.queryBuilder();
            Where<Comment, String> where = queryBuilder.where();
            where.and(where.eq(Comment.COLUMN_NAME_PROJECT_ID, projectId),
                      where.eq(Comment.COLUMN_NAME_SCREEN_ID, screenId),
                      where.eq(Comment.COLUMN_NAME_DELETED, deleted));
            PreparedQuery<Comment> findQuery = queryBuilder.prepare();
            return dao.query(findQuery);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Ignores the deleted flag and sorts by created_at descending (ascending is false), so the
     * newest comment comes first.
     */
    public List<Comment> find(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, String> dao = databaseHelper.getDao(Comment.class);
            QueryBuilder<Comment, String> queryBuilder = dao.queryBuilder();
            Where<Comment, String> where = queryBuilder.where();
            where.and(where.eq(Comment.COLUMN_NAME_PROJECT_ID, projectId),
                      where.eq(Comment.COLUMN_NAME_SCREEN_ID, screenId));
            queryBuilder.orderBy(Comment.COLUMN_NAME_CREATED_AT, false);
            PreparedQuery<Comment> findQuery = queryBuilder.prepare();
            return dao.query(findQuery);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Looks up one comment by its full project, screen and id key, and returns null when no row
     * matches.
     */
    public Comment find(String projectId, String screenId, String commentId) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Comment, String> queryBuilder = databaseHelper.getDao(Comment.class).queryBuilder();
            Where<Comment, String> where = queryBuilder.where();
            where.and(where.eq(Comment.COLUMN_NAME_PROJECT_ID, projectId),
                      where.eq(Comment.COLUMN_NAME_SCREEN_ID, screenId),
                      where.eq(Comment.COLUMN_NAME_ID, commentId));
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Filters on reply_from_id alone, across all projects and screens, and returns every comment
     * whose reply_from_id equals the argument.
     */
    public List<Comment> findReplies(String replyFromId) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Comment, String> queryBuilder = databaseHelper.getDao(Comment.class).queryBuilder();
            Where<Comment, String> where = queryBuilder.where();
            where.eq(Comment.COLUMN_NAME_REPLY_FROM_ID, replyFromId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Adds strict greater-than-zero tests on style_left and style_top, matching Comment.hasStyle,
     * so rows holding the -1 default or 0 are left out.
     */
    public List<Comment> findWithStyle(String projectId, String screenId, boolean deleted) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, String> dao = databaseHelper.getDao(Comment.class);
            QueryBuilder<Comment, String> queryBuilder = dao.queryBuilder();
            Where<Comment, String> where = queryBuilder.where();
            where.and(where.eq(Comment.COLUMN_NAME_PROJECT_ID, projectId),
                    where.eq(Comment.COLUMN_NAME_SCREEN_ID, screenId),
                    where.eq(Comment.COLUMN_NAME_DELETED, deleted),
                    where.gt(Comment.COLUMN_NAME_STYLE_LEFT, 0),
                    where.gt(Comment.COLUMN_NAME_STYLE_TOP, 0));
            PreparedQuery<Comment> findQuery = queryBuilder.prepare();
            return dao.query(findQuery);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Returns every cached comment in the table, whatever its project, screen or deleted state.
     */
    public List<Comment> findAll() throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            QueryBuilder<Comment, String> queryBuilder = databaseHelper.getDao(Comment.class).queryBuilder();
            return queryBuilder.query();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Returns the row count that create reports and fills in the comment's generated ormliteId;
     * exceptions are not caught here and go straight to the caller.
     */
    public int insert(Comment comment) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, String> dao = databaseHelper.getDao(Comment.class);
            return dao.create(comment);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * All creates run in one transaction, and if any of them throws the transaction is rolled
     * back, so either the whole list is stored or none of it.
     */
    public void insert(final List<Comment> comments) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = databaseHelper.getConnectionSource();
        final Dao<Comment, String> commentDao = databaseHelper.getDao(Comment.class);
        try {
            TransactionManager.callInTransaction(connectionSource,
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (Comment comment : comments) {
                                commentDao.create(comment);
                            }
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

    /**
     * Overwrites every mutable column from the comment, but matches rows by project, screen and id
     * rather than by ormliteId, so the object need not have been loaded from the database. Returns
     * the number of rows changed, which is 0 when no row has that key.
     */
    public int update(Comment comment) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, String> dao = databaseHelper.getDao(Comment.class);
            UpdateBuilder<Comment, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_OWNER_ID, comment.getOwnerId());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_OWNER_NAME, comment.getOwnerName());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_OWNER_AVATAR_URL, comment.getOwnerAvatarUrl());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_MESSAGE, comment.getMessage());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_STYLE_LEFT, comment.getStyleLeft());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_STYLE_TOP, comment.getStyleTop());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_REPLY_FROM_ID, comment.getReplyFromId());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_DELETED, comment.isDeleted());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_EDITED, comment.isEdited());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_READ, comment.isRead());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_CREATED_AT, comment.getCreatedAt());
            updateBuilder.updateColumnValue(Comment.COLUMN_NAME_UPDATED_AT, comment.getUpdatedAt());
            Where<Comment, String> where = updateBuilder.where();
            where.and(where.eq(Comment.COLUMN_NAME_PROJECT_ID, comment.getProjectId()),
                      where.eq(Comment.COLUMN_NAME_SCREEN_ID, comment.getScreenId()),
                      where.eq(Comment.COLUMN_NAME_ID, comment.getId()));
            return updateBuilder.update();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Removes every cached comment for one screen, deleted or not, and returns how many were
     * removed; syncComments calls this before refetching.
     */
    public int delete(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        try {
            DeleteBuilder<Comment, String> deleteBuilder = databaseHelper.getDao(Comment.class).deleteBuilder();
            deleteBuilder.where()
                    .eq(Comment.COLUMN_NAME_PROJECT_ID, projectId)
                    .and()
                    .eq(Comment.COLUMN_NAME_SCREEN_ID, screenId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Empties the Comment table directly, without the transaction that AccountDao.deleteAll uses.
     */
    public void deleteAll() throws SQLException {
        ProttDatabaseHelper databaseHelper = new ProttDatabaseHelper(mContext);
        final ConnectionSource connectionSource = databaseHelper.getConnectionSource();
        try {
            TableUtils.clearTable(connectionSource, Comment.class);
        } catch (SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            databaseHelper.close();
        }
    }
}
