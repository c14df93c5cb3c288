package app.listener;

import android.view.View;

import com.zalrora.android.presentation.MainActivity;

/**
 * Click listener that ignores the activity it is given and does nothing on click.
 */
public class MainNoopClickListener implements View.OnClickListener {

    public MainNoopClickListener(MainActivity activity) {}

    @Override
    public void onClick(View view) {}
}
