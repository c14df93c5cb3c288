package app.notification

import android.app.Notification
import android.content.Context

/**
 * Turns a NotificationItem into a platform Notification that is ready to post.
 */
interface NotificationFactory {
    fun buildWithDefaults(context: Context, item: NotificationItem): Notification
    fun build(context: Context, item: NotificationItem): Notification
}
