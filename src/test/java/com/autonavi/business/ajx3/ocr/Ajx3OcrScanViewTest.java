/*
 * Tests the OCR scan view and the scanner behind it under Robolectric, with the shadow camera fed
 * synthetic NV21 preview frames. Each test first calls createView, which binds node 7, sets
 * autoScan, count 3 and frameRect, attaches the view and reaches the shadowed Camera through two
 * private fields. Pictures surface as ocrStateChange JS events, which awaitPicture checks for code
 * 0 and node 7. Other tests drive the view through the "ocr" module (takePhoto, reset), through
 * page navigation and page destruction, and check camera release, the auto-scan run length and
 * when pictures stop.
 */
package com.autonavi.business.ajx3.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.ocr.cameraview.MaskView;
import com.autonavi.business.ajx3.ocr.cameraview.ScannerCameraView;
import com.autonavi.business.pages.navigation.PageBackImpl;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ajx3OcrScanViewTest {
    /**
     * Preview frame size in pixels; frame() builds buffers of this size and frameMask() scales the
     * mask to it.
     */
    private static final int W = 640;
    private static final int H = 480;
    private MapActivity activity;
    private Ajx3Page page;
    private AjxContext context;
    private Ajx3OcrScanView view;
    private Camera camera;

    @Before
    public void launch() {
        activity = TestApp.launch();
        page = TestApp.open("path://ocr/Scan.page.js");
        context = (AjxContext) page.getAjxView().getAjxContext();
    }

    /**
     * The host creates the view for its tag, sets its attributes and attaches it.
     */
    private void createView(String autoScan, String frameRect) throws Exception {
        view = new Ajx3OcrScanView(context);
        // The id bound here is the nodeId that awaitPicture expects on every ocrStateChange event.
        view.bindStrictly(7);
        view.setAttribute("autoScan", autoScan, false, false, false, false);
        view.setAttribute("count", "3", false, false, false, false);
        view.setAttribute("frameRect", frameRect, false, false, false, false);
        page.getAjxView().addView(view);
        // Waits until layout gives the view a size, so the camera child and its mask exist before
        // the tests read them.
        TestApp.await(() -> view.getWidth() > 0);
        // The child's camera wrapper holds the android Camera in its own mCamera field; both are
        // read by reflection.
        Object cameraImpl = field(view.getChildAt(0), "mCamera");
        camera = (Camera) field(cameraImpl, "mCamera");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private ScannerCameraView cameraView() {
        return (ScannerCameraView) view.getChildAt(0);
    }

    /**
     * An NV21 frame, light, with a dark document over the mask's inner part when inset >= 0.
     */
    private byte[] frame(int inset) {
        // An NV21 buffer is a full-size Y plane followed by interleaved chroma at half resolution:
        // 640*480*3/2 = 460800 bytes.
        byte[] data = new byte[W * H * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour; the Y plane is then overwritten
        // with a light 210.
        java.util.Arrays.fill(data, (byte) 128);
        java.util.Arrays.fill(data, 0, W * H, (byte) 210);
        if (inset >= 0) {
            Rect mask = frameMask();
            // The dark rectangle is the mask shrunk by inset on every side; with inset 15, a mask
            // from x=20 to x=620 gets dark pixels from 35 up to 604.
            for (int y = mask.top + inset; y < mask.bottom - inset; y++) {
                for (int x = mask.left + inset; x < mask.right - inset; x++) {
                    data[y * W + x] = 40;
                }
            }
        }
        return data;
    }

    /**
     * The mask in the camera frame's pixels.
     */
    private Rect frameMask() {
        Rect mask = ((MaskView) cameraView().getMaskView()).getMaskRect();
        // The mask is in view coordinates; these ratios map it to frame pixels, so a view 1280
        // wide gives sx = 0.5 and a mask left of 10 becomes 5.
        float sx = W / (float) cameraView().getWidth();
        float sy = H / (float) cameraView().getHeight();
        return new Rect((int) (mask.left * sx), (int) (mask.top * sy), (int) (mask.right * sx), (int) (mask.bottom * sy));
    }

    private List<EventInfo> ocrEvents() {
        List<EventInfo> events = new ArrayList<>();
        for (EventInfo event : context.getJsEvents()) {
            if ("ocrStateChange".equals(event.eventName)) {
                events.add(event);
            }
        }
        return events;
    }

    private String awaitPicture(int count) {
        // Fails the test if fewer than count events arrive within the default ten seconds.
        assertTrue(TestApp.await(() -> ocrEvents().size() >= count));
        EventInfo event = ocrEvents().get(count - 1);
        assertEquals(0, event.content.get("code"));
        assertEquals(7L, event.nodeId);
        // The event gives a file URI; the prefix is cut so the caller gets a plain file path.
        return ((String) event.content.get("imgPath")).substring("file://".length());
    }

    @Test
    public void frameRectPlacesTheMask() throws Exception {
        // frameRect reads as left;top;width;height, as the assertion below shows: 10;20;300;200
        // gives Rect(10, 20, 310, 220).
        createView("false", "10;20;300;200");
        // The condition never holds, so this only runs main-thread work for 100 ms to let the
        // attribute reach the mask.
        TestApp.await(() -> false, 100);
        assertEquals(new Rect(10, 20, 310, 220), ((MaskView) cameraView().getMaskView()).getMaskRect());
        // An empty frameRect leaves an empty mask rectangle.
        view.setAttribute("frameRect", "", false, false, false, false);
        TestApp.await(() -> false, 100);
        assertTrue(((MaskView) cameraView().getMaskView()).getMaskRect().isEmpty());
    }

    @Test
    public void autoScanTakesAPictureAfterCountFramesInARow() throws Exception {
        createView("true", "10;20;300;400");
        shadowOf(camera).invokePreviewCallback(frame(15));
        shadowOf(camera).invokePreviewCallback(frame(15));
        // A frame without a document breaks the run, so the two good frames before it count for
        // nothing.
        shadowOf(camera).invokePreviewCallback(frame(-1));
        shadowOf(camera).invokePreviewCallback(frame(15));
        shadowOf(camera).invokePreviewCallback(frame(15));
        // Only two good frames in a row so far, one short of count 3, so no event may come.
        assertFalse(TestApp.await(() -> !ocrEvents().isEmpty(), 300));
        shadowOf(camera).invokePreviewCallback(frame(15));
        File picture = new File(awaitPicture(1));
        assertTrue(picture.getPath().contains("/yuedao/ocr/"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        // The saved picture is half the preview size in each dimension, 320 by 240.
        assertEquals(W / 2, options.outWidth);
        assertEquals(H / 2, options.outHeight);
    }

    @Test
    public void takePhotoAndResetThroughTheModuleUntilThePageIsDestroyed() throws Exception {
        createView("true", "10;20;300;400");
        // A frame with no document is buffered so that takePhoto has a frame to save; the picture
        // does not depend on a document being seen.
        shadowOf(camera).invokePreviewCallback(frame(-1));
        Ajx.getInstance().invokeModule(context, "ocr", "takePhoto");
        String path = awaitPicture(1);
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame(15));
        }
        // After a picture, three good frames in a row still give no second one until reset is
        // called.
        assertFalse(TestApp.await(() -> ocrEvents().size() > 1, 300));
        Ajx.getInstance().invokeModule(context, "ocr", "reset");
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame(15));
        }
        awaitPicture(2);
        // Going back to the top page's own url leaves the stack as it is; backBefore on the scan
        // page's url then closes the scan page.
        new PageBackImpl().back(Collections.singletonList("yuedaoyyd://ajx?path=" + TestApp.top().getAjx3Url()), page);
        assertTrue(new PageBackImpl().backBefore(Collections.singletonList("yuedaoyyd://ajx?path=path://ocr/Scan.page.js"), page));
        // Closing the page deletes the folder the pictures were written to.
        assertFalse(new File(path).getParentFile().exists());
        com.autonavi.business.ajx3.modules.ModuleOcr module = new com.autonavi.business.ajx3.modules.ModuleOcr(context);
        module.takePhoto();
        // A module made on the destroyed page's context sends no event for takePhoto.
        assertFalse(TestApp.await(() -> ocrEvents().size() > 2, 300));
    }

    @Test
    public void theCameraIsFreedUnderAnotherPageAndTakesOnePictureAfterBack() throws Exception {
        createView("false", "10;20;300;400");
        TestApp.open("path://other/Page.page.js");
        // Opening another page on top releases the scan view's camera.
        assertTrue(shadowOf(camera).isReleased());
        new PageBackImpl().back(Collections.singletonList("yuedaoyyd://ajx?path=path://ocr/Scan.page.js"), TestApp.top());
        // After returning, the view holds a new Camera object, so the reference is read again
        // before it is checked.
        camera = (Camera) field(field(cameraView(), "mCamera"), "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame(-1));
        Ajx.getInstance().invokeModule(context, "ocr", "takePhoto");
        awaitPicture(1);
        // One takePhoto call gives exactly one picture.
        assertFalse(TestApp.await(() -> ocrEvents().size() > 1, 300));
        page.onDestroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scannerTellsFrameNoFrameAndAPartlySeenDocument() throws Exception {
        createView("false", "10;20;300;400");
        FrameScanner scanner = cameraView().getSmartScanner();
        Rect mask = frameMask();
        assertEquals(FrameScanner.RESULT_FRAME, scanner.scan(frame(15), W, H, mask));
        // The result's left edge is about 15, the inset, within 3 pixels.
        assertEquals(15, scanner.getLastResult().left, 3);
        // The width is the mask width less 15 on each side, within 4 pixels.
        assertEquals(mask.width() - 30, scanner.getLastResult().width, 4);
        assertEquals(FrameScanner.RESULT_NONE, scanner.scan(frame(-1), W, H, mask));
        // Inset 90 leaves only a small dark patch inside the mask, which reports a document not
        // placed.
        assertEquals(FrameScanner.RESULT_NOT_PLACED, scanner.scan(frame(90), W, H, mask));
        byte[] band = frame(-1);
        // Rows 200 to 299 are darkened across the full frame width, giving a band that reaches
        // past the mask's sides.
        java.util.Arrays.fill(band, 200 * W, 300 * W, (byte) 40);
        assertEquals(FrameScanner.RESULT_NOT_PLACED, scanner.scan(band, W, H, mask));
    }

    @Test
    public void aPartlySeenDocumentIsNoticedOnceInSixSeconds() throws Exception {
        createView("true", "10;20;300;400");
        // With autoScan on, a partly seen document sends an event with code 1 instead of a
        // picture.
        shadowOf(camera).invokePreviewCallback(frame(90));
        shadowOf(camera).invokePreviewCallback(frame(90));
        // The second partial frame right after the first adds no event.
        assertEquals(1, ocrEvents().size());
        assertEquals(1, ocrEvents().get(0).content.get("code"));
    }
}
