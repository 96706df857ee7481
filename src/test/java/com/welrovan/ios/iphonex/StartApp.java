/*
 * Walks the app's start-up chain one screen at a time. It registers dock apps that answer standard
 * intents, then the listed apps. Each pass builds the activity named by the last started intent,
 * lets background tasks and 2 s of looper time run, and writes the PNG. The next started intent
 * becomes the following screen.
 */
package com.welrovan.ios.iphonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, as a device would: it installs the apps named in
 * -Dapps=package:Label,... as launchable apps (with a phone, browser, messages and camera app for the
 * dock), launches SplashActivity as the launcher does, follows
 * each activity the app starts, and writes a PNG of every screen to target/screens/. Surefire's
 * default patterns skip this class: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {
    /**
     * Used when -Dapps is not given; each entry is package:Label.
     */
    private static final String DEFAULT_APPS = "com.example.mail:Mail,com.example.maps:Maps,"
            + "com.example.music:Music,com.example.notes:Notes,com.example.weather:Weather,"
            + "com.example.photos:Photos,com.example.clock:Clock,com.example.books:Books";

    @Test
    public void start() throws Exception {
        // These four apps answer dial, web, SMS and camera intents, so the dock has a match for
        // each.
        Device.installApp("com.example.phone", "Phone", Device.role(Intent.ACTION_DIAL, null));
        Device.installApp("com.example.browser", "Browser", Device.role(Intent.ACTION_VIEW, "http"));
        Device.installApp("com.example.messages", "Messages", Device.role(Intent.ACTION_SENDTO, "smsto"));
        Device.installApp("com.example.camera", "Camera", Device.role(MediaStore.ACTION_IMAGE_CAPTURE, null));
        // An entry with no colon uses its package as its label.
        for (String app : System.getProperty("apps", DEFAULT_APPS).split(",")) {
            String[] parts = app.split(":");
            Device.installApp(parts[0], parts.length > 1 ? parts[1] : parts[0]);
        }
        Device.battery(80, false);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Stops after five screens, or when the last screen started nothing or an intent with no
        // component.
        for (int screen = 1; next != null && next.getComponent() != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            Device.finishTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + screen + ": " + png);
            next = shadowOf(activity).getNextStartedActivity();
            // The wallpaper screen waits for its button, so the button is clicked to get the next
            // intent.
            if (type == WallpaperActivity.class) {
                activity.findViewById(R.id.btnGetStarted).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void save(View view, File png) throws Exception {
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
