/*
 * Navigation menu adapter whose rows are described by Item values, each carrying a type, a row
 * layout and either text and icon resources or an organization. getView inflates the item's own
 * layout on every call and binds it by type. The account row starts an asynchronous account load,
 * and its AccountAvatarObserver later calls bindIconAndName, the same helper that organization
 * rows use. The static errorDialog is shared with that observer to hold one pending login-error
 * dialog. isEnabled reads each item's flag, so disabled entries cannot be selected.
 */
package app.ui.handlers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Organization;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Menu list where each item chooses its row layout and how the row is bound.
 */
public class MenuAdapter extends ArrayAdapter<MenuAdapter.Item>
{
    /**
     * Shared by all adapters and observers; it is non-null while a login-error dialog is pending
     * and is reset when the dialog's OK button is tapped.
     */
    public static AlertDialog.Builder errorDialog;

    public Context context;

    public LayoutInflater inflater;

    /**
     * Declared as AccountUseCase but created as AccountRepositoryImpl, which getView casts back to
     * load the account.
     */
    public AccountUseCase imageLoader;

    public enum MenuItemType {
        TITLE, BORDERLINE, ACCOUNT, ORGANIZATION, USER_SETTINGS, SETTINGS, HELP, CONTACT,
        DEV_SHARED_LIST,
    }

    public Activity activity;

    public MenuAdapter(Activity activity, int rowLayout) {
        // The super constructor gets resource 0 because getView inflates each item's own layout.
        super(activity.getApplicationContext(), 0);
        this.activity = activity;
        // The application context is used for inflation and image loading, while the activity is
        // kept for dialogs and login.
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);
        imageLoader = new AccountRepositoryImpl(context);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        Item item = getItem(position);
        // A new row is inflated on each call instead of reusing rowView, because items of
        // different types use different layouts.
        rowView = inflater.inflate(item.layoutRes, parent, false);
        // BORDERLINE has no case below, so its row shows the inflated layout as it is.
        switch(item.type) {
            case TITLE: {
                TextView textView = (TextView) rowView.findViewById(R.id.title_text_view);
                textView.setText(item.textRes);
            }
            break;

            case ORGANIZATION: {
                Organization organization = item.organization;
                String iconUrl = organization.getIconResizeUrl();
                String name = organization.getName();
                bindIconAndName(rowView, iconUrl, name, R.drawable.ic_organization);
            }
            break;

            // Each bind of the account row starts a new account load, and the observer fills in
            // this row when the account arrives on the main thread.
            case ACCOUNT: {
                ((AccountRepositoryImpl) imageLoader).getAccount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AccountAvatarObserver(this, rowView));
            }
            break;

            case HELP:
            case CONTACT:
            case DEV_SHARED_LIST:
            case USER_SETTINGS:
            case SETTINGS: {
                // AppCompatResources can also load vector drawables on older platform versions.
                Drawable iconImage = AppCompatResources.getDrawable(rowView.getContext(), item.iconRes);
                ((ImageView) rowView.findViewById(R.id.bottom_menu_icon)).setImageDrawable(iconImage);

                ((TextView) rowView.findViewById(R.id.bottom_menu_text)).setText(item.textRes);
            }
            break;
        }
        return rowView;
    }

    /**
     * Expects a row containing icon_image_view and name_text_view; the default icon stays as the
     * placeholder until Picasso loads iconUrl.
     */
    public final void bindIconAndName(View rowView, String iconUrl, String name, int defaultIconRes) {
        Context context = getContext();
        Drawable defaultIcon = AppCompatResources.getDrawable(context, defaultIconRes);

        CircleImageView icon = (CircleImageView) rowView.findViewById(R.id.icon_image_view);

        RequestCreator request = Picasso.with(context).load(iconUrl);
        request.placeholder(defaultIcon);
        // The load runs asynchronously into the view and is given no completion callback.
        request.into(icon, null);

        ((TextView) rowView.findViewById(R.id.name_text_view)).setText(name);
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled item cannot be selected or clicked in the list.
        return getItem(position).enabled;
    }

    /**
     * One menu entry: its type decides how getView binds the row, and layoutRes decides which row
     * is inflated.
     */
    public static class Item {
        public MenuItemType type;

        public int iconRes;

        public int textRes;

        public int layoutRes;

        public boolean enabled;

        public Organization organization;

        /**
         * Organization rows use the project drawer layout and are enabled, with their icon and
         * name coming from the organization.
         */
        public Item(Organization organization) {
            this.type = MenuItemType.ORGANIZATION;
            this.organization = organization;

            this.layoutRes = R.layout.list_item_navigation_drawer_project;
            this.enabled = true;
        }

        /**
         * For rows that show an icon and text, such as the settings and help entries, and for
         * titles, which read textRes.
         */
        public Item(MenuItemType type, int iconRes, int textRes, int layoutRes, boolean enabled) {
            this.type = type;
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.layoutRes = layoutRes;
            this.enabled = enabled;
        }

        /**
         * iconRes and textRes stay 0, so this fits types whose binding reads neither, such as
         * ACCOUNT and BORDERLINE.
         */
        public Item(MenuItemType type, int layoutRes, boolean enabled) {
            this.type = type;
            this.layoutRes = layoutRes;
            this.enabled = enabled;
        }
    }
}
