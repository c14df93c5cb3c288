package app.support;

import android.view.View;

/**
 * Click listener that does nothing.
 */
public final class NoOpClickListener implements View.OnClickListener {

    /**
     * Empty on purpose; setting it still marks the view clickable.
     */
    @Override
    public void onClick(View v) { }

}
