/*
 * Converts a string key/value payload into a NotificationItem, or null.
 */
package app.notification

import android.content.Context

interface NotificationItemFactory {
    fun create(context: Context, items: Map<String, String>): NotificationItem?
}
