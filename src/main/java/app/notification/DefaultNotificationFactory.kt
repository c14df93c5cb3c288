/*
 * Builds platform notifications from a NotificationItem through NotificationCompat.Builder, using
 * the item's channel id. buildWithDefaults makes an individual notification, and build makes the
 * group summary for the same group key. Both call the item's content intent, and buildWithDefaults
 * also calls getLargeIcon and getStyle, which may block while images download.
 */
package app.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat

class DefaultNotificationFactory : NotificationFactory {

    /**
     * Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL asks for the default
     * sound, vibration and lights. Any item whose getStyle returns null gets no expanded style.
     */
    override fun buildWithDefaults(context: Context, item: NotificationItem): Notification {
        val builder = NotificationCompat.Builder(context, item.getChannel().channelId)
        builder.setSmallIcon(item.getIcon())
        builder.setLargeIcon(item.getLargeIcon())
        // sub text
        builder.setSubText(item.getSubText())
        builder.setContentTitle(item.getTitle())
        builder.setContentText(item.getContentText())
        // color
        builder.setColor(item.getColor())
        builder.setShowWhen(true)
        // priority
        builder.setPriority(item.getPriority())
        builder.setAutoCancel(true)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setStyle(item.getStyle())
        // group key
        builder.setGroup(item.getGroupKey())
        // content intent
        builder.setContentIntent(item.getContentIntent())

        return builder.build()
    }

    /**
     * Only the small icon, the project-level summary text from getBigText, the group key and the
     * intent are set. setGroupSummary(true) makes this notification stand for the whole group that
     * shares the key.
     */
    override fun build(context: Context, item: NotificationItem): Notification {
        val builder = NotificationCompat.Builder(context, item.getChannel().channelId)
        builder.setSmallIcon(item.getIcon())
        val style = NotificationCompat.BigTextStyle()
        // summary text
        style.setSummaryText(item.getBigText())
        builder.setStyle(style)
        // group key, marked as the group summary
        builder.setGroup(item.getGroupKey())
        builder.setGroupSummary(true)
        // content intent
        builder.setContentIntent(item.getContentIntent())

        return builder.build()
    }
}
