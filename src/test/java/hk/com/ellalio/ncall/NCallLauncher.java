package hk.com.ellalio.ncall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import hk.com.ellalio.ncall.core.NCallApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as its host: NCallApp, then the launcher
 * activity MainActivity created, started and resumed. The main looper runs for a few seconds so
 * the device's first replies arrive, then a PNG of the main screen is written to target/. It
 * needs the device, or the stand-in of stubs/, at ncall.ip. Run: mvn test -Dtest=NCallLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NCallLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/ncall-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Fragment mode = activity.getFragmentManager().findFragmentById(R.id.container);
        boolean loading = activity.findViewById(R.id.loadingFrame).getVisibility() == View.VISIBLE;
        System.out.println("App: " + NCallApp.instance().getClass().getSimpleName() + ", device at "
                + hk.com.ellalio.ncall.config.AppSettings.NCALL_IP);
        System.out.println("Main screen: " + png.getAbsolutePath());
        System.out.println("Mode shown: " + (mode == null ? "none" : mode.getClass().getSimpleName())
                + ", loading overlay " + (loading ? "shown" : "hidden"));
    }
}
