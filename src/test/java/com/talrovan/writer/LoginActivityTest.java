/*
 * Drives the login screen through typeLogin, which fills both fields and clicks once, against the
 * seed account. A good login is checked by what lands in the default shared preferences and in
 * UserManager. Input errors and a missing network must stop the request, show text in error_remain
 * and start no screen. Wrong passwords change that text on the fourth try, and the eye button
 * switches how the password field shows its text.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.PASSWORD;
import static com.talrovan.writer.TestSupport.PHONE;
import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.typeLogin;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.talrovan.writer.activity.HomeActivity;
import com.talrovan.writer.activity.LoginActivity;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startClean();
    }

    private static String error(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.error_remain)).getText().toString();
    }

    @Test
    public void loginStoresTheUserAndOpensTheBookshelf() {
        LoginActivity login = typeLogin(PHONE, PASSWORD);
        Intent next = TestSupport.nextStarted(login);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The token must be non-empty, the user id and user name must match the seed id and the
        // typed phone, and the password is not kept at all.
        assertFalse(prefs.getString(Constants.LOGIN_TOKEN, "").isEmpty());
        assertEquals(USER_ID, prefs.getString(Constants.U_ID, ""));
        assertEquals(PHONE, prefs.getString(Constants.USER_NAME, ""));
        assertFalse(prefs.contains(Constants.USER_PASSWORD));
        // The pen name comes from the user info the server returned for the seed account.
        assertEquals("青山墨客", UserManager.INSTANCE.getUserInfo().getUser().getPenname());
    }

    @Test
    public void mistakesAreCaughtBeforeAsking() {
        LoginActivity login = typeLogin("2380000000", PASSWORD);
        // These errors are read right after the click with no wait, so the checks run before any
        // request is made.
        assertEquals("请输入正确的手机号码", error(login));

        login = typeLogin(PHONE, "");
        assertEquals("请输入您的密码", error(login));

        // With no active network, the same valid input gets the connection error and starts
        // nothing. The shadow setting lasts for the rest of this test, so this case comes last.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login = typeLogin(PHONE, PASSWORD);
        assertEquals("连接失败，请检查你的网络后重试", error(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordSaysSoAndAfterThreeSendsToThePc() {
        LoginActivity login = typeLogin(PHONE, "wrong");
        // The first try uses typeLogin's click. Tries 2 to 4 click again on the same screen, whose
        // field still holds "wrong".
        for (int tries = 1; tries <= 4; tries++) {
            final int shown = tries;
            if (tries > 1) {
                login.findViewById(R.id.btn_login).performClick();
            }
            // Tries 1 to 3 expect the wrong-password message, and the fourth expects the other
            // message.
            String expected = tries <= 3 ? "密码错误，请重新输入" : "忘记密码，请前往pc端进行修改";
            // Each reply comes back asynchronously, so the loop waits until the text matches this
            // try's message.
            waitFor(() -> error(login).equals(expected));
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.edit_password);
        login.findViewById(R.id.password_show).performClick();
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        login.findViewById(R.id.password_show).performClick();
        assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }
}
