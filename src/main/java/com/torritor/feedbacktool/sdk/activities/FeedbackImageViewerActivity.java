/*
 * Shows a saved screenshot by id. createIntent puts the id into the intent, onCreate reads it back
 * and loads the bitmap through ImageLoader into the image view, and the toolbar's close icon
 * finishes the screen.
 */
package com.torritor.feedbacktool.sdk.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torritor.feedbacktool.sdk.ImageLoader;
import com.torritor.feedbacktool.sdk.R;

public class FeedbackImageViewerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView imageView;
    private String uuid;

    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, FeedbackImageViewerActivity.class);
        // This key must match the one read in onCreate, or the id arrives as null.
        intent.putExtra("com.torritor.feedbacktool.EXTRA_KEY_UUID", uuid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balto_sdk_activity_feedback_image_viewer);

        toolbar = (Toolbar) findViewById(R.id.baltoSdk_feedbackViewer_toolbar);
        imageView = (ImageView) findViewById(R.id.baltoSdk_feedbackViewer_image);
        uuid = getIntent().getStringExtra("com.torritor.feedbacktool.EXTRA_KEY_UUID");

        toolbar.setNavigationIcon(R.drawable.balto_sdk_ic_close_dark_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With a null or empty id nothing is loaded and the image view stays blank.
        if ((uuid != null) && (!TextUtils.isEmpty(uuid))) {
            Bitmap bitmap = ImageLoader.loadBitmap(uuid);
            imageView.setImageBitmap(bitmap);
        }
    }
}
