/*
 * Turns a notification that a user joined a project into a post on the quieter join channel. The
 * text is formatted from the joining user's uid and the project name, and the large icon is that
 * user's avatar, with a gray fallback when the download fails. Tapping opens ProjectActivity for
 * the project, with MainActivity underneath it in the back stack. Notifications are grouped by
 * project id, so several joins to one project collapse under a single group.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.support.AppHelper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.zalrora.android.R
import com.zalrora.android.presentation.MainActivity
import com.zalrora.android.presentation.ProjectActivity
import androidx.core.app.TaskStackBuilder
import java.io.IOException
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import timber.log.Timber

class ProjectJoinItem(
    private val context: Context,
    private val message: NotificationMessage.JoinProjectMessage
) : NotificationItem {

    /**
     * Combining project and user, for example "p1:u7", gives each joining user a separate id. The
     * same value is the PendingIntent request code.
     */
    override fun id(): Int = "${message.projectId}:${message.userUid}".hashCode()

    override fun getTitle(): String? = null

    override fun getChannel(): NotificationChannelSpec = NotificationChannelSpec.JoinChannelSpec()

    override fun getContentText(): String = getMessageText()

    override fun getType(): String = "join"

    override fun getStyle(): NotificationCompat.Style? {
        val bigText = NotificationCompat.BigTextStyle()
        bigText.bigText(getMessageText())
        return bigText
    }

    override fun getIcon(): Int = R.drawable.ic_notification

    /**
     * On Android 8 and later, the channel's default importance governs instead of this priority.
     */
    override fun getPriority(): Int = Notification.PRIORITY_HIGH

    override fun getLargeIcon(): Bitmap = try {
        Picasso
            .with(context)
            .load(if (AppHelper.isAbsoluteUrl(message.userAvatarUrl)) message.userAvatarUrl else AppHelper.getBaseUrl(context) + message.userAvatarUrl)
            .resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height)
            .transform(CropCircleTransformation())
            .get()
    } catch (x: IOException) {
        Timber.w(x)
        null
    } ?: (BitmapFactory.decodeResource(context.resources, R.drawable.ic_user_gray))

    override fun getBigText(): String? = null

    override fun isDismissible(): Boolean = false

    override fun getColor(): Int = ContextCompat.getColor(context, R.color.primary)

    override fun getSubText(): String? = null

    /**
     * Only the project id is passed, so ProjectActivity opens the project itself rather than a
     * particular screen.
     */
    override fun getContentIntent(): PendingIntent {
        val notificationIntent = Intent(context, ProjectActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.putExtra("INTENT_KEY_PROJECT_ID", message.projectId)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
        stackBuilder.addNextIntent(notificationIntent)

        return stackBuilder.getPendingIntent(id(), PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getGroupKey(): String {
        return message.projectId
    }

    /**
     * Shared by getContentText and getStyle, so both views show the same join sentence.
     */
    private fun getMessageText() = context.getString(R.string.notification_project_join, message.userUid, message.projectName)
}
