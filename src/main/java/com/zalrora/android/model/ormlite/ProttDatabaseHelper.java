/*
 * Creates and migrates the app's SQLite database file through ORMLite's open helper. A fresh
 * install runs onCreate, which builds each table from the current mapped classes. An existing file
 * with an older stored version runs onUpgrade, where each step applies when oldVersion is below
 * its target, so a version 1 database passes through every step in order. Any SQLException is
 * wrapped in ProttRuntimeException, so a failed schema step makes the database open fail rather
 * than return normally.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrora.android.ProttRuntimeException;

import java.sql.SQLException;

public class ProttDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = ProttDatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "prott.db";

    /**
     * Raising this number makes onUpgrade run on files stored with an older number. Each schema
     * change needs a new step there guarded by the previous value, and onCreate must build the
     * same final layout.
     */
    private static final int DATABASE_VERSION = 8;

    public ProttDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Account.class);
            TableUtils.createTable(connectionSource, Project.class);
            TableUtils.createTable(connectionSource, Screen.class);
            TableUtils.createTable(connectionSource, Transition.class);
            TableUtils.createTable(connectionSource, Gesture.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, ProjectMembership.class);
            TableUtils.createTable(connectionSource, Organization.class);
            TableUtils.createTable(connectionSource, ScreenGroup.class);
        } catch (SQLException sqle) {
            sqle.getMessage();
            throw new ProttRuntimeException(sqle);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The steps are separate ifs, not else-if, so they add up: a version 5 database runs the
        // 6, 7 and 8 steps in that order. SQLite's ALTER TABLE adds one column per statement,
        // which is why the calls repeat.
        try {
            if (oldVersion < 2) {
                TableUtils.createTable(connectionSource, Organization.class);
                Dao<Project, Long> dao = getDao(Project.class);
                dao.executeRaw("ALTER TABLE `project` ADD COLUMN `organization_id` VARCHAR;");
            }

            if (oldVersion < 3) {
                Dao<Project, Long> dao = getDao(Project.class);
                dao.executeRaw("ALTER TABLE `project` ADD COLUMN `icon_resize_url` VARCHAR;");
            }

            if (oldVersion < 4) {
                Dao<Screen, Long> dao = getDao(Screen.class);
                dao.executeRaw("ALTER TABLE `screen` ADD COLUMN `screenshot_origin_width` INTEGER;");
                dao.executeRaw("ALTER TABLE `screen` ADD COLUMN `screenshot_origin_height` INTEGER;");
            }

            // The lower bound skips databases coming from version 1, whose organization table was
            // just built by the first step from the current Organization mapping rather than from
            // the older layout this column is added to.
            if (oldVersion < 5 && oldVersion >= 2) {
                Dao<Organization, Long> dao = getDao(Organization.class);
                dao.executeRaw("ALTER TABLE `organization` ADD COLUMN `share_url_password_required` VARCHAR;");
            }

            if (oldVersion < 6) {
                Dao<Project, Long> dao = getDao(Project.class);
                dao.executeRaw("ALTER TABLE `project` ADD COLUMN `enable_sharing` SMALLINT;");
            }

            if (oldVersion < 7) {
                // The screen group table appears at version 7, together with the new
                // screen_group_id column on screen.
                TableUtils.createTable(connectionSource, ScreenGroup.class);
                Dao<Screen, Long> dao = getDao(Screen.class);
                dao.executeRaw("ALTER TABLE `screen` ADD COLUMN `screen_group_id` VARCHAR;");
            }

            if (oldVersion < 8) {
                Dao<Transition, Long> dao = getDao(Transition.class);
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `tap_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `doubletap_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `hold_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `swipeup_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `swipedown_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `swipeleft_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `swiperight_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `pinchin_overlay_setting` VARCHAR;");
                dao.executeRaw("ALTER TABLE `transition` ADD COLUMN `pinchout_overlay_setting` VARCHAR;");
            }

        } catch (SQLException sqle) {
            sqle.getMessage();
            throw new ProttRuntimeException(sqle);
        }
    }

}
