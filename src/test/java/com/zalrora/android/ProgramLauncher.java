package com.zalrora.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalrora.android.presentation.TopActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.support.AppHelper;
import stubserver.StubServer;

/**
 * Starts the program (not a test; the README's start command runs it): the stand-in server on
 * localhost, then the app as Android starts it, from the manifest's Application and launcher
 * activity, with the API-host setting pointing at the stand-in. Saves a screenshot of the first
 * screen to target/screenshots/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 8080));
        ProttApplication app = (ProttApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppHelper.PREF_API_HOST, server.baseUrl()).commit();
        app.setupApi();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TopActivity top = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();

        View root = top.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        File file = new File("target/screenshots/first-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + top.getLocalClassName() + " against " + server.baseUrl()
                + "; screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
