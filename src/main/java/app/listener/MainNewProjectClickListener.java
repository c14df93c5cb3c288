/*
 * Click handler that builds an intent for NewProjectActivity and starts it from MainActivity,
 * waiting for a result.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.NewProjectActivity;

public class MainNewProjectClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainNewProjectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, NewProjectActivity.class);
        // Pass the current organization's id, if one is selected.
        if (activity.currentOrganization != null) {
            String organizationId = activity.currentOrganization.getId();
            intent.putExtra("INTENT_KEY_ORGANIZATION_ID", organizationId);
        }
        // The result comes back to MainActivity tagged with request code 2.
        activity.startActivityForResult(intent, 2);
    }
}
