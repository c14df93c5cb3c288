/*
 * Exercises sign-up, log-in, password reset and the tutorial, starting each screen from the button
 * on the launch screen that leads to it. Results are checked against the test server, the local
 * account table and the stored auth token. Waits cover the screens that move on only after a
 * server answer.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalrora.android.AppTestBase;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.AccountDao;

import org.junit.Test;

import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, forgot password and the tutorial, from the screens the app opens. */
public class AccountTest extends AppTestBase {

    /**
     * Launches the launch screen, clicks the button with the given id and starts the activity that
     * the click requested, returning it typed as the caller's variable.
     */
    private <T extends android.app.Activity> T fromTop(int button) {
        TopActivity top = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        top.findViewById(button).performClick();
        return start(shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void signUpStoresTheAccountAndOpensTheTutorial() throws Exception {
        SignUpActivity signUp = fromTop(R.id.button_sign_up);
        signUp.uidEditText.setText("alice");
        signUp.emailEditText.setText("alice@example.com");
        signUp.passwordEditText.setText("password1");
        signUp.signUpButton.performClick();

        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still finds it.
        await(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(TutorialActivity.class, classOf(shadowOf(signUp).getNextStartedActivity()));
        assertEquals("alice@example.com", new AccountDao(app).findForFirst().getEmail());
        // A stored auth token after sign-up shows that the session was kept, not only the account
        // row.
        assertTrue(AppHelper.getAuthToken(app) != null);
        // The server's own record must hold the uid typed on the form.
        assertTrue(server.call("alice@example.com", "GET", "/api/users/me.json", null).contains("\"uid\":\"alice\""));
    }

    @Test
    public void signUpRefusesAnEmptyEmailBeforeSending() {
        SignUpActivity signUp = fromTop(R.id.button_sign_up);
        signUp.uidEditText.setText("bob");
        signUp.passwordEditText.setText("password1");
        signUp.signUpButton.performClick();

        // The empty email is caught on the form and shown on the email field.
        assertEquals(signUp.getString(R.string.error_invalid_email), signUp.emailInputLayout.getError());
        // The button stays enabled because nothing was sent, so the user can correct the field and
        // try again.
        assertTrue(signUp.signUpButton.isEnabled());
    }

    @Test
    public void logInOpensTheProjectListOnceTheTutorialWasSeen() throws Exception {
        server.addAccount("carol", "carol@example.com", "password1");
        // Setting PROTT_TUTORIAL to false marks the tutorial as seen, so a log-in goes to the
        // project list and not to the tutorial.
        AppHelper.putBoolean("PROTT_TUTORIAL", false, app);
        LoginActivity login = fromTop(R.id.button_sign_in);
        login.emailField.setText("carol@example.com");
        login.passwordField.setText("password1");
        login.signInButton.performClick();

        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
        assertEquals("carol", new AccountDao(app).findForFirst().getUid());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndEnablesTheButton() throws Exception {
        server.addAccount("dave", "dave@example.com", "password1");
        LoginActivity login = fromTop(R.id.button_sign_in);
        login.emailField.setText("dave@example.com");
        login.passwordField.setText("wrong");
        login.signInButton.performClick();

        // The error on the password field comes from the server's refusal, so the test waits for
        // it.
        await(() -> login.passwordLayout.getError() != null);
        assertTrue(login.signInButton.isEnabled());
        // No activity was started, so a failed log-in leaves the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheMailAndRefusesAnInvalidAddress() throws Exception {
        server.addAccount("erin", "erin@example.com", "password1");
        LoginActivity login = fromTop(R.id.button_sign_in);
        login.forgotPasswordView.performClick();
        ForgotPasswordActivity forgot = start(shadowOf(login).getNextStartedActivity());

        forgot.mEmailField.setText("not-an-address");
        forgot.mSendButton.performClick();
        // An address without a valid form is refused on the screen before anything is sent.
        assertEquals(forgot.getString(R.string.error_invalid_email), forgot.mEmailInputLayout.getError());

        forgot.mEmailField.setText("erin@example.com");
        forgot.mSendButton.performClick();
        await(forgot::isFinishing);
        // Exactly one mail counts, so the refused address above sent none.
        assertEquals(1, server.mails().size());
    }

    @Test
    public void tutorialClearsItsFlagAndItsLastPageOpensTheProjectList() {
        TutorialActivity tutorial = start(new Intent(app, TutorialActivity.class));
        // The default passed to getBoolean is true, so reading false proves that starting the
        // tutorial wrote the flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PROTT_TUTORIAL", true));

        // Jumps to page index 3 without animation; the idle below lets the pager lay out that page
        // and its neighbours.
        tutorial.mViewPager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pager keeps several pages as children, so the loop clicks any start button that is
        // visible among them, which the test expects to be the one on page 3.
        for (int i = 0; i < tutorial.mViewPager.getChildCount(); i++) {
            View start = tutorial.mViewPager.getChildAt(i).findViewById(R.id.start_button);
            if (start.getVisibility() == View.VISIBLE) start.performClick();
        }
        assertEquals(MainActivity.class, classOf(shadowOf(tutorial).getNextStartedActivity()));
    }
}
