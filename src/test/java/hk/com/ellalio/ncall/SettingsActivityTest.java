/*
 * Tests the settings screen under Robolectric with canned 3014 status replies built by status.
 * openWith sets that reply, opens the screen with the "main" extra, registers this test on the
 * EventBus so it sees each ResultQueryCurStatus first, and waits for the overlay to hide. Tests
 * find list rows by their name text through cell, click them, press dialog buttons through press,
 * and for choice rows build the SubSettingActivity that was started and feed its result back by
 * hand. Requests are checked by cmd and par text, stored values through DeviceConfig, and the
 * screen saves its menu with 3021 on pause.
 */
package hk.com.ellalio.ncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.xml.setup.ResultQueryCurStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends CameraTestBase {
    /** Cmd/Status pairs of the camera's 3014 reply: the choice cells, then the switch cells. */
    private static final int[] STATUS = {2002, 2, 9003, 3, 9004, 2, 2013, 2, 1002, 0, 3007, 2, 2011, 0, 9022, 0,
            2003, 1, 9112, 0, 2008, 1, 2012, 0, 9014, 1, 9015, 0, 9007, 0};
    private static final String[] SWITCHES = {"Loop recording", "Audio record", "Date stamp", "Auto recording",
            "Beep", "Haptic feedback"};
    /**
     * Index-matched with SWITCHES: the switch at SWITCHES[i] sends SWITCH_CMDS[i].
     */
    private static final int[] SWITCH_CMDS = {2003, 9112, 2008, 2012, 9014, 9015};

    private ActivityController<SettingsActivity> mController;
    private SettingsActivity mActivity;
    /**
     * Visibility of the overlay when a 3014 reply is handled; -1, no visibility value, means no
     * reply seen yet.
     */
    private int mOverlayOnReply = -1;

    /**
     * Pairs must come in even numbers, or pairs[i + 1] overruns the array; status(2002, 0) gives
     * one Cmd 2002 with Status 0 inside Function.
     */
    private static String status(int... pairs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append("<Cmd>").append(pairs[i]).append("</Cmd><Status>").append(pairs[i + 1]).append("</Status>");
        }
        return sb.append("</Function>").toString();
    }

    /** Opens the screen as the main screen does and waits for the camera's 3014 reply. */
    private View openWith(int... pairs) {
        // Set before the screen is built, since opening it sends 3014 and that reply fills the
        // cells.
        replyRaw(3014, status(pairs));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("main", true);
        // Only created here, so the test can register on the EventBus before start and resume.
        mController = Robolectric.buildActivity(SettingsActivity.class, intent).create();
        mActivity = mController.get();
        EventBus.getDefault().register(this);
        mController.start().postCreate(null).resume().visible();
        View loading = mActivity.findViewById(R.id.loadingFrame);
        waitFor("the overlay to hide", () -> loading.getVisibility() == View.GONE);
        // The overlay must still be visible when the reply arrives, so the cells are filled behind
        // it.
        assertEquals(View.VISIBLE, mOverlayOnReply);
        return loading;
    }

    /** Called before the screen's own handler, so it sees the overlay as the reply finds it. */
    public void onEventMainThread(ResultQueryCurStatus reply) {
        mOverlayOnReply = mActivity.findViewById(R.id.loadingFrame).getVisibility();
    }

    /**
     * Walks every adapter position and returns the first row whose txtName matches; fails the test
     * if no row has that name.
     */
    private View cell(String name) {
        ListView list = mActivity.findViewById(R.id.listSettings);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (name.equals(text(view, R.id.txtName))) {
                return view;
            }
        }
        // An assertion error rather than null, so a renamed cell fails with its name.
        throw new AssertionError("no cell " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses a button of the latest dialog; the dialog calls its listener through the main looper. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the listener the dialog posted, so its effects are in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingLoadsTheSettingsIntoEveryCellAndLeavingSavesTheMenu() {
        openWith(STATUS);
        assertEquals(1, count("cmd=3014"));
        // The 3014 reply values are stored in DeviceConfig as well as shown.
        assertEquals(Integer.valueOf(2), DeviceConfig.instance().get(2002));
        String[][] values = {{"Resolution", "VGA"}, {"Time-lapse", "5 sec"}, {"Video time", "15 min"},
                {"Quality", "Economy"}, {"Image size", "12M"}, {"Auto power off", "5 min"}, {"G-sensor", "High"},
                {"Auto IR", "Off"}};
        for (String[] value : values) {
            assertEquals(value[0], value[1], text(cell(value[0]), R.id.txtValue));
        }
        boolean[] on = {true, false, true, false, true, false};
        for (int i = 0; i < SWITCHES.length; i++) {
            Switch sw = cell(SWITCHES[i]).findViewById(R.id.switchSetting);
            assertEquals(SWITCHES[i], on[i], sw.isChecked());
        }
        // No menu save while the screen is open; the save 3021 is sent only on pause.
        assertEquals(0, count("cmd=3021"));
        mController.pause();
        waitForRequest("cmd=3021");
    }

    @Test
    public void eachChoiceCellOpensItsRadioListAndSendsStoresAndShowsThePick() {
        openWith(STATUS);
        // name, cmd, checked row, picked row, par sent and stored, text shown after the pick
        Object[][] rows = {{"Resolution", 2002, 2, 1, 1, "720P"}, {"Time-lapse", 9003, 3, 1, 1, "1 sec"},
                {"Video time", 9004, 2, 1, 1, "10 min"}, {"Quality", 2013, 2, 1, 1, "Normal"},
                {"Image size", 1002, 0, 1, 1, "5M"}, {"Auto power off", 3007, 2, 1, 1, "3 min"},
                {"G-sensor", 2011, 3, 0, 3, "Off"}, {"Auto IR", 9022, 0, 1, 1, "On"}};
        for (Object[] row : rows) {
            int cmd = (Integer) row[1];
            View cell = cell((String) row[0]);
            cell.performClick();
            // The choice cell opens SubSettingActivity for a result, with the cell's cmd as
            // request code.
            IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
            assertEquals(cmd, started.requestCode);
            SubSettingActivity sub = Robolectric.buildActivity(SubSettingActivity.class, started.intent).setup().get();
            ListView radios = sub.findViewById(R.id.listViewSettings);
            ListAdapter adapter = radios.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                RadioButton radio = adapter.getView(i, null, radios).findViewById(R.id.radioCheck);
                assertEquals(row[0] + " row " + i, i == (Integer) row[2], radio.isChecked());
            }
            int pick = (Integer) row[3];
            // Clicking a radio row sends the set command, stores the value and finishes the sub
            // screen.
            radios.performItemClick(adapter.getView(pick, null, radios), pick, pick);
            waitForRequest("cmd=" + cmd + "&par=" + row[4]);
            assertEquals(row[4], DeviceConfig.instance().get(cmd));
            assertTrue(sub.isFinishing());
            // Robolectric does not hand a finished activity's result back, so it is passed to the
            // settings screen here so the cell can show the pick.
            shadowOf(mActivity).receiveResult(started.intent, shadowOf(sub).getResultCode(),
                    shadowOf(sub).getResultIntent());
            assertEquals(row[5], text(cell, R.id.txtValue));
        }
    }

    @Test
    public void eachSwitchCellSendsAndStoresTheFlipWhileShowingAValueSendsNothing() {
        openWith(STATUS);
        // Each par is the opposite of the switch's state from STATUS, so every click flips it.
        int[] pars = {0, 1, 0, 1, 0, 1};
        for (int i = 0; i < SWITCHES.length; i++) {
            cell(SWITCHES[i]).findViewById(R.id.switchSetting).performClick();
            waitForRequest("cmd=" + SWITCH_CMDS[i] + "&par=" + pars[i]);
            assertEquals(Integer.valueOf(pars[i]), DeviceConfig.instance().get(SWITCH_CMDS[i]));
        }
        // Showing the stored values (three switches turned on by the 3014 reply) sent nothing.
        assertEquals(SWITCHES.length, count("&par="));
    }

    @Test
    public void formatSdAsksFirstAndOnlyOkSendsTheFormat() {
        openWith(STATUS);
        View cell = cell("Format SD");
        cell.performClick();
        // Cancel first: the count of one below shows the cancelled ask sent no 3010.
        press(AlertDialog.BUTTON_NEGATIVE);
        cell.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitForRequest("cmd=3010&par=1");
        assertEquals(1, count("cmd=3010"));
    }

    @Test
    public void wifiNameAndPasswordSendTheTypedTextAndRefuseAnEmptyEntry() {
        openWith(STATUS);
        String[][] rows = {{"Wi-Fi name", "cmd=3003"}, {"Wi-Fi password", "cmd=3004"}};
        for (int i = 0; i < rows.length; i++) {
            View cell = cell(rows[i][0]);
            cell.performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            // Each empty press shows one toast, so after row i the total is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("The entry cannot be empty", ShadowToast.getTextOfLatestToast());
            cell.performClick();
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("cam 1&x");
            press(AlertDialog.BUTTON_POSITIVE);
            // The space and the ampersand go out percent-encoded as %20 and %26, so the ampersand
            // cannot split the query into another parameter.
            waitForRequest(rows[i][1] + "&str=cam%201%26x");
            assertEquals(1, count(rows[i][1]));
        }
    }

    @Test
    public void defaultSettingResetsBehindTheOverlayAndShowsTheNewValuesWithoutSendingThem() {
        View loading = openWith(STATUS);
        // Held from before the reset: the list itself must redraw them with the new values.
        TextView resolution = cell("Resolution").findViewById(R.id.txtValue);
        Switch loopRec = cell("Loop recording").findViewById(R.id.switchSetting);
        Switch audio = cell("Audio record").findViewById(R.id.switchSetting);
        // The reply to the re-read after reset: 2002 at 0 shows 1080P, loop recording off and
        // audio record on.
        replyRaw(3014, status(2002, 0, 2003, 0, 9112, 1, 9007, 0));
        // Cleared so the check below is about the second 3014 reply, not the one from opening.
        mOverlayOnReply = -1;
        cell("Default setting").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitForRequest("cmd=3011");
        waitFor("the second 3014 reply", () -> count("cmd=3014") == 2 && loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mOverlayOnReply);
        assertEquals("1080P", resolution.getText().toString());
        assertEquals(false, loopRec.isChecked());
        assertEquals(true, audio.isChecked());
        mController.pause();
        waitForRequest("cmd=3021");
        // The new values reach the cells and the menu save without a single par request.
        assertEquals(0, count("&par="));
    }

    @Test
    public void aboutListsTheAppAndFirmwareVersions() {
        reply(3012, 0, "<String>FW-2.0</String>");
        openWith(STATUS);
        cell("About").performClick();
        IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // The About cell starts the sub screen with request code 0, not a cmd.
        assertEquals(0, started.requestCode);
        // Not made visible: the list is not laid out, so only this test asks for each row once.
        SubSettingActivity sub = Robolectric.buildActivity(SubSettingActivity.class, started.intent)
                .create().start().postCreate(null).resume().get();
        ListView rows = sub.findViewById(R.id.listViewSettings);
        View app = rows.getAdapter().getView(0, null, rows);
        View firmware = rows.getAdapter().getView(1, null, rows);
        assertEquals("App version", text(app, R.id.txtName));
        assertEquals("1.0", text(app, R.id.txtValue));
        assertEquals("Firmware version", text(firmware, R.id.txtName));
        // The firmware row fills in later, once the 3012 reply with FW-2.0 arrives.
        waitFor("the firmware version", () -> "FW-2.0".equals(text(firmware, R.id.txtValue)));
        // Restored after the process was killed, the screen has no items and closes.
        SubSettingActivity.sSettingObj = null;
        assertTrue(Robolectric.buildActivity(SubSettingActivity.class, started.intent).setup().get().isFinishing());
    }

    @Test
    public void whilePreRecordingOnlyBeepAndHapticFeedbackCanBeChanged() {
        // 9007 at 1 puts the camera in pre-recording.
        openWith(9007, 1, 9014, 1, 9015, 0, 2003, 1);
        ListView list = mActivity.findViewById(R.id.listSettings);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            String name = text(view, R.id.txtName);
            Switch sw = view.findViewById(R.id.switchSetting);
            if (sw != null) {
                assertEquals(name, name.equals("Beep") || name.equals("Haptic feedback"), sw.isEnabled());
            } else {
                // Cells without a switch are clicked; the nulls below show none of them opened a
                // screen or a dialog.
                view.performClick();
            }
        }
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
