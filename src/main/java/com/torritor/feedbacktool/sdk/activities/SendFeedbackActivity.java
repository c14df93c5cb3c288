/*
 * Shows a screen where the user adds a comment and one tag to a screenshot or a screen recording,
 * then hands the result to another app's content provider. onCreate binds the views, then wires
 * the thumbnail, tag, comment and send listeners, and only then reads the intent extras that
 * choose image or video mode. The thumbnail is either the bitmap loaded by uuid or a video frame
 * with a play mark drawn in its center. Tag buttons act as a single-choice group, and sending
 * inserts one row and closes the screen.
 */
package com.torritor.feedbacktool.sdk.activities;

import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torritor.feedbacktool.sdk.ImageLoader;
import com.torritor.feedbacktool.sdk.R;
import com.torritor.feedbacktool.sdk.views.TagButton;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SendFeedbackActivity extends AppCompatActivity {

    private static final String EXTRA_KEY_UUID = "com.torritor.feedbacktool.EXTRA_KEY_UUID";
    public static final String EXTRA_KEY_FILE_PATH = "com.torritor.feedbacktool.EXTRA_KEY_FILE_PATH";
    /**
     * Target of the insert on send; the columns written are tag, comment, and either file_path or
     * image.
     */
    private static final Uri FEEDBACK_URI = Uri.parse("content://com.torritor.feedbacktool/feedback");

    /**
     * Sets only the uuid extra, so intents built here always open in image mode; video mode needs
     * EXTRA_KEY_FILE_PATH and no uuid.
     */
    public static Intent newIntent(Context context, String uuid) {
        Intent intent = new Intent(context, SendFeedbackActivity.class);
        intent.putExtra(EXTRA_KEY_UUID, uuid);
        return intent;
    }

    private ViewGroup rootView;

    private Toolbar toolbar;

    ImageView thumbnailView;
    String uuid;
    private String filePath;
    private boolean isVideo;

    private EditText commentInput;

    /**
     * Order matters: the first button added is the one checked by default at the end of onCreate.
     */
    List<TagButton> tagButtons = new ArrayList<>();

    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balto_sdk_activity_send_feedback);

        rootView = findViewById(R.id.baltoSdk_sendFeedback_root);
        toolbar = findViewById(R.id.baltoSdk_sendFeedback_toolbar);
        thumbnailView = findViewById(R.id.baltoSdk_sendFeedback_image_thumbnail);
        commentInput = findViewById(R.id.baltoSdk_sendFeedback_input_comment);
        tagButtons.add((TagButton) findViewById(R.id.baltoSdk_sendFeedback_tag_feedback));
        tagButtons.add((TagButton) findViewById(R.id.baltoSdk_sendFeedback_tag_design));
        tagButtons.add((TagButton) findViewById(R.id.baltoSdk_sendFeedback_tag_idea));
        tagButtons.add((TagButton) findViewById(R.id.baltoSdk_sendFeedback_tag_bug));
        tagButtons.add((TagButton) findViewById(R.id.baltoSdk_sendFeedback_tag_other));
        sendButton = findViewById(R.id.baltoSdk_sendFeedback_button_send);

        thumbnailView.setOnClickListener(view -> {
            Intent intent = FeedbackImageViewerActivity.createIntent(SendFeedbackActivity.this, uuid);
            // From API 21 the thumbnail is shared with the viewer through a scene transition keyed
            // by the transition-name string; older versions start it without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                        SendFeedbackActivity.this,
                        thumbnailView,
                        getString(R.string.balto_sdk_transition_send_feedback_image)
                ).toBundle());
            } else {
                startActivity(intent);
            }
        });
        for (TagButton button : tagButtons) {
            // Checks the clicked button and unchecks every other one by comparing view ids, so at
            // most one tag is checked at a time.
            button.setOnClickListener(v -> {
                for (TagButton tagButton: tagButtons) {
                    tagButton.setChecked(tagButton.getId() == v.getId());
                }
            });
        }
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore half-width and full-width spaces when deciding whether a comment was entered
                String input = s.toString().replace(" ", "")
                        .replace("　", "");
                // For example, a comment of only spaces becomes "" and keeps sending disabled,
                // while " a" becomes "a" and enables it.
                sendButton.setEnabled(!TextUtils.isEmpty(input));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener((v) -> {
            // Hands the feedback to the feedback tool app, which sends it under its own account.
            ContentValues values = new ContentValues();
            // ContentValues.put replaces an earlier value, so if several buttons were checked only
            // the last one's text would be sent.
            for (TagButton tagButton : tagButtons) {
                if (tagButton.isChecked()) {
                    values.put("tag", tagButton.getText().toString());
                }
            }
            values.put("comment", commentInput.getText().toString());
            if (isVideo) {
                values.put("file_path", filePath);
            } else {
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                // The image is reloaded by uuid rather than taken from the thumbnail view, and PNG
                // is lossless, so the quality argument has no effect.
                ImageLoader.loadBitmap(uuid).compress(Bitmap.CompressFormat.PNG, 100, image);
                values.put("image", image.toByteArray());
            }
            getContentResolver().insert(FEEDBACK_URI, values);
            finish();
        });
        // The extras are read after the listeners are registered; this is safe because the
        // listeners run only on later user input.
        this.uuid = getIntent().getStringExtra(EXTRA_KEY_UUID);
        this.filePath = getIntent().getStringExtra(EXTRA_KEY_FILE_PATH);
        // Video mode needs a file path with no uuid; if both extras are present, the screen stays
        // in image mode.
        if ((this.uuid == null) && (this.filePath != null)) {
            this.isVideo = true;
        }
        toolbar.setNavigationIcon(R.drawable.balto_sdk_ic_close_dark_gray);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        if (isVideo) {
            // Draw the play mark centered on the video thumbnail
            Bitmap bitmapVideo = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            // If no frame can be extracted, the thumbnail is left unset.
            if (bitmapVideo != null) {
                Bitmap bitmapMark = BitmapFactory.decodeResource(getResources(), R.drawable.balto_sdk_img_play_movie);
                int bgWidth = bitmapVideo.getWidth();
                int bgHeight = bitmapVideo.getHeight();
                int markWidth = bitmapMark.getWidth();
                int markHeight = bitmapMark.getHeight();
                Canvas canvas = new Canvas(bitmapVideo);
                // For example, a 512x384 frame with a 96x96 mark gives offsets 416 and 288, and
                // halving them with integer division places the mark at (208, 144), centered.
                int leftOffset = (bgWidth - markWidth);
                int topOffset = (bgHeight - markHeight);

                canvas.drawBitmap(bitmapMark, leftOffset / 2, topOffset / 2, null);
                thumbnailView.setImageBitmap(bitmapVideo);
            }
        } else {
            final Bitmap bitmap = ImageLoader.loadBitmap(uuid);
            thumbnailView.setImageBitmap(bitmap);
        }
        // Checks only the first tag, so a tag is already selected even if the user never taps one.
        for (TagButton button : tagButtons) {
            button.setChecked(button.getId() == tagButtons.get(0).getId());
        }
    }

}
