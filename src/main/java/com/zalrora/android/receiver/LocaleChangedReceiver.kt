/*
 * Responds only to locale-change broadcasts by calling NotificationChannels.createAllChannels with
 * the system NotificationManager. Below API 26, where notification channels do not exist, it does
 * nothing.
 */
package com.zalrora.android.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.notification.NotificationChannels

class LocaleChangedReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val compat = NotificationChannels()
        compat.createAllChannels(context, manager)
      }
    }
  }

}
