package app.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat

interface NotificationItem {
    fun id():            Int
    fun getType():       String
    fun getChannel():    NotificationChannelSpec
    fun getTitle():      String?
    fun getContentText(): String
    /**
     * Only title, bigText, subText, style, groupKey and contentIntent may be null.
     */
    fun getBigText():    String?
    fun getSubText():    String?
    fun getStyle():      NotificationCompat.Style?
    fun getLargeIcon():  Bitmap
    fun isDismissible(): Boolean
    fun getGroupKey():   String?
    fun getPriority():   Int
    fun getIcon():       Int
    fun getColor():      Int
    fun getContentIntent(): PendingIntent?

    /** The notification is posted under its type, so a screen can cancel it by type and id. */
    fun tag(): String = getType()
    fun group(): String? = getGroupKey()
    /**
     * The group's summary is posted under the notification's tag with the group's hash as id, so a
     * notification keyed by its group alone (an invitation, keyed by project) gets none: the summary
     * would replace it.
     */
    fun isGrouped(): Boolean = getGroupKey() != null && getGroupKey().hashCode() != id()
}
