/*
 * Checks the camera command tasks: that each one sends its cmd and par, that the parsed result it
 * posts on the event bus carries that cmd, how bad replies turn into ResultError, and which
 * constructor arguments are refused. Replies are set up beforehand through reply or replyRaw,
 * tasks are started with exec, and posted results are gathered by a Seen. The last two tests cover
 * the polling TaskPhotoModeStatus and RecordingDetector's timing, the second driven by the main
 * looper's clock.
 */
package hk.com.ellalio.ncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hk.com.ellalio.ncall.data.RecordingDetector;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.tasks.TaskPhotoModeStatus;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieAudio;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieAutoRecording;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieDateTimePrint;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieGSensor;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieLoopRec;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieQuality;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecSize;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecord;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieVideoTime;
import hk.com.ellalio.ncall.data.tasks.setup.TaskGetBatteryLevel;
import hk.com.ellalio.ncall.data.tasks.setup.TaskModeChange;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetPassphrase;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetSSID;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSysReset;
import hk.com.ellalio.ncall.data.xml.ResultBase;
import hk.com.ellalio.ncall.data.xml.ResultError;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieAudio;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieAutoRecording;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieDateTimePrint;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieGSensor;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieLoopRec;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieQuality;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecSize;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecord;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecordUI;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoIsCapturing;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetBatteryLevel;
import hk.com.ellalio.ncall.data.xml.setup.ResultModeChange;
import hk.com.ellalio.ncall.data.xml.setup.ResultNotifyStatus;
import hk.com.ellalio.ncall.data.xml.setup.ResultSetSSID;
import hk.com.ellalio.ncall.data.xml.setup.ResultSysReset;

import java.security.InvalidParameterException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * Each test sets its replies before exec, since the task sends its request at once.
 */
public class TaskTest extends CameraTestBase {

    @Test
    public void tasksSendTheirCmdAndParAndPostTheirParsedResult() {
        // The battery reply is set so the 3019 task below has a value of 80 to post.
        reply(3019, 0, "<Value>80</Value>");
        Object[][] table = {
            {new TaskMovieAudio(false), "cmd=9112&par=0", ResultMovieAudio.class},
            {new TaskMovieAutoRecording(true), "cmd=2012&par=1", ResultMovieAutoRecording.class},
            {new TaskMovieDateTimePrint(true), "cmd=2008&par=1", ResultMovieDateTimePrint.class},
            {new TaskMovieGSensor(3), "cmd=2011&par=3", ResultMovieGSensor.class},
            {new TaskMovieRecSize(2), "cmd=2002&par=2", ResultMovieRecSize.class},
            {new TaskMovieLoopRec(true), "cmd=2003&par=1", ResultMovieLoopRec.class},
            {new TaskMovieQuality(1), "cmd=2013&par=1", ResultMovieQuality.class},
            {new TaskMovieRecord(true), "cmd=2001&par=1", ResultMovieRecord.class},
            {new TaskModeChange(2), "cmd=3001&par=2", ResultModeChange.class},
            {new TaskSetSSID("cam1"), "cmd=3003&str=cam1", ResultSetSSID.class},
            {new TaskSysReset(), "cmd=3011", ResultSysReset.class},
            {new TaskGetBatteryLevel(), "cmd=3019", ResultGetBatteryLevel.class},
        };
        Seen seen = new Seen();
        for (Object[] row : table) {
            ((TaskBase) row[0]).exec();
        }
        // Waits for at least one event per task; the loop below then checks each count is exactly
        // one.
        waitFor("every result", () -> seen.events.size() >= table.length);
        for (Object[] row : table) {
            assertEquals((String) row[1], 1, count((String) row[1]));
            List<?> results = seen.of((Class<?>) row[2]);
            assertEquals(row[2] + " posted", 1, results.size());
            // Characters 4 to 8 of the request are the cmd: "cmd=9112&par=0" gives "9112".
            String cmd = ((String) row[1]).substring(4, 8);
            assertEquals(cmd, String.valueOf(((ResultBase) results.get(0)).getCmd()));
        }
        assertTrue(seen.of(ResultMovieRecord.class).get(0).isStart);
        assertEquals(2, seen.of(ResultModeChange.class).get(0).Mode);
        assertEquals(80, seen.of(ResultGetBatteryLevel.class).get(0).getBatteryLevel());
    }

