package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import b.h.c.t_2
import com.zalrora.android.R
import com.zalrora.android.presentation.TopActivity
import e.h.b.l_2
import e.h.b.n_2
import java.io.IOException
import timber.log.Timber

class ProjectInvitationItem(
    private val context: Context,
    private val message: NotificationMessage.InviteProjectMessage
) : Notification2 {

    /**
     * Keyed by project only, so a second invitation to the same project replaces the first.
     */
    override fun id(): Int = message.projectId.hashCode()

    /**
     * There is no title; the full message is both the content text and the big text.
     */
    override fun getTitle(): String? = null

    override fun getChannel(): NotificationChannelSpec = NotificationChannelSpec.InviteChannelSpec()

    override fun getContentText(): String = getMessageText()

    override fun getType(): String = "invite"

    override fun getStyle(): n_2? {
        val bigText = l_2()
        bigText.b(getMessageText())
        return bigText
    }

    override fun getIcon(): Int = R.drawable.ic_notification

    override fun getPriority(): Int = Notification.PRIORITY_HIGH

    override fun getLargeIcon(): Bitmap = try {
        t_2
            .f(context)
            .d(b.e.a.c.a_2.g(context, message.ownerAvatarUrl))
            .g(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height)
            .h(m.a.a.a.a_2())
            .b()
    } catch (x: IOException) {
        Timber.w(x)
        null
    } ?: (BitmapFactory.decodeResource(context.resources, R.drawable.ic_user_gray))

    override fun getBigText(): String? = null

    override fun isDismissible(): Boolean = false

    override fun getColor(): Int = e.h.c.a_2.a(context, R.color.primary)

    override fun getSubText(): String? = null

    /**
     * Opens TopActivity with no extras, so tapping does not go to the invited project.
     */
    override fun getContentIntent(): PendingIntent {
        val notificationIntent = Intent(context, TopActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getGroupKey(): String {
        // Uses the same project group key as comment and join notifications.
        return message.projectId
    }

    private fun getMessageText() = context.getString(R.string.notification_project_invitation, message.ownerName, message.projectName)
}
