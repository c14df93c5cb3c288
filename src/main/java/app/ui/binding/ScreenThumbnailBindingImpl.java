package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.widget.ScreenThumbnailImageView;

public class ScreenThumbnailBindingImpl extends ScreenThumbnailBinding  {

    /**
     * Slots 2 to 4 must match the casts in the private constructor. Changing one side means
     * changing the other.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_image, 2);
        sViewsWithIds.put(R.id.comment_badge_root, 3);
        sViewsWithIds.put(R.id.comment_badge_image, 4);
    }
    // views
    public final FrameLayout rootLayout;

    public ScreenThumbnailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the size of the bindings array, slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ScreenThumbnailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (FrameLayout) bindings[3]
            , (ScreenThumbnailImageView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumbnail.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Bit 0x2 marks the first bind, so executeBindings() hands the screen to the thumbnail once even if
            // setScreen was never called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The screen is the only variable and is set through setScreen, so no variable id is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are bound, so no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work whenever any dirty bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setScreen(Screen Screen) {
        this.mScreen = Screen;
        synchronized(this) {
            // Bit 0x1 marks the screen as changed. executeBindings() clears it after binding.
            mDirtyFlags |= 0x1L;
        }
        // syncs with other threads holding this lock
        synchronized(this) {}
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are read and reset under the lock. A setScreen arriving mid-bind sets a fresh bit
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalrora.android.domain.model.Screen screen = mScreen;
        // 0x3 covers both a new screen and the first bind.
        if ((dirtyFlags & 0x3L) != 0) {
            this.thumbnail.setScreen(screen);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): screen
        flag 1 (0x2L): null
    flag mapping end*/
}
