/*
 * Draws a circular version of a project's icon bitmap. If a dynamic launcher shortcut with the
 * same id exists, it replaces that shortcut with one carrying the new icon. When no dynamic
 * shortcuts exist, or none matches, it changes nothing. As a Callable it returns the shared
 * ProjectListAdapter.ViewHolder.sharedLock object rather than a computed result.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.support.AppHelper;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ShortcutIconCallable implements Callable<Object> {

    public final Resources resources;

    public final Bitmap bitmap;

    public final Context context;
    public final Project project;

    public ShortcutIconCallable(ProjectListAdapter.ViewHolder holder, Resources resources, Bitmap bitmap,
                                Context context, Project project) {
        this.resources = resources;
        this.bitmap = bitmap;
        this.context = context;
        this.project = project;
    }

    @Override
    public Object call() {
        // Set rounded drawable.
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(resources, bitmap);
        // The rounded drawable is used only for its paint, which carries the bitmap as a shader
        // for the circle drawn below.
        round.setCircular(true);

        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The circle is centered with a radius of half the width; a 96x96 bitmap gives center (48,
        // 48) and radius 48, and a bitmap wider than it is tall is clipped at top and bottom.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, round.getPaint());

        // Update shortcut
        Context applicationContext = context;
        ShortcutInfo shortcut = AppHelper.createShortcut(applicationContext, project, newBitmap);
        ShortcutManager shortcutManager = AppHelper.getShortcutManager(applicationContext);
        List<ShortcutInfo> shortcutInfos = shortcutManager.getDynamicShortcuts();
        // Only an existing dynamic shortcut is refreshed, and no new shortcut is added here.
        if (shortcutInfos != null && !shortcutInfos.isEmpty()) {
            boolean removed = false;
            // Finds the entry with the new shortcut's id and drops it, stopping at the first
            // match.
            for (Iterator<ShortcutInfo> i = shortcutInfos.iterator(); i.hasNext();) {
                ShortcutInfo info = i.next();
                if (info.getId().equals(shortcut.getId())) {
                    i.remove();
                    removed = true;
                    break;
                }
            }
            // updateShortcuts receives the whole list with the rebuilt shortcut at the end.
            if (removed) {
                shortcutInfos.add(shortcut);
                shortcutManager.updateShortcuts(shortcutInfos);
            }
        }
        return ProjectListAdapter.ViewHolder.sharedLock;
    }
}
