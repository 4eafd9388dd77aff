/*
 * Tests the sign-in path against the server. The email screen resolves a company key, saves it as
 * pkrs and opens the login screen. Login saves the token and permission flags in preferences and
 * opens MainActivity with the cash receipt fragment as home. For each bad input, the test expects
 * the matching toast and checks that no next activity was started. The last test replaces the
 * token on the server and expects the next request to end the session through a dialog.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Activity;

import org.junit.Test;


import app.DataSaving;
import fragments.CashVoucherFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppHarness {

    /**
     * The mixed-case email is accepted and kept as typed, and the next launch fills it in exactly
     * so.
     */
    @Test
    public void seededEmailOpensLoginAndIsFilledInNextTime() {
        Activity email = launch();
        type(email, R.id.etEmail, "Admin@AlHafiz.example");
        click(email, R.id.btnConfirmEmail);
        settle();
        assertEquals(LoginActivity.class, next(email).getClass());
        // "alhafiz" is the key that later requests send as the pkrs query parameter, as in the
        // loginAPI URL below.
        assertEquals("alhafiz", pref("pkrs"));

        assertEquals("Admin@AlHafiz.example", ((android.widget.EditText) launch().findViewById(R.id.etEmail)).getText().toString());
    }

    @Test
    public void emailChecksStayOnTheEmailScreen() {
        Activity email = launch();
        // Each row holds an input and its expected toast: empty, malformed, and well formed but
        // unknown to the server. All cases reuse the same activity.
        String[][] cases = {{"", "Plz enter email"}, {"admin@", "Plz enter valid email"}, {"nobody@alhafiz.example", "Email not verified!"}};
        for (String[] c : cases) {
            type(email, R.id.etEmail, c[0]);
            click(email, R.id.btnConfirmEmail);
            settle();
            assertEquals(c[1], toast());
            // getNextStartedActivity also takes the intent off Robolectric's queue, so each case
            // is checked only for its own click.
            assertNull(shadowOf(email).getNextStartedActivity());
        }
    }

    @Test
    public void loginSavesTheSessionAndOpensTheCashReceiptAsHome() {
        MainActivity main = login();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CashVoucherFragment);
        // The saved token must be the one the server stored for admin during this login.
        assertEquals(server.db.find("users", "uname", "admin").get("token"), pref("token"));
        // Each checked permission flag is saved in preferences with the value "1".
        assertEquals("1", pref("cash_receiptcash_receipt"));
        assertEquals("1", pref("jvvoucherinsert"));
        assertEquals("1", pref("cashreceipt"));
    }

    @Test
    public void loginChecksStayOnTheLoginScreen() {
        Activity email = launch();
        type(email, R.id.etEmail, EMAIL);
        click(email, R.id.btnConfirmEmail);
        settle();
        Activity login = next(email);
        // Each row holds a user name, a password and the expected toast. The last row is a wrong
        // password for an existing user.
        String[][] cases = {{"", "admin", "Plz enter user name"}, {"admin", "", "Plz enter password"}, {"admin", "wrong", "Invalid user name or password"}};
        for (String[] c : cases) {
            type(login, R.id.etUserName, c[0]);
            type(login, R.id.etPassword, c[1]);
            click(login, R.id.btnLogin);
            settle();
            assertEquals(c[2], toast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        // the user's permissions lack their reports part
        server.db.find("users", "uname", "admin").put("desc", "{\"vouchers\":{}}");
        // Only the password is retyped. The user name "admin" is still in its field from the last
        // case.
        type(login, R.id.etPassword, "admin");
        click(login, R.id.btnLogin);
        settle();
        assertEquals("Something went wrong! Try again.", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A login that fails on the permissions check must leave no saved session.
        assertFalse(new DataSaving().getIsLogin(login));

        // The back control finishes the login screen.
        click(login, R.id.tvBack);
        assertTrue(login.isFinishing());
    }

    @Test
    public void anExpiredTokenShowsTheDialogWhoseOkReturnsToLogin() throws Exception {
        MainActivity main = login();
        // the same user logs in elsewhere: the server issues a new token
        http(server.url() + "/index.php/welcome/loginAPI?pkrs=alhafiz", "uname=admin&pass=admin");

        // Opening Cash Payment makes a request with the old token, and the expected result is a
        // dialog with an OK button.
        openMenu(main, "Accounts", "Vouchers", "Cash Payment");
        click(dialog().findViewById(R.id.btnOk));
        // OK must start LoginActivity and finish MainActivity, so the user cannot go back into the
        // expired session.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
