/*
 * Exercises the main camera screen under Robolectric against the camera replies and pushed notices
 * set up by CameraTestBase. Most tests call start, which sets the 9300 mode reply, builds and
 * resumes MainActivity, and waits for the loading overlay to hide. The tests then click tabs and
 * the shutter, push notice documents, or pause and resume the controller, and check the fragment
 * shown, the tab colours, the shutter text and the requests counted by cmd. The tick helper moves
 * the main looper's clock forward so the screen's one-second polls and the link's timeout fire
 * without real waiting.
 */
package hk.com.ellalio.ncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.NCallTcpClient;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetModeStatus;
import hk.com.ellalio.ncall.fragments.PhotoFragment;
import hk.com.ellalio.ncall.fragments.VideoFragment;
import hk.com.ellalio.ncall.notifier.NotifyMovieRecord;
import hk.com.ellalio.ncall.notifier.NotifyMovieTimeLapseRecStatus;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends CameraTestBase {
    /**
     * Set by start and reused by resumeOn and the view helpers, so start must run before any of
     * them.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    /** Starts the main screen on a 9300 reply of mode and waits until the overlay hides. */
    private void start(int mode) {
        // The reply is set before the activity is built because setup already sends 9300, and the
        // mode in it picks the first fragment.
        reply(9300, 0, "<Value>" + mode + "</Value>");
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // The overlay stays up until the mode reply is handled, so its hiding marks a screen ready
        // for clicks.
        waitFor("the overlay to hide", () -> !visible(R.id.loadingFrame));
    }

    /** Resumes the screen again with 9300 answering mode and waits for the overlay to hide. */
    private void resumeOn(int mode) {
        reply(9300, 0, "<Value>" + mode + "</Value>");
        // A pause then resume makes the screen ask 9300 again, so it picks up the reply just set.
        mController.pause().resume();
        waitFor("the overlay to hide for mode " + mode, () -> !visible(R.id.loadingFrame));
    }

    private boolean visible(int id) {
        return mActivity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private boolean shown(Class<?> fragment) {
        // True only when the fragment in R.id.container is of that class; false when the container
        // is empty.
        return fragment.isInstance(mActivity.getFragmentManager().findFragmentById(R.id.container));
    }

    private boolean tabOn(int id) {
        // Compares the tab's background colour with tab_on; the cast fails if the background is
        // not a ColorDrawable.
        return ((ColorDrawable) mActivity.findViewById(id).getBackground()).getColor() == mActivity.getColor(R.color.tab_on);
    }

    private static void tick(int seconds) {
        // Advances the main looper's clock by whole seconds, running every delayed post that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startAsksTheModeAndShowsItsFragmentOnceTheReplyArrives() {
        reply(9300, 0, "<Value>3</Value>");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View loading = activity.findViewById(R.id.loadingFrame);
        waitFor("the overlay to hide", () -> loading.getVisibility() != View.VISIBLE);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof PhotoFragment);
        assertEquals("SHOOT", ((Button) activity.findViewById(R.id.btnShutter)).getText().toString());
        // Exactly one mode query on start, then date and time go out once: 3006, and one 3005 that
        // carries a str.
        assertEquals(1, count("cmd=9300"));
        waitForRequest("cmd=3006");
        assertEquals(1, count("cmd=3005&str="));

        // A resume within 1.5 s keeps the link, so date and time are not sent again.
        controller.pause().resume();
        // The 9300 count reaching 2 shows the resume was handled before the 3005 count is checked.
        waitFor("the second 9300", () -> count("cmd=9300") == 2);
        assertEquals(1, count("cmd=3005"));
        // Once the link has dropped, the next resume sends them again.
        controller.pause();
        // Two seconds is past the 1.5 s a paused link is kept, so the link has dropped by the
        // resume below.
        tick(2);
        controller.resume();
        waitFor("date and time on the new link", () -> count("cmd=3005") == 2 && count("cmd=3006") == 2);
    }

    @Test
    public void tabsSwitchTheModeAndFolderAndSettingOpenTheirScreens() {
        start(0);
        click(R.id.btnPhoto);
        // The overlay shows at once on the click, before any 3001 reply, so the user cannot act
        // during the switch.
        assertTrue(visible(R.id.loadingFrame));
        waitForRequest("cmd=3001&par=0");
        waitFor("the photo fragment", () -> shown(PhotoFragment.class) && !visible(R.id.loadingFrame));
        assertTrue(tabOn(R.id.btnPhoto) && !tabOn(R.id.btnVideo));
        assertEquals("SHOOT", text(R.id.btnShutter));

        click(R.id.btnVideo);
        waitForRequest("cmd=3001&par=1");
        waitFor("the video fragment", () -> shown(VideoFragment.class) && !visible(R.id.loadingFrame));
        assertTrue(tabOn(R.id.btnVideo) && !tabOn(R.id.btnPhoto));
        assertEquals("REC", text(R.id.btnShutter));
        // A switch the camera refuses frees the screen and keeps the mode.
        reply(3001, -1, "");
        click(R.id.btnPhoto);
        waitFor("the overlay to hide", () -> !visible(R.id.loadingFrame));
        assertTrue(shown(VideoFragment.class) && tabOn(R.id.btnVideo));

        click(R.id.btnFolder);
        // The folder tab starts FolderActivity; getNextStartedActivity also takes that intent off
        // the queue, so the next call sees the settings one.
        assertEquals(FolderActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btnSetting);
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The "main" extra tells SettingsActivity it was opened from this screen.
        assertTrue(settings.getBooleanExtra("main", false));
    }

    @Test
    public void shutterInVideoModeRecordsAndShowsTheRecordingTimeEachSecond() {
        // 3725 seconds is 1 h, 2 min and 5 s, which the screen must show as 01:02:05.
        reply(2016, 0, "<Value>3725</Value>");
        start(0);
        assertFalse(visible(R.id.txtRec));
        click(R.id.btnShutter);
        waitForRequest("cmd=2001&par=1");
        waitFor("the recording look", () -> text(R.id.btnShutter).equals("STOP") && visible(R.id.txtRec));
        // One second of clock makes the screen poll 2016 for the recording time.
        tick(1);
        waitForRequest("cmd=2016");
        waitFor("the recording time", () -> text(R.id.txtRecTime).equals("01:02:05"));

        click(R.id.btnShutter);
        waitForRequest("cmd=2001&par=0");
        waitFor("the idle look", () -> text(R.id.btnShutter).equals("REC") && !visible(R.id.txtRec));
        // The 2016 count after the stop; the ticks below must not raise it, which shows polling
        // ended with recording.
        int asked = count("cmd=2016");
        tick(3);
        // A later request through the pool lets any stray 2016 of those ticks arrive first.
        click(R.id.btnPhoto);
        waitForRequest("cmd=3001&par=0");
        assertEquals(asked, count("cmd=2016"));
    }

    @Test
    public void shutterInPhotoModeCapturesAndShowsCapturing() {
        reply(1001, 0, "<File><NAME>a.JPG</NAME><FPATH>/a.JPG</FPATH></File><FREEPICNUM>5</FREEPICNUM>");
        // Mode 3 opens the photo fragment, as the first test shows.
        start(3);
        assertFalse(visible(R.id.txtCapturing));
        click(R.id.btnShutter);
        waitForRequest("cmd=1001&par=1");
        waitFor("the capturing look", () -> text(R.id.btnShutter).equals("STOP") && visible(R.id.txtCapturing));
    }

    @Test
    public void pushedNoticesReachTheScreenOneDocumentAtATime() throws Exception {
        start(0);
        // Created after start, so the lists it gives hold the notices pushed below.
        Seen seen = new Seen();
        push(xml(3020, 11, ""));
        waitFor("recording shown", () -> text(R.id.btnShutter).equals("STOP") && visible(R.id.txtRec));
        // One batch: a repeated start changes nothing, then the time-lapse start shows.
        push(xml(3020, 11, "") + xml(3020, 13, ""));
        waitFor("the time-lapse look", () -> text(R.id.btnShutter).equals("STOP LAPSE"));
        // Of the two start notices only one NotifyMovieRecord with isRecording reaches the screen.
        assertEquals(1, seen.of(NotifyMovieRecord.class).stream().filter(n -> n.isRecording).count());
        // One batch: the stop shows idle and the continue-play asks for video mode.
        push(xml(3020, 12, "") + xml(3020, 2, ""));
        // Code 2 in the same batch makes the screen send 3001 with par 1, video mode.
        waitForRequest("cmd=3001&par=1");
        waitFor("idle shown", () -> text(R.id.btnShutter).equals("REC") && !visible(R.id.txtRec));

        click(R.id.btnPhoto);
        waitFor("photo mode", () -> shown(PhotoFragment.class));
        push(xml(3020, 15, ""));
        waitFor("capturing shown", () -> text(R.id.btnShutter).equals("STOP") && visible(R.id.txtCapturing));
    }

    @Test
    public void aLinkThatCouldNotConnectIsOpenedAgainOnTheNextResume() throws Exception {
        // True once no NCallTcpClient thread is alive, that is, once the push link has ended.
        BooleanSupplier noLink = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof NCallTcpClient);
        // Pushes are closed before start so the first link fails to connect.
        closePushes();
        start(0);
        waitFor("the failed link to end", noLink);
        // With pushes open again, the resume below must open a new link that carries the notice.
        openPushes();
        mController.pause().resume();
        push(xml(3020, 11, ""));
        waitFor("recording shown", () -> text(R.id.btnShutter).equals("STOP"));
        // A link the camera closes ends too, instead of polling a dead socket for ever.
        dropPushClient();
        waitFor("the closed link to end", noLink);
    }

    @Test
    public void recordStartShowsTimeLapseWhenTheCameraHasATimeLapseSet() {
        start(0);
        // A non-zero 9003 value in DeviceConfig makes the record start show as time-lapse.
        DeviceConfig.instance().set(9003, 2);
        Seen seen = new Seen();
        click(R.id.btnShutter);
        waitFor("the time-lapse look", () -> text(R.id.btnShutter).equals("STOP LAPSE") && visible(R.id.txtRec));
        assertTrue(seen.of(NotifyMovieTimeLapseRecStatus.class).get(0).isRecording);
        // The time-lapse start posts only NotifyMovieTimeLapseRecStatus, never a plain
        // NotifyMovieRecord.
        assertTrue(seen.of(NotifyMovieRecord.class).isEmpty());
    }

    @Test
    public void modeReplyValuesMapToTheirScreensAndAFailedReplyKeepsTheOverlay() {
        // Mode 1 maps to the video fragment already recording: txtRec shown and shutter STOP.
        start(1);
        assertTrue(shown(VideoFragment.class) && visible(R.id.txtRec));
        assertEquals("STOP", text(R.id.btnShutter));
        Fragment video = mActivity.getFragmentManager().findFragmentById(R.id.container);
        resumeOn(2);
        // The same mode again keeps its fragment, found by its tag.
        assertSame(video, mActivity.getFragmentManager().findFragmentById(R.id.container));
        assertTrue(visible(R.id.txtRec));
        // Mode 2 keeps the video fragment but shows the time-lapse shutter text.
        assertEquals("STOP LAPSE", text(R.id.btnShutter));
        resumeOn(4);
        // Mode 4 maps to the photo fragment with photo tab on and shutter STOP.
        assertTrue(shown(PhotoFragment.class) && tabOn(R.id.btnPhoto));
        assertEquals("STOP", text(R.id.btnShutter));

        Seen seen = new Seen();
        // A 9300 reply with status -1 is a failed reply even though its Value is 0.
        reply(9300, -1, "<Value>0</Value>");
        mController.pause().resume();
        waitFor("the failed reply", () -> !seen.of(ResultGetModeStatus.class).isEmpty());
        // The result may be seen before the screen's main-thread handler runs, so the looper is
        // idled before the overlay is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(R.id.loadingFrame));
        assertTrue(shown(PhotoFragment.class));
    }
}