    @Test
    public void aReplyThatDoesNotParsePostsAResultErrorAndBadParametersThrow() {
        // A body that is not XML cannot be parsed, so its task posts a bare ResultError.
        replyRaw(9004, "not xml");
        // A well-formed reply with status -22 gives an error document whose Status becomes the
        // error code.
        reply(3019, -22, "");
        Seen seen = new Seen();
        new TaskMovieVideoTime(1).exec();
        new TaskGetBatteryLevel().exec();
        waitFor("two errors", () -> seen.of(ResultError.class).size() == 2);
        for (ResultError error : seen.of(ResultError.class)) {
            // Garbage gives a bare error with the task's cmd; an error document keeps its Status.
            assertEquals(error.cmd == 9004 ? -99999 : -22, error.errorCode);
            assertTrue(error.cmd == 9004 || error.cmd == 3019);
        }
        // The two errors are the only events: a failed task posts no normal result as well.
        assertEquals(2, seen.events.size());

        // Arguments past the accepted range throw at construction: 3 for video time, 4 for
        // G-sensor, -1 for resolution, 3 for mode change, where 1, 3, 2 and 2 pass in the test
        // above; an empty or null text is refused too.
        assertThrows(InvalidParameterException.class, () -> new TaskMovieVideoTime(3));
        assertThrows(InvalidParameterException.class, () -> new TaskMovieGSensor(4));
        assertThrows(InvalidParameterException.class, () -> new TaskMovieRecSize(-1));
        assertThrows(InvalidParameterException.class, () -> new TaskModeChange(3));
        assertThrows(InvalidParameterException.class, () -> new TaskSetSSID(""));
        assertThrows(InvalidParameterException.class, () -> new TaskSetPassphrase(null));
    }

    @Test
    public void photoModeStatusPostsCapturingOnlyWhenFreePicturesDrop() {
        Seen seen = new Seen();
        replyRaw(1003, "not xml");
        new TaskPhotoModeStatus().exec();
        waitFor("a failed read", () -> seen.of(ResultPhotoIsCapturing.class).size() == 1);
        // A read that does not parse posts not capturing.
        assertFalse(seen.of(ResultPhotoIsCapturing.class).get(0).isCapturing);

        reply(1003, 0, "<Value>5</Value>");
        new TaskPhotoModeStatus().exec();
        // The second request is the first real read with 5; the reply is then changed so the next
        // poll sees 4.
        waitFor("the first read", () -> count("cmd=1003") == 2);
        reply(1003, 0, "<Value>4</Value>");
        waitFor("the second read's result", () -> seen.of(ResultPhotoIsCapturing.class).size() == 2);
        // Three requests: the failed one, the read of 5 and the read of 4, after which the drop is
        // posted as capturing.
        assertEquals(3, count("cmd=1003"));
        assertTrue(seen.of(ResultPhotoIsCapturing.class).get(1).isCapturing);
    }

    @Test
    public void recordingHeartbeatPostsStartOnceAndStopTwoSecondsAfterTheLastNotice() throws Exception {
        ResultNotifyStatus notice = new Persister().read(ResultNotifyStatus.class, xml(2020, 0, ""));
        Seen seen = new Seen();
        // The first notice posts a start; the second, 1.5 s later, keeps recording without posting
        // again.
        RecordingDetector.onStatus(notice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecordingDetector.onStatus(notice);
        // 1999 ms after the last notice is still under two seconds, so only the start event has
        // been seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, seen.of(ResultMovieRecordUI.class).size());
        assertTrue(RecordingDetector.isRecording() && seen.of(ResultMovieRecordUI.class).get(0).isRecording);
        // One more millisecond makes it two seconds since the last notice, which posts the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, seen.of(ResultMovieRecordUI.class).size());
        assertFalse(RecordingDetector.isRecording() || seen.of(ResultMovieRecordUI.class).get(1).isRecording);
    }
}
