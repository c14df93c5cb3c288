package com.zalrora.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.common.AppDependencies
import app.client.core.common.PreferenceUtils
import app.payment.network.moshi.MoshiProvider
import app.payment.network.retrofit.RetrofitFactory
import app.client.core.platform.ProttHttpClient
import app.tracking.CompositeAnalyticsService
import app.tracking.FirebaseAnalyticsService
import app.notification.NotificationChannels
import b.e.b.h.d_2
import b.e.b.h.e.k.i_2
import b.e.b.h.e.k.m_2
import b.e.b.h.e.k.n_2
import com.facebook.stetho.Stetho
import e.b.c.k_2
import e.b.i.e1
import java.util.Date
import timber.log.Timber

class ProttApplication : Application() {

    lateinit var apiComponent: AppDependencies
    lateinit var appComponent: CompositeAnalyticsService

    fun setupApi() {
        val client = ProttHttpClient.get(this)
        val url = PreferenceUtils.getApiHost(this)
        val moshi = MoshiProvider.moshi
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

        // A failure here is only logged, and startup continues without it.
        try {
            b.e.a.b.k.a_2.a(this)
            Timber.d("Provider Installed")
        } catch (ex: Exception) {
            Timber.w(ex, "Provider InstallFailed")
        }

        // shared singleton built on the app's HTTP client
        val appContext = applicationContext
        val downloader = b.f.a.a_2(ProttHttpClient.get(this))
        val cache = b.h.c.m_2(appContext)
        val service = b.h.c.v()
        val transformer = b.h.c.t_2.f_2.a
        val stats = b.h.c.a0(cache)
        val dispatcher = b.h.c.i_2(appContext, service, b.h.c.t_2.o, downloader, cache, stats)
        val instance = b.h.c.t_2(appContext, dispatcher, cache, null, transformer, null, stats, null, false, false)
        // A second assignment throws rather than replacing the instance, so this block must run
        // only once per process.
        synchronized(b.h.c.t_2::class.java) {
            if (b.h.c.t_2.p != null) {
                throw IllegalStateException("Singleton instance already exists.")
            }
            b.h.c.t_2.p = instance
        }

        // The host comes from preferences, so calling setupApi again rebuilds apiComponent against
        // the currently stored host.
        setupApi()

        // Channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannels().createChannels(this, mNotificationManager)
        }

        // Stetho starts in every non-release build type, not just debug.
        if (BuildConfig.BUILD_TYPE != "release") {
            Stetho.initializeWithDefaults(this)
        }
    }

    class CrashReportingTree : Timber.Tree() {
        /**
         * Returns true only for INFO and above.
         */
        override fun i(tag: String?, priority: Int): Boolean {
            return priority >= Log.INFO
        }

        override fun j(priority: Int, tag: String?, message: String, t: Throwable?) {
            // VERBOSE messages return before anything is recorded.
            if (priority == Log.VERBOSE) {
                return
            }

            val crashlytics = d_2.a()
            // Every priority gets the "D/" prefix; a null tag gives "D/null: message".
            val text = "D/$tag: $message"
            val core = crashlytics.a
            // This is the milliseconds elapsed since core.d.
            val elapsed = System.currentTimeMillis() - core.d
            val controller = core.g
            controller.f.b(m_2(controller, elapsed, text))

            // A throwable is forwarded only at ERROR; at lower priorities only the text is
            // recorded.
            if (t != null) {
                if (priority == Log.ERROR) {
                    val errorController = crashlytics.a.g
                    val thread = Thread.currentThread()
                    val date = Date()
                    val worker = errorController.f
                    val task = n_2(errorController, date, t, thread)
                    worker.b(i_2(worker, task))
                }
            }
        }
    }

    companion object {
        init {
            // reading the field initialises the delegate class before the flag is set
            k_2.c
            e1.a = true
        }
    }
}
