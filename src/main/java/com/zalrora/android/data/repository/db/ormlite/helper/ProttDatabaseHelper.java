/*
 * Owns the prott.db SQLite file through ORMLite. It creates the nine model tables on first open
 * and migrates older schemas step by step up to version 20. On a downgrade it drops every table
 * and builds them again empty. The DAOs construct one of these per call, so any DAO method may be
 * the one that triggers creation or migration. SQLException inside the callbacks is logged and
 * rethrown as ProttRuntimeException, because the overridden SQLiteOpenHelper callbacks cannot
 * declare checked exceptions.
 */
package com.zalrora.android.data.repository.db.ormlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectMembership;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import timber.log.Timber;


public class ProttDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Must equal the highest step in onUpgrade. Raising it needs a matching oldVersion check, or
     * upgraded databases would be stamped with the new version without the schema change.
     */
    private static final int DATABASE_VERSION = 20;

    private static final String DATABASE_NAME = "prott.db";

    public ProttDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are built from the current model classes, so a new install already has every
            // column the upgrade steps add.
            TableUtils.createTable(connectionSource, Account.class);
            TableUtils.createTable(connectionSource, Project.class);
            TableUtils.createTable(connectionSource, Screen.class);
            TableUtils.createTable(connectionSource, Transition.class);
            TableUtils.createTable(connectionSource, Gesture.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, ProjectMembership.class);
            TableUtils.createTable(connectionSource, Organization.class);
            TableUtils.createTable(connectionSource, ScreenGroup.class);
        } catch (SQLException e) {
            Timber.e(e);
            throw new ProttRuntimeException(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Android calls this when the stored version is above DATABASE_VERSION. Every table is
        // rebuilt empty instead of being migrated down.
        Timber.d("onDowngrade oldVersion= " + oldVersion + " newVersion=" + newVersion);
        try {
            // Dropping all tables inside one transaction means either all nine go or none do. The
            // data is discarded, not migrated.
            database.beginTransaction();
            database.execSQL("DROP TABLE IF EXISTS `account`;");
            database.execSQL("DROP TABLE IF EXISTS `project`;");
            database.execSQL("DROP TABLE IF EXISTS `screen`;");
            database.execSQL("DROP TABLE IF EXISTS `transition`;");
            database.execSQL("DROP TABLE IF EXISTS `gesture`;");
            database.execSQL("DROP TABLE IF EXISTS `comment`;");
            database.execSQL("DROP TABLE IF EXISTS `project_membership`;");
            database.execSQL("DROP TABLE IF EXISTS `organization`;");
            database.execSQL("DROP TABLE IF EXISTS `screen_group`;");

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // The one-argument onCreate from OrmLiteSqliteOpenHelper gets a connection source and runs
        // the two-argument onCreate above, rebuilding all tables empty.
        onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            // Steps are cumulative and run in order. A database at version 17 skips every block up
            // to 17 and runs only the blocks for 18, 19 and 20, ending on the version-20 schema.
            if (oldVersion < 2) {
                // The organization table is created from the current model here, so databases
                // older than 2 already get the later organization columns.
                TableUtils.createTable(connectionSource, Organization.class);
                Dao projectDao = getDao(Project.class);
                projectDao.executeRaw("ALTER TABLE `project` ADD COLUMN `organization_id` VARCHAR;");
            }
            if (oldVersion < 3) {
                Dao projectDao = getDao(Project.class);
                projectDao
                        .executeRaw("ALTER TABLE `project` ADD COLUMN `icon_resize_url` VARCHAR;");
            }
            if (oldVersion < 4) {
                Dao screenDao = getDao(Screen.class);
                screenDao
                        .executeRaw("ALTER TABLE `screen` ADD COLUMN `screenshot_origin_width` INTEGER;");
                screenDao
                        .executeRaw("ALTER TABLE `screen` ADD COLUMN `screenshot_origin_height` INTEGER;");
            }
            if (oldVersion < 5) {
                // Databases older than 2 created the organization table above in its newest shape.
                if (oldVersion >= 2) {
                    // Only databases at versions 2 to 4 reach this. Version 1 got the column when
                    // the table was created in the first step.
                    Dao organizationDao = getDao(Organization.class);
                    organizationDao
                            .executeRaw("ALTER TABLE `organization` ADD COLUMN `share_url_password_required` VARCHAR;");
                }
            }
            if (oldVersion < 6) {
                Dao projectDao = getDao(Project.class);
                projectDao
                        .executeRaw("ALTER TABLE `project` ADD COLUMN `enable_sharing` SMALLINT;");
            }
            if (oldVersion < 7) {
                // Created from the current model, so screen_group needs no later ALTER steps.
                TableUtils.createTable(connectionSource, ScreenGroup.class);
                Dao screenDao = getDao(Screen.class);
                screenDao
                        .executeRaw("ALTER TABLE `screen` ADD COLUMN `screen_group_id` VARCHAR;");
            }
            if (oldVersion < 8) {
                Dao transitionDao = getDao(Transition.class);
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `tap_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `doubletap_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `hold_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `swipeup_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `swipedown_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `swipeleft_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `swiperight_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `pinchin_overlay_setting` VARCHAR;");
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `pinchout_overlay_setting` VARCHAR;");
            }
            if (oldVersion < 9) {
                Dao projectDao = getDao(Project.class);
                projectDao
                        .executeRaw("ALTER TABLE `project` ADD COLUMN `device_info_device_name` VARCHAR;");
                // Copies each row's existing device value into the new column, so current projects
                // keep their device name.
                projectDao.executeRaw("UPDATE `project` SET `device_info_device_name` = `device`;");
            }
            if (oldVersion < 10) {
                Dao projectMembershipDao = getDao(ProjectMembership.class);
                projectMembershipDao
                        .executeRaw("ALTER TABLE `project_membership` ADD COLUMN `user_uid` VARCHAR;");

                Dao commentDao = getDao(Comment.class);
                commentDao.executeRaw("ALTER TABLE `comment` ADD COLUMN `owner_uid` VARCHAR;");
            }
            if (oldVersion < 11) {
                Dao commentDao = getDao(Comment.class);
                commentDao
                        .executeRaw("ALTER TABLE `comment` ADD COLUMN `closed_at` VARCHAR;");
            }
            if (oldVersion < 12) {
                Dao projectDao = getDao(Project.class);
                projectDao
                        .executeRaw("ALTER TABLE `project` ADD COLUMN `comment_unread` INTEGER;");

            }
            if (oldVersion < 13) {
                // Drops and recreates the comment table from the current model, losing stored
                // comments. The owner_uid and closed_at columns added above are part of the new
                // definition.
                TableUtils.dropTable(connectionSource, Comment.class, true);
                TableUtils.createTable(connectionSource, Comment.class);
            }
            if (oldVersion < 14) {
                Dao projectDao = getDao(Project.class);
                // executeRaw runs the SQL as given whichever DAO sends it, so the project DAO can
                // alter the organization table. Databases older than 2 skip this because their
                // organization table was created from the current model.
                if (oldVersion >= 2) {
                    projectDao.executeRaw("ALTER TABLE `organization` ADD COLUMN `private` SMALLINT;");
                }
                projectDao.executeRaw("ALTER TABLE `project` ADD COLUMN `private` SMALLINT;");
            }
            if (oldVersion < 15) {
                Dao transitionDao = getDao(Transition.class);
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `timetransition_overlay_setting` VARCHAR;");
                transitionDao.executeRaw("ALTER TABLE `transition` ADD COLUMN `time_duration` VARCHAR;");
            }

            // Databases older than 13 recreated the comment table above
            if (oldVersion < 16) {
                // Databases older than 13 already have guest_name from the rebuilt comment table,
                // so only versions 13 to 15 add it here.
                if (oldVersion >= 13) {
                    Dao commentDao = getDao(Comment.class);
                    commentDao.executeRaw("ALTER TABLE `comment` ADD COLUMN `guest_name` VARCHAR;");
                }
            }

            if (oldVersion < 17) {
                Dao transitionDao = getDao(Transition.class);
                transitionDao
                        .executeRaw("ALTER TABLE `transition` ADD COLUMN `tap_anchorlink_setting` VARCHAR;");
            }

            if (oldVersion < 18) {
                Dao screenDao = getDao(Screen.class);
                screenDao
                        .executeRaw("ALTER TABLE `screen` ADD COLUMN `full_screenshot_url` VARCHAR;");
            }
            if (oldVersion < 19) {
                Dao gestureDao = getDao(Gesture.class);
                // Existing gesture rows get NULL in keep_scroll_position, as they do for every
                // column added by ALTER TABLE here.
                gestureDao.executeRaw("ALTER TABLE `gesture` ADD COLUMN `keep_scroll_position` SMALLINT;");
            }
            if (oldVersion < 20) {
                Dao gestureDao = getDao(Gesture.class);
                gestureDao.executeRaw("ALTER TABLE `gesture` ADD COLUMN `link_url` VARCHAR;");
            }

        } catch (SQLException e) {
            Timber.e(e);
            // Throwing aborts the open. SQLiteOpenHelper runs onUpgrade inside its own
            // transaction, so the ALTERs roll back and the stored version stays at oldVersion.
            throw new ProttRuntimeException(e);
        }
    }
}
