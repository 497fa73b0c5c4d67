package hk.com.ellalio.ncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import hk.com.ellalio.ncall.fragments.PhotoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends CameraTestBase {

    @Test
    public void startAsksTheModeAndShowsItsFragmentOnceTheReplyArrives() {
        reply(9300, 0, "<Value>3</Value>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loadingFrame);
        waitFor("the overlay to hide", () -> loading.getVisibility() != View.VISIBLE);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof PhotoFragment);
        assertEquals("SHOOT", ((Button) activity.findViewById(R.id.btnShutter)).getText().toString());
        assertEquals(1, count("cmd=9300"));
        waitForRequest("cmd=3006");
        assertEquals(1, count("cmd=3005&str="));
    }
}
