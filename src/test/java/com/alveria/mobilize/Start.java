/*
 * Runs the app once from its launcher entry point on a fixed 360 by 640 dp xhdpi screen, with
 * native graphics so views really draw into the bitmap. The launcher activity is looked up through
 * the package manager rather than named in the code. The screen showing after idle() is the one
 * reported and drawn.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: brings up the stand-in server, launches the manifest's launcher activity
 * under Robolectric, prints the texts on screen and writes target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @org.junit.After
    @Override
    public void closeScreens() {
        // the start leaves its screen open
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first launcher match for this package; a manifest without one makes get(0)
        // throw.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        System.out.println("Launching " + launcher.activityInfo.name);
        Activity activity = launch(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main);
        idle();
        // current may differ from the launched activity, for instance when the welcome screen
        // forwards a signed-in user to the home screen.
        Activity shown = current(activity);
        System.out.println("On screen (" + shown.getClass().getSimpleName() + "): " + texts(shown));
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
