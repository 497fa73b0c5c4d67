/*
 * Drives FolderActivity against the fake camera from CameraTestBase. Each test scripts the cmd
 * 3015 listing and any served files or refusing replies, opens the activity and waits for its
 * loading overlay to hide. It then clicks rows, buttons and dialogs and checks the rows, toasts,
 * saved files, started activities and the requests the camera recorded. The last two tests also
 * open PlaybackActivity, once from the intent the list started and once from a hand-made one.
 */
package hk.com.ellalio.ncall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FolderActivityTest extends CameraTestBase {

    /**
     * Builds a 3015 listing in which every file sits at the root under its own name, with the same
     * size of 1500000 bytes and the same time, so rows differ only by name; that size is what
     * shows as 1.5 MB below.
     */
    private static String list(String... names) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>");
        for (String name : names) {
            b.append("<ALLFile><File><NAME>").append(name).append("</NAME><FPATH>/").append(name)
                    .append("</FPATH><SIZE>1500000</SIZE><TIMECODE>1</TIMECODE><TIMECREAT>2026/01/02 03:04:05")
                    .append("</TIMECREAT><TIME>2026/01/02 03:04:05</TIME><ATTR>32</ATTR></File></ALLFile>");
        }
        return b.append("</LIST>").toString();
    }

    /**
     * The reply is set before setup because the activity asks for the listing while it starts; a
     * hidden loadingFrame means that reply has reached the list.
     */
    private ActivityController<FolderActivity> open(String... names) {
        replyRaw(3015, list(names));
        ActivityController<FolderActivity> c = Robolectric.buildActivity(FolderActivity.class).setup();
        View loading = c.get().findViewById(R.id.loadingFrame);
        waitFor("the list", () -> loading.getVisibility() == View.GONE);
        return c;
    }

    private static ListView listOf(FolderActivity a) {
        return a.findViewById(R.id.listFile);
    }

    /**
     * A fresh row is built from the adapter on each call, so it shows the adapter's current data,
     * and clicks on its buttons reach the adapter's listeners.
     */
    private static View row(FolderActivity a, int i) {
        ListView list = listOf(a);
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Acts on the most recent dialog only, so each call must follow the click that opened the
        // dialog being confirmed.
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsEachFilesNameSizeAndTime() {
        FolderActivity a = open("a.JPG", "b.MP4").get();
        // Exactly one listing request means setup alone fetches the list once.
        assertEquals(1, count("cmd=3015"));
        assertEquals(2, listOf(a).getAdapter().getCount());
        View second = row(a, 1);
        assertEquals("b.MP4", text(second, R.id.txtName));
        assertEquals("1.5 MB", text(second, R.id.txtSize));
        assertEquals("2026/01/02 03:04:05", text(second, R.id.txtTime));
        assertEquals("a.JPG", text(row(a, 0), R.id.txtName));
        assertEquals(View.GONE, a.findViewById(R.id.listNoData).getVisibility());
    }

    @Test
    public void eachListReplyReplacesTheRowsAndAnEmptyCardShowsNoData() {
        ActivityController<FolderActivity> c = open();
        FolderActivity a = c.get();
        View noData = a.findViewById(R.id.listNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, listOf(a).getAdapter().getCount());

        replyRaw(3015, list("a.JPG"));
        // Pausing and resuming asks for the listing again, and each reply replaces the rows rather
        // than adding to them: after the second reply only b.JPG is left.
        c.pause().resume();
        waitFor("one row", () -> listOf(a).getAdapter().getCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        replyRaw(3015, list("b.JPG"));
        c.pause().resume();
        waitFor("b.JPG alone", () -> listOf(a).getAdapter().getCount() == 1
                && "b.JPG".equals(text(row(a, 0), R.id.txtName)));
    }

    @Test
    public void downloadWritesTheFileIntoTheNCallFolder() throws Exception {
        byte[] data = {1, 2, 3, 4, 5};
        serveFile("/a.JPG", data);
        FolderActivity a = open("a.JPG").get();
        row(a, 0).findViewById(R.id.btnDownload).performClick();
        // The first toast appears at once on the click; the finish toast comes only after the
        // fetch, hence the wait.
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        waitFor("the success toast", () -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "NCall/a.JPG");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadRefusesANameLeavingTheFolderAndReportsAMissingFile() {
        // The first name climbs out of the folder and must fail at once, with no request and no
        // file written. b.JPG is listed but never served, so it gets a 404 and fails only after
        // its download has started.
        FolderActivity a = open("../evil.jpg", "b.JPG").get();
        row(a, 0).findViewById(R.id.btnDownload).performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("evil"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.jpg").exists());

        row(a, 1).findViewById(R.id.btnDownload).performClick();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        waitFor("the failure toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("/b.JPG"));
    }

    @Test
    public void deleteOneAndDeleteAllAskFirstThenUpdateTheList() {
        FolderActivity a = open("a.JPG", "b.JPG").get();
        ListView list = listOf(a);
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        // No delete request goes out until the dialog is confirmed.
        assertEquals(0, count("cmd=4003"));
        confirm();
        waitFor("one row left", () -> list.getAdapter().getCount() == 1);
        // The single-file delete sends cmd 4003 with the file's name in the str parameter.
        assertEquals(1, count("cmd=4003&str=A%3A%5Ca.JPG"));
        assertEquals("b.JPG", text(row(a, 0), R.id.txtName));

        View bar = a.getActionBar().getCustomView();
        bar.findViewById(R.id.btnDeleteAll).performClick();
        assertEquals(0, count("cmd=4004"));
        confirm();
        waitFor("an empty list", () -> list.getAdapter().getCount() == 0);
        assertEquals(1, count("cmd=4004"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.listNoData).getVisibility());

        bar.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeleteTheCameraRefusesHidesTheOverlayAndSaysSo() {
        // Status -1 makes both deletes fail on the camera's side; each must still hide the
        // overlay, show a toast and leave the row in place.
        reply(4003, -1, "");
        reply(4004, -1, "");
        FolderActivity a = open("a.JPG").get();
        View loading = a.findViewById(R.id.loadingFrame);
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor("the overlay to hide", () -> loading.getVisibility() == View.GONE);
        assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
        a.getActionBar().getCustomView().findViewById(R.id.btnDeleteAll).performClick();
        confirm();
        waitFor("the overlay to hide again", () -> loading.getVisibility() == View.GONE);
        // Two toasts in all: one per refused delete, and none from opening the list.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, listOf(a).getAdapter().getCount());
    }

    @Test
    public void openingAnImageShowsItInPlaybackAndAVideoGoesToAViewer() throws Exception {
        // A real PNG is served under a .JPG name, so the image view gets a bitmap it can decode.
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        serveFile("/a.JPG", png.toByteArray());
        FolderActivity a = open("a.JPG", "a.MP4").get();
        ListView list = listOf(a);

        list.performItemClick(row(a, 0), 0, 0);
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("image", image.getStringExtra("type"));
        // The URI joins the camera's address with the file's FPATH.
        assertEquals("http://127.0.0.1/a.JPG", image.getStringExtra("uri"));
        ImageView view = Robolectric.buildActivity(PlaybackActivity.class, image).setup().get()
                .findViewById(R.id.imgPlayback);
        waitFor("the image", () -> view.getDrawable() != null);
        // One fetch of /a.JPG shows that the playback screen loads the image itself from the URI.
        assertEquals(1, count("/a.JPG"));

        list.performItemClick(row(a, 1), 1, 1);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("http://127.0.0.1/a.MP4", video.getDataString());
    }

    @Test
    public void playbackOfAVideoShowsTheVideoView() {
        // Built by hand with the same two extras the list sends, type and uri.
        Intent intent = new Intent().putExtra("type", "video").putExtra("uri", "http://127.0.0.1/a.MP4");
        PlaybackActivity p = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        VideoView video = p.findViewById(R.id.videoPlayback);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("http://127.0.0.1/a.MP4", shadowOf(video).getVideoURIString());
    }
}
