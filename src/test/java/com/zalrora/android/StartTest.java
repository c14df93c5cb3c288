package com.zalrora.android;

import android.content.Intent;
import android.view.View;

import com.zalrora.android.presentation.LoginActivity;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.SignUpActivity;
import com.zalrora.android.presentation.TopActivity;

import org.junit.Test;

import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private TopActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    @Test
    public void launcherShowsSignUpAndSignInThatOpenTheirScreens() {
        TopActivity top = launch();

        assertEquals(View.GONE, top.mApiUrlButton.getVisibility());
        top.mSignUpButton.performClick();
        assertEquals(SignUpActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
        top.mSignInButton.performClick();
        assertEquals(LoginActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
    }

    @Test
    public void storedSessionOpensTheProjectList() {
        AppHelper.saveCookie("_stub_session=1", app);

        TopActivity top = launch();

        assertEquals(MainActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
        assertTrue(top.isFinishing());
    }
}
