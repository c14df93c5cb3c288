package com.zalrora.android.data.repository.db.ormlite;

import app.logging.AppLogger;
import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.domain.model.Comment;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A comment with both style_left and style_top above -1 is a pin. A comment with both at -1 and no
 * reply_from_id is a screen-level comment. Every public method opens and closes its own helper,
 * and all except updateReplyFromParent(Comment) log then rethrow SQLExceptions.
 */
public class CommentDao {
    private Context mContext;

    public CommentDao(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Count unclosed comment entities for a specific project and screen.
     * NOTE: SQL COUNT(*) returns int, but ormlite return countOf(...) as a long.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param deleted        true if you want to count deleted entities
     * @param unreadOnly     true if you want to count unread entities
     * @return counts of comment entities
     */
    public long count(String projectId, String screenId, boolean deleted, boolean unreadOnly) throws SQLException {
        // There is no style or reply filter, so this counts pins, screen-level comments and
        // replies alike, but only open ones (closed_at null).
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("deleted", deleted),
                    where.isNull("closed_at"));
            // This is ANDed onto the four-way condition above, so it only narrows the count.
            if (unreadOnly) {
                where.and().eq("read", false);
            }
            // Makes the statement a COUNT(*) query, so countOf gets a single value instead of
            // rows.
            queryBuilder.setCountOf(true);
            return dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Count closed comment entities with style in a screen.
     * NOTE: SQL COUNT(*) returns int, but ormlite return countOf(...) as a long.
     *
     * @param projectId      project id
     * @param screenId       screen id
     * @param deleted        true if you want to count deleted entities
     * @return counts of closed comment entities with style in a screen
     */
    public long countClosed(String projectId, String screenId, boolean deleted) throws SQLException {
        // Counts only pins (both style columns above -1) that have a closed_at value. Replies
        // match only if they carry a style themselves.
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    // pin must have style
                    where.gt("style_left", -1),
                    where.gt("style_top", -1),
                    where.isNotNull("closed_at"),
                    where.eq("deleted", deleted));
            queryBuilder.setCountOf(true);
            return dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Count comment entities with style for a specific project and screen.
     * NOTE: SQL COUNT(*) returns int, but ormlite return countOf(...) as a long.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param deleted        true if you want to count deleted entities
     * @param unreadOnly     true if you want to count unread entities
     * @param unclosedOnly   true if you want to count unclosed entities
     * @return counts of comment entities
     */
    public long countPin(String projectId, String screenId, boolean deleted, boolean unreadOnly, boolean unclosedOnly) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("deleted", deleted),
                    where.gt("style_left", -1),
                    where.gt("style_top", -1));
            // The optional filters are appended after the base AND, and each one narrows the
            // count. With both false, open and closed pins are counted.
            if (unreadOnly) {
                where.and().eq("read", false);
            }
            if (unclosedOnly) {
                where.and().isNull("closed_at");
            }
            queryBuilder.setCountOf(true);
            return dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Count comment entities in screen-level for a specific project and screen.
     * NOTE: SQL COUNT(*) returns int, but ormlite return countOf(...) as a long.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param deleted        true if you want to count deleted entities
     * @param unreadOnly     true if you want to count unread entities
     * @return counts of comment entities in screen-level
     */
    public long countScreen(String projectId, String screenId, boolean deleted, boolean unreadOnly) throws SQLException {
        // Uses the same conditions as findScreens, so this count matches the length of that list
        // for the same arguments.
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.isNull("reply_from_id"),
                    where.eq("style_top", -1),
                    where.eq("style_left", -1),
                    where.eq("deleted", deleted));
            if (unreadOnly) {
                where.and().eq("read", false);
            }
            queryBuilder.setCountOf(true);
            return dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Delete comment entities
     *
     * @param projectId Project identity
     * @param screenId  Screen identity in the project
     * @return Number of comment entities deleted
     */
    public int delete(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            DeleteBuilder<Comment, Long> deleteBuilder = dao.deleteBuilder();
            // Removes every comment on the screen, deleted or not, including replies. Returns 0
            // when none match.
            deleteBuilder.where().eq("project_id", projectId)
                    .and().eq("screen_id", screenId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Delete all comment entities
     *
     * @throws SQLException
     */
    public void deleteAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        ConnectionSource cs = helper.getConnectionSource();
        try {
            TableUtils.clearTable(cs, Comment.class);
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve comment entities for a specific project and screen.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param deleted        true if you want to find deleted entities
     * @return comment entities
     */
    public List<Comment> find(String projectId, String screenId, boolean deleted) throws SQLException {
        // No ordering is applied, so the list comes in whatever order the database returns.
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("deleted", deleted));
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve all comment entities for a specific project and screen, newest first.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @return comment entities
     */
    public List<Comment> find(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId));
            // Newest first. There is no deleted filter, so deleted comments are included.
            queryBuilder.orderBy("created_at", false);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve a comment entity for a specific project and screen.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param id             identity of the comment
     * @return comment entity, or null
     */
    public Comment find(String projectId, String screenId, String id) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.eq("id", id));
            // project_id and screen_id must match as well as id. Returns null when no row matches.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve all comment entities
     *
     * @return List of comment entities
     */
    public List<Comment> findAll() throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Find replies of a comment entity.
     *
     * @param replyFromId  reply_from_id field in the comment entity.
     * @param excludeDeleted set to true if you do not want the deleted entities returned
     */
    public List<Comment> findReplies(String replyFromId, boolean excludeDeleted) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.eq("reply_from_id", replyFromId);
            // Not limited to a project or screen. When excludeDeleted is false, deleted replies
            // are returned too.
            if (excludeDeleted) {
                where.and().eq("deleted", false);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve comment entities in screen-level for a specific project and screen.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @param deleted        true if you want to find deleted entities
     * @return comment entities (exclude replies)
     */
    public List<Comment> findScreens(String projectId, String screenId, boolean deleted) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.isNull("reply_from_id"),
                    where.eq("style_top", -1),
                    where.eq("style_left", -1),
                    where.eq("deleted", deleted));
            // Oldest first, the reverse of find(projectId, screenId).
            queryBuilder.orderBy("created_at", true);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Retrieve comment entities with style for a specific project and screen.
     *
     * @param projectId      project id
     * @param screenId       screen id in the project
     * @return comment entities with style info
     */
    public List<Comment> findWithStyle(String projectId, String screenId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    where.eq("project_id", projectId),
                    where.eq("screen_id", screenId),
                    where.gt("style_left", -1),
                    where.gt("style_top", -1));
            // Includes deleted and closed pins, oldest first.
            queryBuilder.orderBy("created_at", true);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
    }

