/*
 * Stand-in for the feedback tool app, the separate host program that the feedback SDK inside this
 * app talks to (it can't be had here). It is the content provider of authority
 * "com.torritor.feedbacktool": it answers the SDK's token query (rows of token name and value) and
 * keeps the feedback that the SDK's send hands to it (path "feedback"). A test installs it.
 */
package com.torritor.feedbacktool;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FeedbackToolProvider extends ContentProvider {
    public static final String AUTHORITY = "com.torritor.feedbacktool";

    /** The tokens of the account signed in to the tool app. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** The feedback handed over by the SDK, oldest first. */
    public final List<ContentValues> feedbacks = new ArrayList<>();

    @Override
    public boolean onCreate() {
        tokens.put("api_token", UUID.randomUUID().toString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"token".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "token"});
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            cursor.addRow(new Object[] {token.getKey(), token.getValue()});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"feedback".equals(uri.getLastPathSegment())) {
            return null;
        }
        feedbacks.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(feedbacks.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
