package app.notification

import android.app.Notification
import android.content.Context

/**
 * Turns a Notification2 item into a platform Notification that is ready to post.
 */
interface NotificationFactory {
    fun buildWithDefaults(context: Context, item: Notification2): Notification
    fun build(context: Context, item: Notification2): Notification
}
