/*
 * Turns a push payload map into a NotificationItem. The "type" entry selects a NotificationMessage
 * subclass, which reads its own fields from the same map. That message is then wrapped in its
 * matching item class. Any type without an item class yields null.
 */
package app.notification

import android.content.Context
import app.notification.NotificationMessage.CommentMessage
import app.notification.NotificationMessage.InviteProjectMessage
import app.notification.NotificationMessage.JoinProjectMessage
import app.notification.NotificationMessage.MessageType.COMMENT
import app.notification.NotificationMessage.MessageType.INVITE_PROJECT
import app.notification.NotificationMessage.MessageType.JOIN_PROJECT
import app.notification.NotificationMessage.MessageType.UNKNOWN
import timber.log.Timber

class DefaultNotificationItemFactory : NotificationItemFactory {

    override fun create(context: Context, data: Map<String, String>): NotificationItem? {

        Timber.v("type:${data["type"]}")

        // A missing "type" key or an unlisted value such as "foo" matches no constant and falls
        // back to UNKNOWN.
        val type = NotificationMessage.MessageType.values()
            .find { it.value == data["type"] } ?: UNKNOWN

        val message = when (type) {

            COMMENT -> CommentMessage(data)

            JOIN_PROJECT ->
                JoinProjectMessage(data)

            INVITE_PROJECT ->
                InviteProjectMessage(data)

            else -> NotificationMessage.UnknownMessage()
        }

        // Dispatches on the message class, so UnknownMessage reaches the else branch.
        return when (message) {

            is CommentMessage -> {
                CommentNotificationItem(context, message)
            }

            is InviteProjectMessage -> {
                ProjectInvitationItem(context,message)
            }

            is JoinProjectMessage -> {
                ProjectJoinItem(context,message)
            }

            else -> {
                Timber.w("Unknown message")
                // Callers must handle null, which comes back for every UNKNOWN type.
                null
            }
        }
    }
}
