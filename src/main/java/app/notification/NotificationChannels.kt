/*
 * Registers the notification channels defined by NotificationChannelSpec with the system
 * NotificationManager. createAllChannels creates all four channels. On Android 8 and later, it
 * needs to run before any notification that names one of these channel ids is posted.
 */
package app.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

@TargetApi(Build.VERSION_CODES.O)
class NotificationChannels {

    /**
     * The localised name and description come from the spec's resources. Private lockscreen
     * visibility hides the notification contents on a secure lock screen. Re-registering an
     * existing id does not reset its importance.
     */
    fun createChannel(
        context: Context,
        notificationManager: NotificationManager,
        channel: NotificationChannelSpec
    ) {
        val channelName = context.getString(channel.titleResource)
        val channelDesc = context.getString(channel.descResource)
        val notificationChannel =
            NotificationChannel(channel.channelId, channelName, channel.importance)
        notificationChannel.description = channelDesc
        notificationChannel.setShowBadge(channel.showBadge)
        notificationChannel.enableVibration(channel.enableVibration)
        notificationChannel.enableLights(channel.enableLights)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Registers the upload, comment, invitation and join channels in that order.
     */
    @TargetApi(value = Build.VERSION_CODES.O)
    fun createAllChannels(context: Context, notificationManager: NotificationManager) {
        val n = NotificationChannelSpec.UploadChannelSpec()
        createChannel(context, notificationManager, n)
        createChannel(context, notificationManager, NotificationChannelSpec.CommentChannelSpec())
        createChannel(context, notificationManager, NotificationChannelSpec.InviteChannelSpec())
        createChannel(context, notificationManager, NotificationChannelSpec.JoinChannelSpec())
    }
}
