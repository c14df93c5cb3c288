package com.zalrora.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.cache.BitmapCache;
import app.cache.GestureCache;
import app.cache.OrganizationCache;
import app.cache.ProjectCache;
import app.cache.ScreenCache;
import app.cache.TransitionCache;
import app.domain.usecase.AccountRepositoryImpl;
import app.support.AppHelper;
import app.support.HttpClientFactory;
import app.support.BusProvider;

import butterknife.internal.DebouncingOnClickListener;


import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.Picasso;
import com.zalrora.android.domain.model.Account;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app as Robolectric starts it from the manifest, pointed at a
 * stand-in server of its own through the API-host setting.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    /**
     * Robolectric's runner, which drops Picasso's singleton before the app is created: a thread of
     * the previous test may have made one after that test ended, and the app sets its own.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /** Sandboxes whose app has been created once, so Picasso's class is ready there. */
        private static final Set<Sandbox> started = new HashSet<>();

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
                throws Throwable {
            if (!started.add(sandbox)) {
                Field picasso = sandbox.bootstrappedClass(Picasso.class).getDeclaredField("singleton");
                picasso.setAccessible(true);
                picasso.set(null, null);
            }
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    protected StubServer server;
    protected ProttApplication app;

    @Before
    public void startServer() throws Exception {
        // Cleared before the app is created: work a finished test left running may have made one.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = StubServer.start(0);
        app = (ProttApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppHelper.PREF_API_HOST, server.baseUrl()).commit();
        // The Retrofit 2 services read the host when they are built.
        app.setupApi();
    }

    /** The app keeps process-wide singletons that a real process would lose between runs. */
    @After
    public void resetProcess() throws Exception {
        server.stop();
        // A debounced click re-enables clicks by a post that a finished test never runs.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        HttpClientFactory.client = null;
        // Screens left open stay registered on the app's bus.
        BusProvider.bus = new Bus(ThreadEnforcer.ANY);
        AppHelper.currentActivity = null;
        BitmapCache.instance = null;
        GestureCache.sInstance = null;
        OrganizationCache.instance = null;
        ProjectCache.instance = null;
        ScreenCache.sInstance = null;
        TransitionCache.sInstance = null;
    }

    /** Signs in through the app's own sign-in chain (session cookie and local account). */
    protected Account signIn(String email, String password) {
        server.addAccount(email.substring(0, email.indexOf('@')), email, password);
        return new AccountRepositoryImpl(app).signIn(email, password).toBlocking().single();
    }

    /** Starts an activity with the intent the app built, as Android would, with window focus. */
    protected static <T extends Activity> T start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().windowFocusChanged(true).get();
    }

    /** The next service of the given class the app started; screens also bind the feedback tool's. */
    protected Intent nextStartedService(Class<?> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The activity a started intent names. */
    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; network work runs on real threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
