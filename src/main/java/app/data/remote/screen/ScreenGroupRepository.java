/*
 * Implements OrganizationStore and keeps the Context given at construction in a public field.
 */
package app.data.remote.screen;

import android.content.Context;

import app.domain.store.OrganizationStore;

public class ScreenGroupRepository implements OrganizationStore {
  public Context context;

  public ScreenGroupRepository(Context context) {
    this.context = context;
  }
}
