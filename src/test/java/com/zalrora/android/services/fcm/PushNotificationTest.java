/*
 * Hands FCM data messages to ProttFirebaseMessagingService and checks what it posts through
 * Robolectric's notification manager shadow. receive turns key and value pairs into a
 * RemoteMessage and runs onMessageReceived on a separate thread. tap fires a notification's
 * content intent and lists the activities started. Notifications are looked up by tag and the
 * hashCode of an id string. The tests cover title, channel, group and tap targets per message
 * type, the cropped screenshot in a comment's big picture, and channel names after a locale
 * change.
 */
package com.zalrora.android.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrora.android.AppTestBase;
import com.zalrora.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushNotificationTest extends AppTestBase {
    private ShadowNotificationManager notifications;

    @Before
    public void notifications() {
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Hands a data message to the service on a worker thread, as FCM does. */
    private void receive(String... data) throws InterruptedException {
        Bundle bundle = new Bundle();
        // Arguments come as key, value pairs: "type", "comment" puts type=comment into the bundle.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        ProttFirebaseMessagingService service = Robolectric.buildService(ProttFirebaseMessagingService.class).create().get();
        // join makes receive return only after onMessageReceived has finished on the worker.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(bundle)));
        worker.start();
        worker.join();
    }

    /** Taps the notification and returns the screens it opened, the one in front first. */
    private String tap(String tag, int id) throws Exception {
        // Sending the PendingIntent records the activities it starts in the application shadow,
        // which the loop then drains.
        notifications.getNotification(tag, id).contentIntent.send();
        StringBuilder opened = new StringBuilder();
        // Each started intent adds its short class name and project id extra, which is null when
        // absent, so a comment tap reads ".presentation.ProjectActivity p1
        // .presentation.MainActivity null".
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.append(intent.getComponent().getShortClassName()).append(' ')
                    .append(intent.getStringExtra("INTENT_KEY_PROJECT_ID")).append(' ');
        }
        return opened.toString().trim();
    }

    @Test
    public void messagesPostNotificationsWhoseTapsOpenTheirScreens() throws Exception {
        receive("type", "comment", "id", "c1", "project_id", "p1", "screen_id", "s1", "project_name", "Shop",
                "owner_uid", "ann", "message", "The button is cut off");
        receive("type", "join_project", "project_id", "p1", "user_uid", "bob", "project_name", "Shop");
        receive("type", "invite_project", "project_id", "p2", "owner_uid", "carl", "project_name", "Blog");
        receive("type", "poll", "project_id", "p3");

        // A comment is tagged comment, with the hashCode of its id as the notification id, and
        // grouped under its project id.
        Notification comment = notifications.getNotification("comment", "c1".hashCode());
        assertEquals("ann commented on Shop", comment.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("comment", comment.getChannelId());
        assertEquals("p1", comment.getGroup());
        // Comments and joins come with the summary of their project group, the invitation keeps its
        // own slot, and the unknown type posts nothing.
        assertEquals("carl invited you to Blog",
                notifications.getNotification("invite", "p2".hashCode()).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(5, notifications.size());
        assertEquals(".presentation.ProjectActivity p1 .presentation.MainActivity null", tap("comment", "c1".hashCode()));
        // A join's id is the hashCode of the project id, a colon and the joining user's uid.
        assertEquals(".presentation.ProjectActivity p1 .presentation.MainActivity null", tap("join", "p1:bob".hashCode()));
        // An invitation opens only TopActivity, with no project id.
        assertEquals(".presentation.TopActivity null", tap("invite", "p2".hashCode()));
    }

    @Test
    public void tapsOnOlderNotificationsOpenTheirOwnProjects() throws Exception {
        receive("type", "comment", "id", "c1", "project_id", "p1", "screen_id", "s1", "project_name", "Shop",
                "owner_uid", "ann", "message", "The button is cut off");
        receive("type", "comment", "id", "c2", "project_id", "p2", "screen_id", "s2", "project_name", "Blog",
                "owner_uid", "ann", "message", "Typo in the title");
        receive("type", "join_project", "project_id", "p1", "user_uid", "bob", "project_name", "Shop");
        receive("type", "join_project", "project_id", "p2", "user_uid", "bob", "project_name", "Blog");

        // The p1 notifications must still open p1 even though p2 messages were posted later under
        // the same tags.
        assertEquals(".presentation.ProjectActivity p1 .presentation.MainActivity null", tap("comment", "c1".hashCode()));
        assertEquals(".presentation.ProjectActivity p1 .presentation.MainActivity null", tap("join", "p1:bob".hashCode()));
    }

    @Test
    public void commentScreenshotIsCroppedAroundThePinOrLeftOutWhenItCannotLoad() throws Exception {
        // A small image: Robolectric's decoder reads the whole stream while Picasso measures it.
        File screen = new File(app.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Fields shared by both comments; the pin sits at 0.5 by 0.9 of a 1080 by 1920 screen,
        // which is (540, 1728).
        String[] comment = {"type", "comment", "project_id", "p1", "message", "Too small", "screen_width", "1080",
                "screen_height", "1920", "normalized_pin_position_x", "0.5", "normalized_pin_position_y", "0.9"};
        receive(with(comment, "id", "c1", "thumbnail_url", Uri.fromFile(screen).toString()));
        // This thumbnail points at a file that does not exist, so its load fails.
        receive(with(comment, "id", "c2", "thumbnail_url", Uri.fromFile(new File(screen + ".gone")).toString()));

        Bitmap picture = notifications.getNotification("comment", "c1".hashCode()).extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture must be sized to the notification dimensions, not to the 54 by 96 source.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.notification_screen_width), picture.getWidth());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.notification_screen_height), picture.getHeight());
        Bundle text = notifications.getNotification("comment", "c2".hashCode()).extras;
        // Without a picture the comment falls back to big text that holds its message.
        assertNull(text.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Too small", text.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /**
     * Copies data with more appended, leaving the shared comment array untouched for the next
     * call.
     */
    private static String[] with(String[] data, String... more) {
        String[] all = Arrays.copyOf(data, data.length + more.length);
        System.arraycopy(more, 0, all, data.length, more.length);
        return all;
    }

    @Test
    public void localeChangeRemakesTheChannelsUnderTheirNames() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The comment channel is created first under another name, so the test can see it renamed.
        manager.createNotificationChannel(new NotificationChannel("comment", "Kommentare", NotificationManager.IMPORTANCE_HIGH));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcast is delivered through the main looper, which must be idled before the
        // channels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_channel_comment), manager.getNotificationChannel("comment").getName());
        // The count shows the comment channel was replaced, not added a second time.
        assertEquals(4, manager.getNotificationChannels().size());
    }
}
