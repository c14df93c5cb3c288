/*
 * Bundles the notification manager, item factory and notification factory so they travel together.
 */
package app.notification

import androidx.core.app.NotificationManagerCompat

class NotificationComponents(
    val notificationManager: NotificationManagerCompat,
    val resolver: NotificationItemFactory,
    val notificationBuilder: NotificationFactory,
)
