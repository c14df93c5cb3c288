package app.ui.handlers;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        // Throws IllegalArgumentException unless the params are CoordinatorLayout.f_2 carrying a
        // BottomSheetBehavior.
        if (params instanceof CoordinatorLayout.f_2) {
            CoordinatorLayout.f_2 coordinatorLayoutParams =
                    (CoordinatorLayout.f_2) params;
            CoordinatorLayout.c behavior = coordinatorLayoutParams.a;
            if (behavior instanceof BottomSheetBehavior) {
                sheet.behavior = (BottomSheetBehavior) behavior;
            } else {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }
        } else {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        sheet.collapse();
        sheet.behavior.h(CommentsBottomSheet.peekHeightOf(sheet));

        // Keep only the sheet's own callback registered
        BottomSheetBehavior behavior = sheet.behavior;
        BottomSheetBehavior.d_2 callback = sheet.bottomSheetCallback;
        behavior.I.clear();
        // With a null bottomSheetCallback the list is left empty.
        if (callback != null) {
            behavior.I.add(callback);
        }
    }
}
