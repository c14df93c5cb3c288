/*
 * Maps a whole organization list to an Observable of MenuAdapter rows, so a flatMap step can swap
 * the list for its menu items.
 */
package app.domain.usecase;

import app.ui.handlers.MenuAdapter;

import com.zalrora.android.domain.model.Organization;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the stored organizations into drawer rows, one row per organization, in list order.
 */
public class OrganizationMenuItemsFunc implements Func1<List<Organization>, Observable<List<MenuAdapter.Item>>> {

    public OrganizationMenuItemsFunc(ProjectListServices repository) {
    }

    @Override
    public Observable<List<MenuAdapter.Item>> call(List<Organization> organizations) {
        // A fresh list is built on each call, so the incoming organization list is never modified.
        List<MenuAdapter.Item> menuItems = new ArrayList<>();
        for (Organization organization : organizations) {
            menuItems.add(new MenuAdapter.Item(organization));
        }
        // just emits the row list once and then completes, so three organizations give one list of
        // three rows and an empty input gives one empty list.
        return Observable.just(menuItems);
    }
}
