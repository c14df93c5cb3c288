/*
 * Builds the User-Agent value from the app version, Android release, tablet-or-mobile class and
 * device model.
 */
package app.support;

import android.content.Context;
import android.os.Build;

public class UserAgent {

    public static String userAgent(Context context) {
        return String.format("prott/%s (Android %s; %s; %s Build)",
                "1.21.0",
                Build.VERSION.RELEASE,
                DialogUtils.isTablet(context) ? "Tablet" : "Mobile",
                Build.MODEL);
    }
}
