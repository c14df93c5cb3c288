/*
 * Bottom-sheet listener that keeps the comments fragment; PinCommentsScreenObserver sets it on the
 * fragment's bottom sheet when a screen arrives.
 */
package app.presentation.listener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;

public class CommentsSheetListener implements CommentsBottomSheet.SheetListener {

    public final PinCommentsFragment fragment;

    public CommentsSheetListener(final PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

}
