package app.listener;

import app.support.AppHelper;

import com.zalrora.android.presentation.MainActivity;

public class MainSearchConsumer implements e.p.p_2 {

    public final MainActivity activity;

    public MainSearchConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        String query = (String) o;
        // Null queries are skipped, but an empty string still reaches the search helper.
        if (query != null) {
            AppHelper.getSearchHelper(activity).search(query);
        }
    }
}
