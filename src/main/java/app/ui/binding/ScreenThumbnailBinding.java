/*
 * Data-binding base for a screen thumbnail item. The constructor receives the check mark, the
 * comment badge views and the thumbnail widget. setScreen is left to the subclass, which stores
 * the Screen and schedules a rebind that hands it to the thumbnail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.widget.ScreenThumbnailImageView;

public abstract class ScreenThumbnailBinding extends ViewDataBinding {
    public final ImageView checkImage;
    public final TextView commentBadgeImage;
    public final FrameLayout commentBadgeRoot;
    /**
     * Unlike the view fields this is mutable; ScreenThumbnailBindingImpl writes it in setScreen
     * and reads it in executeBindings.
     */
    public Screen mScreen;
    public final ScreenThumbnailImageView thumbnail;

    public ScreenThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView checkImage, TextView commentBadgeImage, FrameLayout commentBadgeRoot, ScreenThumbnailImageView thumbnail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkImage = checkImage;
        this.commentBadgeImage = commentBadgeImage;
        this.commentBadgeRoot = commentBadgeRoot;
        this.thumbnail = thumbnail;
    }

    public abstract void setScreen(Screen screen);
}
