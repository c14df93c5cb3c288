package app.listener;

import androidx.lifecycle.Observer;

import app.support.AppHelper;

import com.zalrora.android.presentation.MainActivity;

public class MainSearchConsumer implements Observer<Object> {

    public final MainActivity activity;

    public MainSearchConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        String query = (String) o;
        // Null queries are skipped, but an empty string still reaches the search helper.
        if (query != null) {
            AppHelper.getSearchHelper(activity).search(query);
        }
    }
}
