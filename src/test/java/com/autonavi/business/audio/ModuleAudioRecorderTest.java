/*
 * Tests the "ajx.record" module, which records from the microphone into AMR data held under
 * integer handles in CAjxBLBinaryCenter and into files. A scripted ShadowAudioRecord source stands
 * in for the microphone, and results come back through a TestApp.JsAnswers callback that keeps
 * each call's arguments. The tests cover streaming segments while recording, stopping a silent
 * microphone, rejecting an empty segment length, converting between handles and files, and moving
 * temporary recordings into the record folder. @After stops any recording and clears the shadow
 * source, so neither carries over into the next test.
 */
package com.autonavi.business.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class ModuleAudioRecorderTest {
    private IAjxContext page;
    private final TestApp.JsAnswers callback = new TestApp.JsAnswers();

    /**
     * The microphone: a tone of the given number of samples, then silence that never comes.
     */
    private static void microphone(final int samples) {
        // Counts the samples handed out so far, across all reads from the recorder.
        final AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Serves at most what is left of the tone: with 80160 samples, after 80000 are
                // given a read of 320 gets 160, and every later read gets 0.
                int n = Math.min(size, samples - given.get());
                if (n <= 0) {
                    try {
                        // Once the tone is used up, each empty read waits 5 ms, so reading goes on
                        // slowly and never ends by itself.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                for (int i = 0; i < n; i++) {
                    // A sine tone with an amplitude of 8000 that keeps its phase from one read to
                    // the next, since it counts from the samples already given.
                    data[offset + i] = (short) (8000 * Math.sin((given.get() + i) / 5.0));
                }
                given.addAndGet(n);
                return n;
            }
        });
    }

    @Before
    public void launch() {
        TestApp.launch();
        page = TestApp.top().getAjxView().getAjxContext();
    }

    @After
    public void stop() throws Exception {
        call("stopRecord");
        ShadowAudioRecord.clearSource();
    }

    private Object call(String method, Object... args) throws Exception {
        return Ajx.getInstance().invokeModule(page, "ajx.record", method, args);
    }

    @Test
    public void recordingStreamsSegmentsToJsAndFiles() throws Exception {
        microphone(501 * 160);
        // "5.5" is the segment length; the callback is called with a handle and an is-last flag
        // for each segment.
        call("startRecord", "5.5", callback);
        int handle = (Integer) callback.get(0)[0];
        // Handles created by recording start at 2000 or above.
        assertTrue(handle >= 2000);
        assertEquals(false, callback.get(0)[1]);
        // The 501 blocks of 160 samples come out as 500 blocks of 32 bytes in this first segment
        // and one more in the last.
        assertEquals(500 * 32, CAjxBLBinaryCenter.getBinaryDataBytes(handle).length);
        assertTrue((Boolean) call("isRecording"));
        call("stopRecord");
        assertFalse((Boolean) call("isRecording"));
        Object[] last = callback.get(1);
        assertEquals(true, last[1]);
        // Stopping delivers the last segment, marked true, holding the one remaining 32-byte
        // block.
        assertEquals(32, CAjxBLBinaryCenter.getBinaryDataBytes((Integer) last[0]).length);
        byte[] file = FileUtil.readFileData(AmrFileConsumer.getFile(handle));
        assertEquals("#!AMR\n", new String(file, 0, 6));
        // The file for the first handle holds the AMR header and that segment's bytes only: 6 +
        // 500*32 = 16006 bytes.
        assertEquals(6 + 500 * 32, file.length);
        // Freeing the handle drops its data and also deletes its file.
        call("freeData", handle);
        assertEquals(null, CAjxBLBinaryCenter.getBinaryDataBytes(handle));
        assertFalse(AmrFileConsumer.getFile(handle).exists());
    }

    @Test
    public void aMicrophoneThatGivesNothingIsStoppedAndFreed() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        call("startRecord", "5", callback);
        // A microphone that never delivers samples makes recording stop by itself; the test allows
        // up to a minute for this.
        assertTrue(TestApp.await(() -> !AmrAudioRecordManager.getInstance().isRecording(), 60000));
        java.lang.reflect.Field recorder = AmrAudioRecordManager.class.getDeclaredField("mAmrRecorder");
        recorder.setAccessible(true);
        java.lang.reflect.Field record = AmrRecorder.class.getDeclaredField("mAudioRecord");
        record.setAccessible(true);
        // The AudioRecord is reached through two private fields: the manager's recorder, and that
        // recorder's record.
        android.media.AudioRecord microphone = (android.media.AudioRecord) record.get(recorder.get(AmrAudioRecordManager.getInstance()));
        // The underlying AudioRecord must not be in the recording state at any point within 500
        // ms.
        assertFalse(TestApp.await(() -> microphone.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING, 500));
    }

    @Test
    public void noSegmentLengthStartsNothing() throws Exception {
        // An empty segment length starts no recording.
        call("startRecord", "", callback);
        assertFalse((Boolean) call("isRecording"));
    }

    @Test
    public void savedDataComesBackAsAHandle() throws Exception {
        int handle = CAjxBLBinaryCenter.addBinaryDataS(new byte[]{1, 2, 3});
        call("saveRecord", handle, callback);
        String path = (String) callback.get(0)[0];
        int copy = (Integer) call("fileToHandle", path);
        // Reading the saved file back makes a new handle numbered above the original, with the
        // same bytes.
        assertTrue(copy > handle);
        assertArrayEquals(new byte[]{1, 2, 3}, CAjxBLBinaryCenter.getBinaryDataBytes(copy));
        // A missing file and an empty path both give -1.
        assertEquals(-1, call("fileToHandle", path + ".none"));
        assertEquals(-1, call("fileToHandle", ""));
        call("deleteFile", path);
        assertFalse(new File(path).exists());
    }

    @Test
    public void tempRecordingsMoveToTheRecordFolder() throws Exception {
        File temp = new File(FileUtil.getAppSDCardFileDir() + "/temp");
        FileUtil.deleteFolder(temp);
        call("getRecordTmpFile", callback);
        assertEquals("[]", callback.get(0)[0]);
        // Of the two temporary recordings, the 6 KB one is moved and the 100-byte one is not.
        FileUtil.writeDatasToFile(temp + "/handle-1.amr", new byte[6 * 1024]);
        FileUtil.writeDatasToFile(temp + "/handle-2.amr", new byte[100]);
        call("getRecordTmpFile", callback);
        JSONArray files = new JSONArray((String) callback.get(1)[0]);
        assertEquals(1, files.length());
        assertEquals(FileUtil.getAppSDCardFileDir() + "/record/handle-1.amr", files.getString(0));
        // The temp folder is removed afterwards, and the small file does not reach the record
        // folder.
        assertFalse(temp.exists());
        assertFalse(new File(FileUtil.getAppSDCardFileDir() + "/record/handle-2.amr").exists());
    }
}
