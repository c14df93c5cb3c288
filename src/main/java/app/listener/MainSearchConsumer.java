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
        // Null values are skipped, but an empty string still reaches the analytics services.
        if (query != null) {
            AppHelper.getAnalytics(activity).onPlanSelected(query);
        }
    }
}
