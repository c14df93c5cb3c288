package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import b.h.c.t_2
import com.zalrora.android.R
import com.zalrora.android.presentation.MainActivity
import com.zalrora.android.presentation.ProjectActivity
import e.h.b.l_2
import e.h.b.n_2
import e.h.b.s_2
import java.io.IOException
import timber.log.Timber

class ProjectJoinItem(
    private val context: Context,
    private val message: NotificationMessage.JoinProjectMessage
) : Notification2 {

    /**
     * Keyed by project and user, for example "p1:u7". Each joining member gets a separate
     * notification, and a repeated join by the same user replaces it.
     */
    override fun id(): Int = "${message.projectId}:${message.userUid}".hashCode()

    override fun getTitle(): String? = null

    /**
     * This channel has default importance even though getPriority returns high. On O and later,
     * the channel importance decides.
     */
    override fun getChannel(): NotificationChannelSpec = NotificationChannelSpec.JoinChannelSpec()

    override fun getContentText(): String = getMessageText()

    override fun getType(): String = "join"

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
            .d(b.e.a.c.a_2.g(context, message.userAvatarUrl))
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

    override fun getContentIntent(): PendingIntent {
        // Opens ProjectActivity for the project. Only the project ID is passed, with no screen ID.
        val notificationIntent = Intent(context, ProjectActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.putExtra("INTENT_KEY_PROJECT_ID", message.projectId)

        val stackBuilder = s_2(context)
        stackBuilder.f(ComponentName(stackBuilder.d, MainActivity::class.java))
        stackBuilder.c.add(notificationIntent)

        return stackBuilder.g(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getGroupKey(): String {
        return message.projectId
    }

    /**
     * The message is filled with the user UID, not a display name.
     */
    private fun getMessageText() = context.getString(R.string.notification_project_join, message.userUid, message.projectName)
}
