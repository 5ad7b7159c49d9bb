/*
 * Logs in, opens the bookshelf with the intent the login started, and follows the settings button
 * into SettingActivity with the intent the bookshelf started. Logging out must start the login
 * screen, finish both screens and blank the stored user info.
 */
package com.talrovan.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talrovan.writer.activity.HomeActivity;
import com.talrovan.writer.activity.LoginActivity;
import com.talrovan.writer.activity.SettingActivity;
import com.talrovan.writer.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutClearsTheUserAndLandsOnLogin() throws Exception {
        TestSupport.startClean();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.logIn()).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String userKey = Constants.INSTANCE.getKEY_USER_INFO();
        // Login has stored the user info under this key.
        assertFalse(prefs.getString(userKey, "").isEmpty());

        home.findViewById(R.id.user_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing() && settings.isFinishing());
        // If the key were removed, the default null would come back; the expected "" means logout
        // writes an empty string instead.
        assertEquals("", prefs.getString(userKey, null));
    }
}
