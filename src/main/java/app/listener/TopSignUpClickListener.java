/*
 * Opens SignUpActivity from TopActivity with an explicit intent. TopActivity is not finished here,
 * so Back returns to it.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.zalrora.android.presentation.SignUpActivity;
import com.zalrora.android.presentation.TopActivity;

public class TopSignUpClickListener implements View.OnClickListener {

    public final TopActivity activity;

    public TopSignUpClickListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        activity.startActivity(intent);
    }
}
