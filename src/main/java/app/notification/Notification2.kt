package app.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import e.h.b.n_2

interface Notification2 {
    fun id():            Int
    val type:            String
    val channel:         NotificationChannelSpec
    val title:           String
    val contentText:     String
    /**
     * Only bigText, subText, groupKey and contentIntent may be null.
     */
    val bigText:         String?
    val subText:         String?
    val style:           n_2
    val largeIcon:       Bitmap
    val isDismissible:   Boolean
    val groupKey:        String?
    val priority:        Int
    val icon:            Int
    val color:           Int
    val contentIntent:   PendingIntent?
}
