/*
 * Converts dp to pixels by the context's display density; at density 2.0, 8dp gives 16px.
 */
package com.torritor.feedbacktool.sdk;

import android.content.Context;
import android.util.TypedValue;

public final class Dimens {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
