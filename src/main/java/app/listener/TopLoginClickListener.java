/*
 * Opens LoginActivity from TopActivity with an explicit intent. TopActivity is not finished here,
 * so it stays on the back stack.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.zalrora.android.presentation.LoginActivity;
import com.zalrora.android.presentation.TopActivity;

public class TopLoginClickListener implements View.OnClickListener {

    public final TopActivity activity;

    public TopLoginClickListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
