package app.listener;

import android.widget.Filter;

import androidx.appcompat.widget.SearchView;

import com.zalrora.android.presentation.MainActivity;

/**
 * Holds the activity and the filter listener, and declares no methods of its own.
 */
public class SearchListenerBinding implements SearchView.l_2 {
  public final MainActivity activity;
  public final Filter.FilterListener listener;

  public SearchListenerBinding(MainActivity activity, Filter.FilterListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

}
