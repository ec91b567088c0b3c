// The host's part of starting the app here, not a test of its own: it starts the server stand-in, launches the
// manifest's launcher activity under Robolectric as Android does (MAIN/LAUNCHER), and follows the screens that it
// leads to: it prints each one (its activity and the texts that it shows) and saves its picture in target/screens/.
// Run: mvn -B -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtoken=seed-token-1]
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.utils.SafePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + StubServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        SafePreference.saveToken(app, System.getProperty("token", ""));
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(next, 0).activityInfo;
        next.setClassName(launcher.packageName, launcher.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // the server's answers and images come on worker threads: let them arrive (the app's clock stands still)
            for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
            }
            show(n, screen, dir);
            // then the app's clock runs, up to 10 s, until the screen starts another (the splash counts down 4 s)
            next = null;
            for (int s = 0; s < 10 && next == null; s++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (Intent i; next == null && (i = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                        next = i;
                    } else {
                        System.out.println("   asks the system: " + i);
                    }
                }
            }
        }
        System.out.println("no further screen within 10 s; pictures in " + dir.getAbsolutePath());
    }

    private static void show(int n, Activity screen, File dir) throws Exception {
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("== screen " + n + ": " + screen.getClass().getName());
        System.out.println("   texts: " + texts);
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File(dir, String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /** The texts of the views that are on the screen. */
    private static void collect(View v, List<String> texts) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
