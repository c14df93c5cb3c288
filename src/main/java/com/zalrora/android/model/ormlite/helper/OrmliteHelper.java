/*
 * Counts the rows of any ORMLite-mapped table. count opens a fresh ProttDatabaseHelper, looks up
 * the DAO for the given class and returns countOf, then closes the helper whether or not the query
 * throws.
 */
package com.zalrora.android.model.ormlite.helper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalrora.android.model.ormlite.ProttDatabaseHelper;

import java.sql.SQLException;

/**
 * Helper class to get basic data from Ormlite data model
 */
public class OrmliteHelper<T> {
    @SuppressWarnings("unused")
    private static final String TAG = OrmliteHelper.class.getSimpleName();

    private Context mContext;

    public OrmliteHelper(Context context) {
        // Stores the context exactly as passed, so the helper holds whatever context the caller
        // supplies.
        mContext = context;
    }

    public long count(Class<T> classType) throws SQLException {
        ProttDatabaseHelper helper = new ProttDatabaseHelper(mContext);
        try {
            Dao<T, String> dao = helper.getDao(classType);
            return dao.countOf();
        } catch(SQLException e) {
            e.getMessage();
            throw e;
        } finally {
            helper.close();
        }
    }
}
