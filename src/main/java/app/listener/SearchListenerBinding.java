package app.listener;

import android.widget.Filter;

import androidx.appcompat.widget.SearchView;

import com.zalrora.android.presentation.MainActivity;

/**
 * Filters the project list with each change of the query; the filter listener shows the empty
 * view when nothing matches.
 */
public class SearchListenerBinding implements SearchView.OnQueryTextListener {
  public final MainActivity activity;
  public final Filter.FilterListener listener;

  public SearchListenerBinding(MainActivity activity, Filter.FilterListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    activity.adapter.getFilter().filter(newText, listener);
    return true;
  }
}
