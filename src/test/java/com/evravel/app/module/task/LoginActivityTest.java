/*
 * Fills the phone and password fields of LoginActivity and taps the login button, against a local
 * AppServer whose users map holds the accepted phone and password pairs. A correct pair must
 * finish the activity with RESULT_OK and leave a non-empty token in LoginStore. An empty field is
 * refused at once with a toast, while a wrong password yields a later "Login failed" toast and the
 * activity stays open.
 */
package com.evravel.app.module.task;

import static com.evravel.app.module.task.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evravel.app.R;
import com.evravel.app.util.LoginStore;
import com.evravel.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void signsInStoresTheTokenAndReturnsOk() throws Exception {
        server.users.put("9876543210", "secret");
        login("9876543210", "secret");
        // Finishing follows the server's reply on another thread, so the test waits up to 5 s for
        // it.
        waitFor(activity::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(LoginStore.getToken(activity).isEmpty());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        server.users.put("9876543210", "secret");
        login("9876543210", "");
        // This toast is read without waiting, so the empty-field check happens on the tap itself,
        // before any server reply.
        assertEquals("Enter your phone and password", ShadowToast.getTextOfLatestToast());
        login("9876543210", "wrong");
        // A wrong password is only rejected by the server's reply, so this waits up to 5 s for the
        // toast.
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(activity.isFinishing());
        assertEquals("", LoginStore.getToken(activity));
    }
}
