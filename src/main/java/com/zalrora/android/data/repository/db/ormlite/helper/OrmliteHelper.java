/*
 * Counts the rows of any ORMLite-mapped table, opening a ProttDatabaseHelper for the call and
 * closing it afterwards; errors are logged and rethrown.
 */
package com.zalrora.android.data.repository.db.ormlite.helper;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import timber.log.Timber;


public class OrmliteHelper<T> {

    private Context mContext;

    public OrmliteHelper(Context context) {
        mContext = context;
    }

    public long count(Class<T> clazz) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new ProttDatabaseHelper(mContext);
        try {
            // countOf counts every row in the table mapped to clazz, giving 0 for an empty table.
            return helper.getDao(clazz)
                    .countOf();
        } catch (SQLException e) {
            Timber.e(e);
            throw e;
        } finally {
            helper.close();
        }
    }
}
