/*
 * Feeds a RecyclerView from a list of ProjectItem, choosing one of three row holders by the item's
 * type ordinal and filling each row through BaseViewHolder.bind. onBindViewHolder also attaches
 * the row click listener and the callback objects that the binding classes' button handlers cast
 * back to reach this adapter. Search runs through ProjectFilter, which snapshots the list into
 * originalItems on first use and replaces items with the matches. Cancelled invitations are
 * tracked as PendingRemoval objects tied to this adapter, and popupMenu holds the project menu
 * last opened.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelper;
import app.domain.model.DeviceSpec;
import app.support.DialogUtils;
import app.ui.handlers.ProjectClickListener;
import app.ui.handlers.ProjectInviteViewCallback;
import app.ui.handlers.ProjectViewHolderCallback;
import app.ui.handlers.ShortcutIconCallable;
import app.ui.handlers.ShortcutIconSubscriber;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ProjectListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Guards copies of originalItems, since Filter runs performFiltering on a worker thread.
     */
    public final Object lock = new Object();
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * May be null, which getItemCount treats as empty; ProjectFilter replaces this reference with
     * its result list.
     */
    public List<ProjectItem> items;
    /**
     * Null until the first filter pass. From then on it is the base list every filter starts from,
     * and changes made to items afterward are not copied into it.
     */
    public ArrayList<ProjectItem> originalItems;
    public ProjectFilter filter;
    /**
     * Decoded once from a randomly chosen message icon and reused by every empty row created
     * afterward.
     */
    public Bitmap placeholderBitmap;
    /**
     * The project popup menu last shown from a row's menu button, or null; the menu button handler
     * dismisses it before opening another.
     */
    public PopupMenu popupMenu;

    public ProjectListAdapter(Context context, List<ProjectItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The enum ordinal serves as the view type, so onCreateViewHolder decodes it with
     * Type.fromValue, which must accept these ordinals.
     */
    @Override public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder;
        // Invitations get the invitation layout and projects the project layout. Any other value
        // gets the empty placeholder row.
        switch (ProjectItem.Type.fromValue(viewType)) {
            case INVITATION:
                holder = new InviteViewHolder(inflater.inflate(R.layout.list_item_project_invitation,
                        parent, false));
                break;
            case PROJECT:
                holder = new ViewHolder(inflater.inflate(R.layout.list_item_project, parent, false));
                break;
            default:
                // Only the first empty row picks an icon. Math.floor(random * length) yields an
                // index from 0 to length - 1; for example, with 4 icons a random value of 0.6
                // gives 2.4, so index 2.
                if (placeholderBitmap == null) {
                    Resources resources = this.context.getResources();
                    int[] messageIcons = DialogUtils.messageIcons;
                    int id = messageIcons[(int) Math.floor(Math.random() * messageIcons.length)];
                    Bitmap icon = BitmapFactory.decodeResource(resources, id);
                    placeholderBitmap = icon;
                }
                holder = new EmptyViewHolder(inflater.inflate(R.layout.list_item_project_empty,
                        parent, false), placeholderBitmap);
                break;
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        ProjectItem item = items.get(position);

        holder.bind(item);
        // A new click listener and callback are created on every bind, replacing the previous
        // ones, so a recycled holder acts for its current item.
        holder.itemView.setOnClickListener(new ProjectClickListener(this, holder, item));

        // EmptyViewHolder gets no callback because its row has no buttons.
        if (holder instanceof InviteViewHolder) {
            ((InviteViewHolder) holder).actionListener = new ProjectInviteViewCallback(this);
        } else if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).menuCallback = new ProjectViewHolderCallback(this);
        }
    }

    @Override public Filter getFilter() {
        // Created lazily and then reused, so all filter calls share one ProjectFilter.
        if (this.filter == null) this.filter = new ProjectFilter();

        return this.filter;
    }

    public static class ViewHolder extends ProjectListAdapter.BaseViewHolder {

        public static final Object sharedLock = new Object();

        @BindView(R.id.bookmark_view) public View bookmarkView;
        @BindView(R.id.project_icon) public ImageView projectIconView;
        @BindView(R.id.organization_icon) public ImageView organizationIconView;
        @BindView(R.id.project_name) public TextView projectNameView;
        @BindView(R.id.project_private_icon) public ImageView privateIconView;
        @BindView(R.id.project_info) public TextView projectInfoView;

        public MenuCallback menuCallback;
        public ProjectItem item;
        /**
         * Kept so a new bind can cancel this holder's previous icon load. Picasso holds targets
         * only weakly, so this field also keeps the current target alive until it loads.
         */
        private Target iconTarget;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override public void bind(ProjectItem item) {

            this.item = item;

            Context context = this.itemView.getContext();
            
            // Bookmark
            Project project = item.project;
            View pin = this.bookmarkView;
            // A color of 0 is fully transparent, so unbookmarked rows show no marker.
            pin.setBackgroundColor(
                    project.isBookmarked() ? ContextCompat.getColor(context, R.color.brand_color) : 0);

            // Project icon
            final Context fContext = context;
            // Final copies let the anonymous Target use the context and project after bind
            // returns.
            final Project fProject = project;
            RequestCreator iconRequest = Picasso.with(context)
                    .load(project.getFullIconUrl(context));
            iconRequest.placeholder(R.drawable.default_project_icon);
            // Cancels the load started by this holder's previous bind before the target is
            // replaced.
            if (iconTarget != null) {
                Picasso.with(context).cancelRequest(iconTarget);
            }
            iconTarget = new Target() {
                        @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                            projectIconView.setImageBitmap(b);

                            // The shortcut step only runs for bookmarked projects on devices where
                            // shortcuts are supported. ShortcutIconCallable then runs on an io
                            // thread, and its result goes to ShortcutIconSubscriber.
                            if (!AppHelper.isShortcutSupported() || !fProject.isBookmarked()) {
                                return;
                            }
                            Resources resources = fContext.getResources();
                            Observable.fromCallable(
                                    new ShortcutIconCallable(ViewHolder.this,
                                    resources, b, fContext, fProject))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ShortcutIconSubscriber(ViewHolder.this));
                        }

                        @Override public void onBitmapFailed(Drawable d) {

                        }

                        @Override public void onPrepareLoad(Drawable d) {
                            // Shows the placeholder set on the request while the load is pending.
                            projectIconView.setImageDrawable(d);
                        }
                    };

            // Use the memory cache when the request allows it, otherwise queue the load
            iconRequest.into(iconTarget);

            // Organization icon
            if (project.getOrganizationId() != null && project.getOrganization() != null) {
                this.organizationIconView.setVisibility(View.VISIBLE);
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_organization);
                Picasso.with(context)
                        .load(project.getOrganization().getIconResizeUrl())
                        .placeholder(drawable)
                        .into(this.organizationIconView, null);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows with and without an
                // organization line up the same.
                this.organizationIconView.setVisibility(View.INVISIBLE);
            }

            this.projectNameView.setText(project.getName());

            // Project private icon
            this.privateIconView.setVisibility(project.isPrivate() ? View.VISIBLE : View.GONE);

            DeviceSpec deviceSpec = project.getDevice();
            String deviceName;
            // Three known device codes get fixed display names, and any other code falls back to
            // the spec's own name. getDevice must not return null, since a switch on a null String
            // throws.
            switch (deviceSpec.getDevice()) {
                case "iphone6":
                    deviceName = "iPhone 8";
                    break;
                case "iphone6plus":
                    deviceName = "iPhone 8 Plus";
                    break;
                case "pixel3":
                    deviceName = "Android";
                    break;
                default:
                    deviceName = deviceSpec.getName();
                    break;
            }
            int screenCount = project.getActiveScreensCount();
            Resources resources = context.getResources();
            // Picks the quantity string for screenCount and formats that same number into it.
            String screenCountPlural = resources.getQuantityString(R.plurals.project_info_texts,
                    screenCount, screenCount);
            String userRole = AppHelper.getRoleLabel(project.getRoleName(), context);
            // Device name, screen count text and role label are joined into one line through
            // label_project_info.
            String info = resources.getString(R.string.label_project_info, deviceName,
                    screenCountPlural, userRole);

            this.projectInfoView.setText(info);
        }

        public interface MenuCallback {
        }
    }

    public static class EmptyViewHolder extends ProjectListAdapter.BaseViewHolder {

        /**
         * The adapter's shared bitmap, so every empty row shows the same image.
         */
        public Bitmap placeholder;

        @BindView(R.id.message_image_view) public ImageView mImageView;

        public EmptyViewHolder(View view, Bitmap placeholder) {
            super(view);
            this.placeholder = placeholder;
            ButterKnife.bind(this, view);
        }

        /**
         * Ignores the item: every empty row looks the same.
         */
        @Override public void bind(ProjectItem item) {
            this.mImageView.setImageBitmap(this.placeholder);
        }
    }

    public static class InviteViewHolder extends ProjectListAdapter.BaseViewHolder {

        @BindView(R.id.project_icon) public ImageView projectIconView;
        @BindView(R.id.organization_icon) public ImageView organizationIconView;
        @BindView(R.id.project_name_text_view) public TextView projectNameTextView;
        @BindView(R.id.inviter_name_text_view) public TextView inviterNameTextView;

        public ProjectInvitation invitation;
        public ProjectItem item;
        public InviteActionListener actionListener;

        public InviteViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override public void bind(ProjectItem item) {
            Context context = this.itemView.getContext();
            this.item = item;
            this.invitation = item.projectInvitation;
            Project project = this.invitation.getProject();

            String id = project.getId();

            // Cancel anything posted under the "invite" tag for this project
            NotificationManagerCompat canceller = NotificationManagerCompat.from(context);
            // cancel matches both tag and id, so only a notification posted with the invite tag
            // and this project id's hash is removed.
            int hash = id.hashCode();
            canceller.cancel("invite", hash);

            RequestCreator iconRequest = Picasso.with(context)
                    .load(project.getFullIconUrl(context));
            // Unlike ViewHolder, the icon loads straight into the view, so Picasso itself replaces
            // an earlier pending load when the view is reused.
            iconRequest.placeholder(R.drawable.default_project_icon)
                    .into(projectIconView, null);

            if (project.getOrganizationId() != null && project.getOrganization() != null) {
                this.organizationIconView.setVisibility(View.VISIBLE);
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_organization);
                Picasso.with(context)
                        .load(project.getOrganization().getIconResizeUrl())
                        .placeholder(drawable)
                        .into(this.organizationIconView, null);
            } else {
                this.organizationIconView.setVisibility(View.INVISIBLE);
            }

            this.projectNameTextView.setText(this.invitation.getProject().getName());
            this.inviterNameTextView.setText(context.getString(R.string.label_inviter_name,
                    this.invitation.getDisplayName()));
        }

        public interface InviteActionListener {
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }

        public abstract void bind(ProjectItem item);
    }

    public class PendingRemoval {
        /**
         * Tied to the enclosing adapter, which is why callers create it with owner.new
         * PendingRemoval.
         */
        public final ProjectListAdapter adapter = ProjectListAdapter.this;
        public ProjectItem item;
        public View view;

        public boolean undone;

        public PendingRemoval(ProjectItem item, View view) {
            this.undone = false;
            this.item = item;
            this.view = view;
        }
    }

    public class ProjectFilter extends Filter {

        @Override public Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();

            // Copying under the lock means the snapshot is built from items as it stands at the
            // first filter pass.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<ProjectItem>(items);
                }
            }

            // A null or empty prefix returns a copy of the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<ProjectItem> list;
                synchronized (lock) {list = new ArrayList<>(originalItems);}
                results.values = list;
                results.count = list.size();
            } else {
                // Locale.US keeps lowercasing independent of the device locale, so rules such as
                // Turkish dotted and dotless i do not change matches.
                String prefixString = prefix.toString().toLowerCase(Locale.US);

                ArrayList<ProjectItem> values;
                synchronized (lock) {values = new ArrayList<>(originalItems);}

                int count = values.size();
                ArrayList<ProjectItem> newValues = new ArrayList<ProjectItem>();

                for (int i = 0; i < count; i++) {
                    ProjectItem value = values.get(i);
                    // Matching uses ProjectItem.toString, so that text decides what a search
                    // finds.
                    String valueText = value.toString().toLowerCase(Locale.US);

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Words are split on single spaces. For example, prefix app matches my app
                        // list through its second word, while a prefix containing a space can only
                        // match the start of the whole text.
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                // break stops at the first matching word, so each item is added
                                // once.
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override public void publishResults(CharSequence prefix, Filter.FilterResults results) {
            // The result list becomes items directly, so later changes to items, such as a cancel
            // removal, change this list and not originalItems.
            items = (List<ProjectItem>) results.values;
            if (results.count > 0) {
                ProjectListAdapter.this.notifyDataSetChanged();
                ProjectListAdapter.this.notifyItemRangeChanged(0, results.count);
            } else {
                ProjectListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
