package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.NavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the Android host: starts the app under Robolectric against the stand-in platform
 * server, lets the start chain run (splash, guide on a first start, login) by launching each
 * activity the app starts and handing results back (skipping the guide as a user would), and saves a screenshot of the login screen to
 * target/login-screen.png. Run it with: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start();
        System.setProperty("camera.server.url", server.url());
        System.setProperty("camera.image.url", server.url() + "/img");
        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        long end = System.currentTimeMillis() + 30000;
        while (!(stack.peek() instanceof LoginActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.peek();
            Intent started = shadowOf(top).getNextStartedActivity();
            if (started != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(type, started).setup().get());
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                shadowOf(stack.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
                        shadowOf(top).getResultIntent());
            } else if (top instanceof NavigationActivity) {
                // The user's part: skip the first-run guide.
                top.findViewById(R.id.widget_nav_tab_ignore).performClick();
            } else {
                Thread.sleep(20);
            }
        }
        View screen = stack.peek().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("Screen " + stack.peek().getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
    }
}
