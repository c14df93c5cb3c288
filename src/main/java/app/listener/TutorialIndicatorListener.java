/*
 * Indicator click listener that only stores the TutorialActivity it is built with.
 */
package app.listener;

import com.zalrora.android.presentation.TutorialActivity;
import com.zalrora.android.presentation.view.SimpleIndicator;

public class TutorialIndicatorListener implements SimpleIndicator.OnIndicatorClickListener {

    public final TutorialActivity activity;

    public TutorialIndicatorListener(TutorialActivity activity) {
        this.activity = activity;
    }
}
