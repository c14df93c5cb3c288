package app.ui.handlers;

import android.view.ViewTreeObserver;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;

/**
 * One-time setup of the comments sheet after its first layout, when its layout params and behavior
 * are in place.
 */
public class CommentsBottomSheetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final CommentsBottomSheet sheet;

    public CommentsBottomSheetLayoutListener(CommentsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first so the setup runs only once, even if a throw follows.
        sheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Initialize bottom sheet
        // Throws IllegalArgumentException unless the sheet is a CoordinatorLayout child carrying
        // a BottomSheetBehavior.
        sheet.behavior = BottomSheetBehavior.from(sheet);

        sheet.collapse();
        sheet.behavior.setPeekHeight(sheet.getPeekHeight());

        // Keep only the sheet's own callback registered
        BottomSheetBehavior behavior = sheet.behavior;
        BottomSheetBehavior.BottomSheetCallback callback = sheet.bottomSheetCallback;
        // With a null bottomSheetCallback the list is left empty.
        behavior.setBottomSheetCallback(callback);
    }
}
