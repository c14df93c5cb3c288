package app.listener;

import androidx.lifecycle.Observer;

import app.domain.repository.Resource;

import com.zalrora.android.presentation.MainActivity;

/**
 * LiveData observer that casts each value to Resource. A non-null value of any other type throws
 * ClassCastException.
 */
public class MainResultConsumer implements Observer<Object> {

    public final MainActivity activity;

    public MainResultConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        Resource resource = (Resource) o;
    }
}
