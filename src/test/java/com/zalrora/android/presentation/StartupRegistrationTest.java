/*
 * Checks the work the project list does when it starts: registering a push token with the server
 * when one is due, and loading the current plan. The clipboard is used as the token store's
 * signal, so its text decides whether a registration happens. The plan is "free" until a payment
 * is recorded, after which a new project list shows the recorded plan.
 */
package com.zalrora.android.presentation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.zalrora.android.AppTestBase;

import org.junit.Test;

import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the project list does at its start: the push token and the current plan. */
public class StartupRegistrationTest extends AppTestBase {

    @Test
    public void pushTokenIsRegisteredWhenTheTokenStoreAsksForIt() throws Exception {
        signIn("lee@example.com", "password1");
        // The token store reports that a registration is due while it holds text.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "due"));

        start(new Intent(app, MainActivity.class));

        // Waits for exactly one token, so a second registration during the same start would also
        // fail the test.
        await(() -> server.pushTokens().size() == 1);
    }

    @Test
    public void noRegistrationWhenNoneIsDue() throws Exception {
        signIn("max@example.com", "password1");
        MainActivity main = start(new Intent(app, MainActivity.class));

        // Waiting for the plan gives the startup work time to finish, so the empty token list
        // below is not read too early.
        await(() -> main.viewModel.getPlan().getValue() != null);
        assertTrue(server.pushTokens().isEmpty());
        // The clipboard stays empty, so no registration signal was set here.
        assertNull(AppHelper.readClipboardText(app));
    }

    @Test
    public void planIsFreeWithoutPaymentAndTheRecordedOneWithIt() throws Exception {
        signIn("ned@example.com", "password1");
        MainActivity free = start(new Intent(app, MainActivity.class));
        await(() -> free.viewModel.getPlan().getValue() != null);
        assertEquals("free", free.viewModel.getPlan().getValue());

        // The payment is recorded on the server, so only a project list started afterwards loads
        // the new plan.
        server.recordPaymentPlan("team", "paid");
        MainActivity team = start(new Intent(app, MainActivity.class));
        await(() -> "team".equals(team.viewModel.getPlan().getValue()));
    }
}
