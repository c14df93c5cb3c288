/*
 * Moves the photo editor's pager to the page of a tapped thumbnail, found by its index among the
 * children of thumbnailLayout.
 */
package app.listener;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalrora.android.presentation.PhotoEditorActivity;

public class ThumbnailClickListener implements View.OnClickListener {

    public final PhotoEditorActivity activity;

    public ThumbnailClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Find the position of the clicked thumbnail.
        RelativeLayout thumbnail = (RelativeLayout) v;
        int n = activity.thumbnailLayout.getChildCount();
        boolean hit = false;
        // Matching is by reference, so the view must be a direct child; for example, the third
        // child gives position 2.
        for (int i=0; i<n; i++) {
            View child = activity.thumbnailLayout.getChildAt(i);
            if (thumbnail == child) {
                activity.currentPosition = i;
                hit = true;
                break;
            }
        }

        // If the view is not found among the children, the method throws and currentPosition keeps
        // its previous value.
        if (!hit) {
            throw new IllegalArgumentException("Unknown thumbnail ImageView.");
        }

        activity.viewPager.setCurrentItem(activity.currentPosition);
    }
}
