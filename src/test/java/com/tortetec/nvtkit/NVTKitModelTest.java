package com.tortetec.nvtkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.tortetec.CameraRule;
import com.tortetec.util.FileItem;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class NVTKitModelTest {
    @Rule
    public CameraRule rule = new CameraRule();

    @Test
    public void customCommandAnswersRawXml() {
        // 3040=2 is stored by the camera as a setting, and 3040 sent without an argument reads
        // that value back; received lists both in the order they were sent.
        String reply = NVTKitModel.customFunctionForCommand(Util.Set_cmd("3040", "2"));
        assertTrue(reply, reply.contains("<Cmd>3040</Cmd>") && reply.contains("<Status>0</Status>"));
        assertTrue(NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("3040")).contains("<Value>2</Value>"));
        assertEquals("[3040=2, 3040]", rule.camera.received().toString());
    }

    @Test
    public void setCallAnswersSuccessAndStatusShowsIt() {
        // The camera answers 2005=4 with status 0, which setMovieEV reports as "success";
        // recording is set on the camera itself, so the status query reports 2001 as 1.
        assertEquals("success", NVTKitModel.setMovieEV("4"));
        rule.camera.setRecording(true);
        Map<String, String> status = NVTKitModel.qryDeviceStatus();
        assertEquals("4", status.get("2005"));
        assertEquals("1", status.get("2001"));
        assertEquals("2005=4", rule.camera.received().get(0));
    }

    @Test
    public void fileListFillsFileItems() throws Exception {
        // The file is written under the card's MOVIE folder; the list must give the A:\ path with
        // backslashes and 1234 as the size, while TIME is checked only by its pattern because it
        // comes from the file's modified time.
        File movie = new File(rule.card, "MOVIE/2017_0819_035957_002.MOV");
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), new byte[1234]);
        List<FileItem> files = NVTKitModel.getFileList().getFileItemList();
        assertEquals(1, files.size());
        assertEquals("2017_0819_035957_002.MOV", files.get(0).NAME);
        assertEquals("A:\\MOVIE\\2017_0819_035957_002.MOV", files.get(0).FPATH);
        assertEquals("1234", files.get(0).SIZE);
        assertTrue(files.get(0).TIME, files.get(0).TIME.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void cameraEventReachesTheHandler() throws Exception {
        // The heartbeat is stopped before the model is constructed, and the test then expects an
        // event link to open.
        SocketHBModel.stopSocketHB();
        List<String> events = new CopyOnWriteArrayList<>();
        new NVTKitModel(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper(), m -> events.add(m.obj.toString())));
        assertTrue(rule.camera.waitForEventLink(5000));
        rule.camera.sendEvent("9");
        // Polls up to 100 times with 50 ms sleeps, idling the main looper each round so the
        // handler's messages get delivered.
        for (int i = 0; i < 100 && !events.contains("9"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains("9"));
    }

    @Test
    public void noCameraGivesNull() {
        // With the camera stopped, each of these calls is expected to return null rather than
        // throw.
        rule.camera.stop();
        assertNull(NVTKitModel.devHeartBeat());
        assertNull(NVTKitModel.qryDeviceStatus());
        assertNull(NVTKitModel.recordStart());
        assertNull(NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("2016")));
    }

    @Test
    public void badCommandHeartbeatGivesInitState2() {
        // Under BAD_COMMAND the heartbeat gets status -256, which must set init state 2; switching
        // back to OK must give "success" and return the state to 0.
        rule.camera.setHeartbeat(Camera.Heartbeat.BAD_COMMAND);
        NVTKitModel.devHeartBeat();
        assertEquals(2, NVTKitModel.getInitState());
        rule.camera.setHeartbeat(Camera.Heartbeat.OK);
        assertEquals("success", NVTKitModel.devHeartBeat());
        assertEquals(0, NVTKitModel.getInitState());
    }
}
