/*
 * Boots the application under Robolectric and checks the global context and the version name. It
 * then resolves the launcher activity through the package manager and starts it, expecting the
 * login screen with its login button shown and its error banner gone.
 */
package com.talrovan.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.talrovan.writer.activity.LoginActivity;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLauncherScreenComeUp() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Constants.getContext must return the very application instance that Robolectric created.
        assertSame(app, Constants.getContext());
        assertEquals("1.0.0", DeviceUtil.getVersionName());

        // Resolves the launcher from the manifest instead of naming LoginActivity directly, so the
        // test also proves the manifest's launcher entry points at the login screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // The class name from the manifest is loaded and built, and setup() takes the activity
        // through create, start and resume. isShown therefore reflects a screen that is actually
        // visible.
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
        // The error banner starts out gone, before any login attempt.
        assertEquals(View.GONE, screen.findViewById(R.id.error_remain).getVisibility());
    }
}
