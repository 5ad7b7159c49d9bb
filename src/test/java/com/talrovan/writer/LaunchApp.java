/*
 * One Robolectric run goes from server to pixels, and each step relies on the one before it. The
 * server listens before any activity is built. The resolved activity name both loads the class and
 * addresses the intent. The main looper is drained before the decor view is measured and drawn.
 * The file is named after the activity's simple name, so each launch of the same activity
 * overwrites the last picture.
 */
package com.talrovan.writer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start, with Robolectric as its host: starts the stand-in server, lets Robolectric
 * create the manifest's Application, resolves the manifest's launcher activity the way the phone's
 * launcher does, starts it and saves a picture of the screen to target/screenshots/. Not one of the
 * tests (its name matches no Surefire include); the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Started first, so requests the screen sends while it is being set up find the server
        // already listening.
        StubServer.start(StubServer.portFromSettings());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The resolved name must load on the test classpath and extend Activity, or asSubclass
        // throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Runs the work the screen posted during setup, so the drawing shows its settled state.
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout done in setup; Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot of " + app.getClass().getSimpleName() + " / " + cls.getSimpleName() + ": " + out.getAbsolutePath());
    }
}
