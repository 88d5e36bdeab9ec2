package apphost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.time.Duration;

import adconfig.AdConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the ad-config stand-in on 127.0.0.1, points the app's
 * "adconfig.url" setting at it, launches the manifest's launcher activity as Android would and
 * each activity of the app that it then starts, until the app rests; then prints the screen that
 * shows, with its texts, and writes a picture of it to target/screen.png.
 * Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private static final long REST_MILLIS = 3000;

    @Test
    public void run() throws Exception {
        // Native graphics look up the NIO buffer classes once, on first use; done here on the main
        // thread, so that Glide's threads, decoding pictures, don't do it and abort the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        AdConfigServer server = new AdConfigServer(0, Paths.get("stubs/server/adconfig"));
        System.setProperty("adconfig.url", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> current = launch(null, intent);
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < REST_MILLIS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    continue;
                }
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    current = launch(current, next);
                    quietSince = System.currentTimeMillis();
                } else {
                    System.out.println("The app asks the system to open " + next);
                }
            }
            show(current.get());
        } finally {
            server.stop();
        }
    }

    /** Starts the activity of the intent and stops the one before it, as Android would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(ActivityController<? extends Activity> previous,
                                                                 Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + type.getSimpleName());
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return controller;
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("== Showing: " + activity.getClass().getSimpleName());
        String[] permissions = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (permissions != null) {
            System.out.println("It asks for the permissions " + String.join(", ", permissions));
        }
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
