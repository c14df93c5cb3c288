/*
 * Turns a project invitation into a notification that carries no title. The body text is formatted
 * from the owner's uid and the project name, and it is used both as the content text and as the
 * expanded big text. The large icon is the owner's avatar, downloaded synchronously and cropped to
 * a circle, with a gray user image as the fallback. Tapping opens TopActivity.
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
import com.zalrora.android.presentation.TopActivity
import java.io.IOException
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import timber.log.Timber

class ProjectInvitationItem(
    private val context: Context,
    private val message: NotificationMessage.InviteProjectMessage
) : NotificationItem {

    /**
     * Keyed only on the project, so a second invitation to the same project produces the same id.
     */
    override fun id(): Int = message.projectId.hashCode()

    /**
     * With no title, the formatted invitation sentence in the content text is the only visible
     * message.
     */
    override fun getTitle(): String? = null

    override fun getChannel(): NotificationChannelSpec = NotificationChannelSpec.InviteChannelSpec()

    override fun getContentText(): String = getMessageText()

    override fun getType(): String = "invite"

    override fun getStyle(): NotificationCompat.Style? {
        val bigText = NotificationCompat.BigTextStyle()
        bigText.bigText(getMessageText())
        return bigText
    }

    override fun getIcon(): Int = R.drawable.ic_notification

    override fun getPriority(): Int = Notification.PRIORITY_HIGH

    override fun getLargeIcon(): Bitmap = try {
        Picasso
            .with(context)
            .load(if (AppHelper.isAbsoluteUrl(message.ownerAvatarUrl)) message.ownerAvatarUrl else AppHelper.getBaseUrl(context) + message.ownerAvatarUrl)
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
     * Request code 0 and no extras mean every invitation shares one PendingIntent, which
     * FLAG_UPDATE_CURRENT keeps updating.
     */
    override fun getContentIntent(): PendingIntent {
        val notificationIntent = Intent(context, TopActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getGroupKey(): String {
        return message.projectId
    }

    /**
     * Shared by getContentText and getStyle, so the collapsed and expanded views show the same
     * sentence.
     */
    private fun getMessageText() = context.getString(R.string.notification_project_invitation, message.ownerUid, message.projectName)
}
