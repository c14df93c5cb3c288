/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived logs the
 * message, then asks the lazily built NotificationComponents' resolver to turn the data map into a
 * notification and posts it under that notification's tag and id. On API 24 and up, a grouped
 * notification is posted a second time with the group's hash code as its id. onNewToken sends the
 * new token through the register-token use case from the application's component, and the two
 * nested consumers log the result or the error.
 */
package com.zalrora.android.services.fcm

import android.annotation.SuppressLint
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.domain.model.FcmToken
import app.domain.repository.Resource
import app.notification.DefaultNotificationFactory
import app.notification.NotificationComponents
import app.notification.DefaultNotificationItemFactory
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalrora.android.ProttApplication
import io.reactivex.functions.Consumer
import timber.log.Timber

class ProttFirebaseMessagingService : FirebaseMessagingService() {

  /**
   * Lazy because applicationContext is only usable once the service is attached.
   */
  private val notificationPresenter: NotificationComponents by lazy {
    NotificationComponents(
      NotificationManagerCompat.from(applicationContext),
      DefaultNotificationItemFactory(),
      DefaultNotificationFactory()
    )
  }

  /**
   * Requires the application to be a ProttApplication, otherwise the cast throws.
   */
  private val repository by lazy {
    (application as ProttApplication).apiComponent.registerFcmTokenUseCase.value
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Timber.v("onMessageReceived")
    Timber.v(" from ${remoteMessage.from}")
    Timber.v(" messageId ${remoteMessage.messageId}")
    Timber.v(" messageType ${remoteMessage.messageType}")

    Timber.v(" data start -----------")
    for ((key, value) in remoteMessage.data) {
      Timber.v("  $key:$value")
    }
    Timber.v(" data end -----------")

    notificationPresenter.run {
      // A null from the resolver means nothing is posted.
      resolver.create(applicationContext, remoteMessage.data)?.let { notification ->
        notificationManager.notify(
          notification.tag(),
          notification.id(),
          notificationBuilder.buildWithDefaults(applicationContext, notification)
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notification.isGrouped()) {
          notificationManager.notify(
            notification.tag(),
            notification.group()?.hashCode() ?: 0,
            notificationBuilder.build(applicationContext, notification)
          )
        }

      }
    }
  }

  @SuppressLint("CheckResult")
  override fun onNewToken(token: String) {
    Timber.v("onNewToken $token")
    // The returned subscription is discarded, which is what the lint suppression covers.
    repository.registerToken(FcmToken(token))
      .subscribe(
        TokenRegisterConsumer.instance,
        TokenRegisterErrorConsumer.instance
      )
  }

  class TokenRegisterConsumer<T> : Consumer<T> {

    /**
     * Assumes the emitted value is a Resource, so any other type throws on the cast.
     */
    override fun accept(o: T & Any) {
      if ((o as Resource<*>).isSuccess) {
        Timber.i("Register token successful")
      } else {
        Timber.i("Register token failure")
      }
    }

    companion object {
      val instance = TokenRegisterConsumer<Any>()
    }
  }

  class TokenRegisterErrorConsumer<T> : Consumer<T> {
    override fun accept(o: T & Any) {
      Timber.w(o as Throwable)
    }

    companion object {
      val instance = TokenRegisterErrorConsumer<Any>()
    }
  }

}
