package app.notification

import e.h.b.q_2

/**
 * Bundles the three notification collaborators so they travel as one value.
 */
class NotificationComponents(
    val notificationManager: q_2,
    val resolver: NotificationItemFactory,
    val notificationBuilder: NotificationFactory,
)
