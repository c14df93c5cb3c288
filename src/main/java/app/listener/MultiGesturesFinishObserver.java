package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.MultiGesturesActivity;

import rx.Observer;

/**
 * Waits for a Transition stream to end and ignores its items. Completion sets result code 3 and
 * closes the activity. An error shows a short toast and leaves the activity open.
 */
public class MultiGesturesFinishObserver implements Observer<Transition> {

    public final MultiGesturesActivity activity;

    public MultiGesturesFinishObserver(MultiGesturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Code 3 is the result code the calling activity receives for this screen.
        activity.setResult(3);
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity.appContext, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Transition transition) {

    }
}