    /**
     * Insert comment entity
     *
     * @return number of rows created
     */
    public int insert(Comment comment) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            return dao.create(comment);
        } finally {
            helper.close();
        }
    }

    /**
     * Insert comment entities
     *
     * @param comments list of comment entity
     */
    public void insert(final List<Comment> comments) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final ConnectionSource cs = helper.getConnectionSource();
        final Dao<Comment, Long> dao = helper.getDao(Comment.class);
        try {
            // All creates share one transaction, so if any create fails, none of the list is kept
            // and the exception is rethrown.
            TransactionManager.callInTransaction(cs, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (final Comment comment : comments) {
                        dao.create(comment);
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

    /**
     * Update a comment entity
     *
     * @param comment new entity
     * @return number of rows updated
     */
    public int update(Comment comment) throws SQLException {
        int num;
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<Comment, Long> dao = helper.getDao(Comment.class);
            // Every listed column is overwritten from the entity, including with null values. A
            // partly filled Comment therefore clears the columns it leaves empty.
            UpdateBuilder<Comment, Long> updateBuilder = dao.updateBuilder();
            // update fields
            updateBuilder.updateColumnValue("owner_id", comment.getOwnerId());
            updateBuilder.updateColumnValue("owner_uid", comment.getOwnerUid());
            updateBuilder.updateColumnValue("owner_name", comment.getOwnerName());
            updateBuilder.updateColumnValue("owner_avatar_url", comment.getOwnerAvatarUrl());
            // Binds the message as a statement argument instead of writing it into the SQL text.
            SelectArg messageArg = new SelectArg();
            messageArg.setValue(comment.getMessage());
            updateBuilder.updateColumnValue("message", messageArg);
            updateBuilder.updateColumnValue("style_left", comment.getStyleLeft());
            updateBuilder.updateColumnValue("style_top", comment.getStyleTop());
            updateBuilder.updateColumnValue("reply_from_id", comment.getReplyFromId());
            updateBuilder.updateColumnValue("deleted", comment.isDeleted());
            updateBuilder.updateColumnValue("read", comment.isRead());
            updateBuilder.updateColumnValue("created_at", comment.getCreatedAt());
            updateBuilder.updateColumnValue("updated_at", comment.getUpdatedAt());
            updateBuilder.updateColumnValue("closed_at", comment.getClosedAt());
            updateBuilder.updateColumnValue("edited_at", comment.getEditedAt());
            // specific entity
            Where<Comment, Long> where = updateBuilder.where();
            where.and(
                    where.eq("project_id", comment.getProjectId()),
                    where.eq("screen_id", comment.getScreenId()),
                    where.eq("id", comment.getId()));
            // The row is picked by project_id, screen_id and id, not by the local key. Returns 0
            // when nothing matches.
            num = updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        } finally {
            helper.close();
        }
        return num;
    }

    /**
     * For a pin parent, sync its closed status to all its reply-comments; for a reply, take over
     * the closed status and deleted flag of the comment it replies to.
     * @param parent  Pin parent comment, or a reply comment
     */
    public void updateReplyFromParent(Comment parent) throws SQLException {
        // A pin pushes only its closed state to its replies here. Its deleted flag is synced only
        // by the project-wide overload.
        if (parent.isPinParent()) {
            ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
            try {
                Dao<Comment, Long> dao = helper.getDao(Comment.class);
                updateReplyPinClosed(dao, parent);
            } finally {
                helper.close();
            }
            return;
        }
        // Neither a pin nor a reply, so there is nothing to sync.
        if (TextUtils.isEmpty(parent.getReplyFromId())) {
            return;
        }
        Comment c = find(parent.getProjectId(), parent.getScreenId(), parent.getReplyFromId());
        if (c == null) {
            return;
        }
        // Closure and deletion only ever flow from parent to reply. A reopened or restored parent
        // does not reopen or restore the reply here.
        boolean changed = false;
        if (c.isClosed()) {
            parent.setClosedAt(c.getClosedAt());
            changed = true;
        }
        if (c.isDeleted()) {
            parent.setDeleted(true);
            changed = true;
        }
        // Writes only when a field was taken over, using update(), which matches on project,
        // screen and id.
        if (changed) {
            update(parent);
        }
    }

    /**
     * Sync the deleted and closed status of all pin-level comments in a project to their replies
     * @param projectId   project id
     */
    public void updateReplyFromParent(final String projectId) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        final ConnectionSource cs = helper.getConnectionSource();
        final Dao<Comment, Long> dao = helper.getDao(Comment.class);
        try {
            // Covers every pin in the project, across all screens, in one transaction. A deleted
            // pin marks its replies deleted, but a live pin leaves their deleted flag as it is.
            // closed_at is always copied.
            TransactionManager.callInTransaction(cs, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Comment c : findPinComments(dao, projectId)) {
                        if (c.isDeleted()) {
                            updateReplyPinDeleted(dao, c, true);
                        }
                        updateReplyPinClosed(dao, c);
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

    /**
     * Returns pins of every screen in the project, including deleted and closed ones.
     */
    private List<Comment> findPinComments(Dao<Comment, Long> dao, String projectId) throws SQLException {
        try {
            QueryBuilder<Comment, Long> queryBuilder = dao.queryBuilder();
            Where<Comment, Long> where = queryBuilder.where();
            where.and(
                    // specific a project
                    where.eq("project_id", projectId),
                    where.gt("style_left", -1),
                    where.gt("style_top", -1));
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        }
    }

    private int updateReplyPinClosed(Dao<Comment, Long> dao, Comment parent) throws SQLException {
        try {
            UpdateBuilder<Comment, Long> updateBuilder = dao.updateBuilder();
            // update fields
            updateBuilder.updateColumnValue("closed_at", parent.isClosed() ? parent.getClosedAt() : null);
            // specific entity
            Where<Comment, Long> where = updateBuilder.where();
            where.and(
                    where.eq("project_id", parent.getProjectId()),
                    where.eq("screen_id", parent.getScreenId()),
                    where.eq("reply_from_id", parent.getId()));
            return updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        }
    }

    /**
     * Called only with deleted set to true.
     */
    private int updateReplyPinDeleted(Dao<Comment, Long> dao, Comment parent, boolean deleted) throws SQLException {
        try {
            UpdateBuilder<Comment, Long> updateBuilder = dao.updateBuilder();
            // update fields
            updateBuilder.updateColumnValue("deleted", deleted);
            // specific entity
            Where<Comment, Long> where = updateBuilder.where();
            where.and(
                    where.eq("project_id", parent.getProjectId()),
                    where.eq("screen_id", parent.getScreenId()),
                    where.eq("reply_from_id", parent.getId()));
            return updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.DEFAULT.logThrowable(e);
            throw e;
        }
    }
}
