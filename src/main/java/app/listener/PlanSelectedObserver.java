package app.listener;

import androidx.lifecycle.Observer;

import app.support.AppHelper;

import com.zalrora.android.presentation.MainActivity;

public class PlanSelectedObserver implements Observer<Object> {

    public final MainActivity activity;

    public PlanSelectedObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        String plan = (String) o;
        // Null values are skipped, but an empty string still reaches the analytics services.
        if (plan != null) {
            AppHelper.getAnalytics(activity).onPlanSelected(plan);
        }
    }
}
