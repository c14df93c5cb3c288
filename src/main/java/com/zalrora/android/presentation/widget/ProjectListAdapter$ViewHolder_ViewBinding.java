/*
 * Binds a project row's six views to its holder and gives the menu button a debounced handler that
 * builds a popup menu for the row's project. The menu layout depends on whether the user can edit
 * the project and whether it has active screens, and the favorite entry's title follows the
 * bookmark state. Item clicks go to ProjectMenuItemListener. The adapter's popupMenu field records
 * the shown menu, and opening a new one first dismisses the one recorded there.
 */
package com.zalrora.android.presentation.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.handlers.ProjectMenuItemListener;
import app.ui.handlers.ProjectViewHolderCallback;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProjectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ProjectListAdapter.ViewHolder target;

  public View menuButton;

  public ProjectListAdapter$ViewHolder_ViewBinding(final ProjectListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Kept as a plain View with no cast, since the row only sets its background color.
    target.bookmarkView = Utils.findRequiredView(source, R.id.bookmark_view, "field 'bookmarkView'");
    target.projectIconView = Utils.castView(Utils.findRequiredView(source, R.id.project_icon, "field 'projectIconView'"), R.id.project_icon, "field 'projectIconView'", ImageView.class);
    target.organizationIconView = Utils.castView(Utils.findRequiredView(source, R.id.organization_icon, "field 'organizationIconView'"), R.id.organization_icon, "field 'organizationIconView'", ImageView.class);
    target.projectNameView = Utils.castView(Utils.findRequiredView(source, R.id.project_name, "field 'projectNameView'"), R.id.project_name, "field 'projectNameView'", TextView.class);
    target.privateIconView = Utils.castView(Utils.findRequiredView(source, R.id.project_private_icon, "field 'privateIconView'"), R.id.project_private_icon, "field 'privateIconView'", ImageView.class);
    target.projectInfoView = Utils.castView(Utils.findRequiredView(source, R.id.project_info, "field 'projectInfoView'"), R.id.project_info, "field 'projectInfoView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menu_button, "method 'showMenu'");
    menuButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        ProjectListAdapter.ViewHolder.MenuCallback callback = target.menuCallback;
        ProjectItem item = target.item;
        // The menu callback must be a ProjectViewHolderCallback; its adapter holds the popupMenu
        // slot shared by every row.
        ProjectListAdapter adapter = ((ProjectViewHolderCallback) callback).adapter;
        // Close a menu that is still showing
        PopupMenu shownMenu = adapter.popupMenu;
        if (shownMenu != null) {
          shownMenu.dismiss();
          adapter.popupMenu = null;
        }
        Project project = item.project;
        int activeScreensCount = project.getActiveScreensCount();
        PopupMenu menu = new PopupMenu(clicked.getContext(), clicked);
        // Four layouts: non-editors get a reviewer menu, editors the full menu, and each falls
        // back to a no-preview variant when the active screen count is zero or less. For example,
        // an editor with 0 active screens gets popup_menu_project_no_preview_share.
        if (!project.canEdit()) {
          if (activeScreensCount <= 0) {
            menu.inflate(R.menu.popup_menu_project_for_reviewer_no_preview);
          } else {
            menu.inflate(R.menu.popup_menu_project_for_reviewer);
          }
        } else if (activeScreensCount <= 0) {
          menu.inflate(R.menu.popup_menu_project_no_preview_share);
        } else {
          menu.inflate(R.menu.popup_menu_project);
        }
        Menu menuItems = menu.getMenu();
        // The loop stops at the first favorite entry; in a layout without one, no title changes.
        for (int i = 0; i < menuItems.size(); i++) {
          MenuItem menuItem = menuItems.getItem(i);
          if (menuItem.getItemId() == R.id.menu_item_favorite) {
            menuItem.setTitle(project.isBookmarked() ? R.string.label_undo_favorite : R.string.label_favorite);
            break;
          }
        }
        menu.setOnMenuItemClickListener(new ProjectMenuItemListener(adapter, item, project));
        menu.show();
        // Recorded after show so the next click on any row's menu button can dismiss it first.
        adapter.popupMenu = menu;
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookmarkView = null;
    target.projectIconView = null;
    target.organizationIconView = null;
    target.projectNameView = null;
    target.privateIconView = null;
    target.projectInfoView = null;

    menuButton.setOnClickListener(null);
    menuButton = null;
  }
}
