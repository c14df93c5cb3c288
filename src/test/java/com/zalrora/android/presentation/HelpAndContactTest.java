/*
 * Opens the project list's drawer rows for help and contact and checks the intents they fire. Help
 * views the help page URL, and contact wraps a send-to intent addressed to the contact email.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.widget.ListView;

import com.zalrora.android.AppTestBase;
import com.zalrora.android.R;

import org.junit.Test;

import app.ui.handlers.MenuAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help page and the contact mail, from the project list's drawer. */
public class HelpAndContactTest extends AppTestBase {

    /**
     * Finds the drawer row whose item type name matches, clicks it and returns the intent it
     * started; if no row matches, the test fails with an AssertionError.
     */
    private Intent choose(MainActivity main, String type) {
        ListView list = main.navigationList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuAdapter.Item) list.getAdapter().getItem(i)).type.name().equals(type)) {
                list.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer row " + type);
    }

    @Test
    public void helpOpensTheHelpPageAndContactComposesAMail() throws Exception {
        signIn("oli@example.com", "password1");
        MainActivity main = start(new Intent(app, MainActivity.class));

        Intent help = choose(main, "HELP");
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(main.getString(R.string.url_help_page), help.getDataString());

        // The contact row starts a chooser, so the mail intent itself is read from its
        // EXTRA_INTENT.
        Intent contact = choose(main, "CONTACT").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        // The scheme-specific part of the send-to data Uri is the address, which must equal the
        // contact_email resource.
        assertEquals(main.getString(R.string.contact_email), contact.getData().getSchemeSpecificPart());
    }
}
