package app.notification

import android.app.Notification
import android.content.Context
import e.h.b.l_2
import e.h.b.m_2
import e.h.b.n_2

class DefaultNotificationFactory : NotificationFactory {

    /**
     * The full notification for one item, posted on that item's own channel.
     */
    override fun buildWithDefaults(context: Context, item: Notification2): Notification {
        val builder = m_2(context, item.getChannel().channelId)
        builder.x.icon = item.getIcon()
        builder.f(item.getLargeIcon())
        // sub text
        builder.l = m_2.b(item.getSubText())
        builder.d(item.getTitle())
        builder.c(item.getContentText())
        // color
        builder.t = item.getColor()
        builder.j = true
        // priority
        builder.i = item.getPriority()
        builder.e(Notification.FLAG_AUTO_CANCEL, true)
        val notification = builder.x
        // Replaces the defaults with DEFAULT_ALL. On O and later, the channel settings decide
        // sound, vibration and lights instead.
        notification.defaults = Notification.DEFAULT_ALL
        // ORs into the existing flags so flags that are already set are kept.
        notification.flags = Notification.FLAG_SHOW_LIGHTS or notification.flags
        builder.h(item.getStyle())
        // group key
        builder.p = item.getGroupKey()
        // content intent
        builder.f = item.getContentIntent()

        return builder.a()
    }

    /**
     * The summary entry for the item's group key. It carries only the small icon, getBigText and
     * the content intent.
     */
    override fun build(context: Context, item: Notification2): Notification {
        val builder = m_2(context, item.getChannel().channelId)
        builder.x.icon = item.getIcon()
        val style: n_2 = l_2()
        // summary text
        style.c = m_2.b(item.getBigText())
        style.d = true
        builder.h(style)
        // group key, marked as the group summary
        builder.p = item.getGroupKey()
        builder.q = true
        // content intent
        builder.f = item.getContentIntent()

        return builder.a()
    }
}
