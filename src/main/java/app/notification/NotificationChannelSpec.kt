/*
 * Holds fixed settings for each notification channel, one subclass per channel. Items return an
 * instance from getChannel, and the builder reads its channelId. NotificationChannels turns an
 * instance into a registered platform channel, resolving the title and description string
 * resources. The channelId strings must stay stable, because channels are looked up by id.
 */
package app.notification

import android.annotation.TargetApi
import android.app.NotificationManager
import android.os.Build
import com.zalrora.android.R

@TargetApi(Build.VERSION_CODES.O)
sealed class NotificationChannelSpec(
    val channelId: String,
    val titleResource: Int,
    val descResource: Int,
    val importance: Int,
    val showBadge: Boolean,
    val enableVibration: Boolean,
    val enableLights: Boolean
) {

    class CommentChannelSpec : NotificationChannelSpec(
        "comment", R.string.notification_channel_comment,
        R.string.notification_channel_comment_desc,
        NotificationManager.IMPORTANCE_HIGH,
        true,
        true,
        true
    )

    class InviteChannelSpec : NotificationChannelSpec(
        "invite_project", R.string.notification_channel_project_invitation,
        R.string.notification_channel_project_invitation_desc,
        NotificationManager.IMPORTANCE_HIGH,
        true,
        true,
        true
    )

    /**
     * Project joins are quieter than comments and invitations: default importance, with no badge,
     * vibration or lights.
     */
    class JoinChannelSpec : NotificationChannelSpec(
        "join_project", R.string.notification_channel_project_join,
        R.string.notification_channel_project_join_desc,
        NotificationManager.IMPORTANCE_DEFAULT,
        false,
        false,
        false
    )

    /**
     * Uploads use low importance and show a badge, with vibration and lights off.
     */
    class UploadChannelSpec : NotificationChannelSpec(
        "upload", R.string.notification_channel_screen_upload,
        R.string.notification_channel_screen_upload_desc,
        NotificationManager.IMPORTANCE_LOW,
        true,
        false,
        false
    )
}
