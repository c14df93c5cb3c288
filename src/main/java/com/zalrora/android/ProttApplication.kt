/*
 * Sets up process-wide services once, when the Android process starts. onCreate first plants a
 * Timber logging tree so that all later Timber calls have somewhere to go. It then builds the
 * analytics service, tries to update the security provider and registers the shared Picasso
 * instance. setupApi then fills apiComponent, and notification channels and Stetho follow only on
 * the platform versions and build types that allow them. Both lateinit fields are assigned only
 * inside onCreate, so code that reads them earlier fails.
 */
package com.zalrora.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.common.AppDependencies
import app.payment.network.moshi.MoshiProvider
import app.payment.network.retrofit.RetrofitFactory
import app.support.AppHelper
import app.support.HttpClientFactory
import app.tracking.CompositeAnalyticsService
import app.tracking.FirebaseAnalyticsService
import app.notification.NotificationChannels
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.stetho.Stetho
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import timber.log.Timber

class ProttApplication : Application() {

    /**
     * Reading this before setupApi has run throws UninitializedPropertyAccessException.
     */
    lateinit var apiComponent: AppDependencies
    lateinit var appComponent: CompositeAnalyticsService

    /**
     * Builds a RetrofitFactory from the app's HTTP client, the host returned by AppHelper and a
     * new MoshiProvider, then wraps it in AppDependencies. Each call replaces apiComponent with a
     * newly built instance.
     */
    fun setupApi() {
        val client = HttpClientFactory.getClient(this)
        val url = AppHelper.getApiHost(this)
        val moshi = MoshiProvider()
        val retrofitFactory = RetrofitFactory(client, url, moshi)

        this.apiComponent = AppDependencies(this, retrofitFactory)
    }

    override fun onCreate() {
        super.onCreate()

        // Debug builds plant Timber.DebugTree(); every other build type plants CrashReportingTree instead.
        if (BuildConfig.BUILD_TYPE == "debug") {
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(CrashReportingTree())
        }

        Timber.d("on ProttApplication create")

        appComponent = CompositeAnalyticsService(FirebaseAnalyticsService(this))

        // If the provider update fails, the error is only logged as a warning and startup
        // continues with the existing provider.
        try {
            ProviderInstaller.installIfNeeded(this)
            Timber.d("Provider Installed")
        } catch (ex: Exception) {
            Timber.w(ex, "Provider InstallFailed")
        }

        // shared singleton built on the app's HTTP client; a second assignment throws rather
        // than replacing the instance, so this must run only once per process.
        Picasso.setSingletonInstance(
            Picasso.Builder(applicationContext)
                .downloader(OkHttp3Downloader(HttpClientFactory.getClient(this)))
                .build()
        )

        setupApi()

        // Notification channels exist only from API 26 (O) onward, so older devices skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannels().createAllChannels(this, mNotificationManager)
        }

        // Stetho starts for every build type except "release", so debug and any other type get it.
        if (BuildConfig.BUILD_TYPE != "release") {
            Stetho.initializeWithDefaults(this)
        }
    }

    class CrashReportingTree : Timber.Tree() {
        /**
         * Timber checks this before calling log, so VERBOSE and DEBUG messages are dropped and
         * only INFO and above reach Crashlytics.
         */
        override fun isLoggable(tag: String?, priority: Int): Boolean {
            return priority >= Log.INFO
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE) {
                return
            }

            val crashlytics = FirebaseCrashlytics.getInstance()
            // The "D/" prefix is added at every priority, so a warning with tag "Api" and message
            // "timeout" is stored as "D/Api: timeout".
            crashlytics.log("D/$tag: $message")

            // A throwable is recorded as a non-fatal exception only at ERROR priority. At INFO or
            // WARN only the message text is kept.
            if (t != null) {
                if (priority == Log.ERROR) {
                    crashlytics.recordException(t)
                }
            }
        }
    }

    companion object {
        /**
         * This runs once when the class is initialised, before any instance's onCreate, so vector
         * drawable compat is on before any resources are loaded.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
