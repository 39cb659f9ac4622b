/*
 * Exercises the SignIn activity against the AppServer. Good credentials finish it, start
 * VelvizaHomePage and store a session key. A wrong password keeps it open with a message and no
 * key, and an empty field is caught before any request. The session key is cleared before each
 * test, so a key found afterwards can only come from that test's sign-in.
 */
package com.velviza.estimates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppServer appServer;

    @Before
    public void startServer() throws Exception {
        appServer = new AppServer();
        VelvizaGlobalConfigData.setSessionKey(null);
    }

    @After
    public void stopServer() {
        appServer.stop();
    }

    static SignIn signIn(String user, String password) {
        // Builds a fully set up activity, types both fields and taps sign in; any asynchronous
        // answer is left for the caller to wait on.
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        return signIn;
    }

    @Test
    public void goodLoginOpensHomePage() throws Exception {
        final SignIn signIn = signIn(AppServer.USER, AppServer.PASSWORD);
        AppServer.waitFor(() -> signIn.isFinishing());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(VelvizaHomePage.class.getName(), next.getComponent().getClassName());
        assertNotNull(VelvizaGlobalConfigData.getSessionKey());
    }

    @Test
    public void wrongPasswordStaysWithMessage() throws Exception {
        final SignIn signIn = signIn(AppServer.USER, "wrong");
        final TextView message = signIn.findViewById(R.id.tv_sign_in_message);
        // The failure message arrives asynchronously, so the test polls for its prefix before
        // checking that nothing was started.
        AppServer.waitFor(() -> message.getText().toString().startsWith("Invalid"));
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(VelvizaGlobalConfigData.getSessionKey());
    }

    @Test
    public void emptyFieldsSendNothing() {
        // Only the password is empty. The message is checked without any wait, so it must be set
        // during the click itself.
        SignIn signIn = signIn(AppServer.USER, "");
        TextView message = signIn.findViewById(R.id.tv_sign_in_message);
        assertEquals(signIn.getString(R.string.sign_in_empty_fields), message.getText().toString());
    }
}
