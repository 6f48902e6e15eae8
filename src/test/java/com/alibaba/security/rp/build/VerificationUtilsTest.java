/*
 * Checks the verification helpers directly: decrypting and caching liveness images in PhotoCache;
 * the download cache, MD5, sampling and size-bounded JPEG compression in CacheFiles; face feature
 * extraction and action names; and the scalers that multiply view sizes, margins, padding and text
 * by a rate. Test images are JPEGs of seeded random pixels, written to temporary files in the
 * app's cache directory.
 */
package com.alibaba.security.rp.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.foundation.utils.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerificationUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A photo of random pixels, which JPEG cannot make small.
     */
    private static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        // The fixed seed gives the same pixels on every run; OR-ing in 0xff000000 makes each pixel
        // opaque.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File write(byte[] data) throws Exception {
        File file = File.createTempFile("photo", ".bin", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void livenessImageIsDecryptedAndCached() throws Exception {
        byte[] photo = jpeg(noise(40, 30));
        // Sealed file layout: a random IV of CryptoUtils.IV_LENGTH bytes, then the AES-GCM
        // ciphertext with its 128-bit tag, keyed by CryptoUtils.buildKey of the ticket.
        byte[] iv = new byte[CryptoUtils.IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.buildKey("ticket"), new GCMParameterSpec(128, iv));
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        sealed.write(iv);
        sealed.write(cipher.doFinal(photo));
        File encrypted = write(sealed.toByteArray());
        PhotoCache cache = PhotoCache.getInstance();
        // Decrypting with the same ticket must give back the exact JPEG bytes, with the MD5 of the
        // plain file.
        String id = cache.cacheLivenessImage(encrypted.getPath(), "ticket", app);
        assertArrayEquals(photo, FileUtil.readFileData(new File(cache.getPathByKey(id))));
        assertEquals(CacheFiles.fileMd5(write(photo)), cache.getMd5ByKey(id));
        // With the wrong ticket the GCM tag doesn't verify and no id is returned.
        assertNull(cache.cacheLivenessImage(encrypted.getPath(), "wrong", app));
        String bitmapId = cache.cacheBitmap(write(photo).getPath());
        assertEquals("wvcache://" + bitmapId, cache.getVirtualPath(bitmapId));
        assertEquals(cache.getMd5ByKey(id), cache.getMd5ByKey(bitmapId));
    }

    @Test
    public void filesAreDownloadedOnceCompressedAndSampled() throws Exception {
        final byte[] photo = jpeg(noise(400, 300));
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // If the third request is for /b.jpg, it sends a length of 0, which HttpServer treats
            // as chunked, writes half the photo and throws, so the body is cut off.
            if (hits.incrementAndGet() == 3 && exchange.getRequestURI().getPath().equals("/b.jpg")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(photo, 0, photo.length / 2);
                exchange.getResponseBody().flush();
                throw new IllegalStateException("connection lost");
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/none.jpg") ? 404 : 200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        String path = CacheFiles.downloadFile(url + "/a.jpg", app);
        // The second download of a.jpg is served from the cache, so the server still counts one
        // hit.
        assertEquals(path, CacheFiles.downloadFile(url + "/a.jpg", app));
        assertEquals(1, hits.get());
        // A 404 and a cut-off body each give "" instead of a path; the next /b.jpg request then
        // downloads the full photo.
        assertEquals("", CacheFiles.downloadFile(url + "/none.jpg", app));
        assertEquals("", CacheFiles.downloadFile(url + "/b.jpg", app));
        assertArrayEquals(photo, FileUtil.readFileData(new File(CacheFiles.downloadFile(url + "/b.jpg", app))));
        server.stop(0);
        // Downloads are named by the MD5 of the URL plus .jpg.
        assertTrue(path.endsWith(CacheFiles.md5(url + "/a.jpg") + ".jpg"));
        // md5 returns plain MD5 as lowercase hex, which matches the standard digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CacheFiles.md5("abc"));
        // Asking for 100 by 75 from the 400 by 300 photo is expected to sample by a factor of 2,
        // giving width 200.
        Bitmap sampled = CacheFiles.decodeSampledBitmap(path, 100, 75);
        assertEquals(200, sampled.getWidth());
        assertNull(CacheFiles.decodeSampledBitmap(path + ".none", 100, 75));
        // A 600 by 600 noise image must fit in 52223 bytes at full width. A 2400 by 2400 one stays
        // above that bound both by default and at quality 95.
        byte[] small = CacheFiles.compressToBytes(noise(600, 600));
        assertTrue(small.length <= 52223);
        assertEquals(600, BitmapFactory.decodeByteArray(small, 0, small.length).getWidth());
        Bitmap large = noise(2400, 2400);
        assertTrue(CacheFiles.compressToBytes(large).length > 52223);
        assertTrue(CacheFiles.compressToBytesWithQuality(large, 95).length > 52223);
    }

    @Test
    public void faceFeatureIsExtractedOncePerKey() {
        FaceExtractor extractor = new FaceExtractor("/models");
        assertNotNull(extractor.initRecognizer(app));
        String photo = CacheFiles.encodeBase64(jpeg(noise(64, 64)));
        // The first extraction for key k1 succeeds with a 64-value feature. The same key again
        // returns false, as does data that is not an image.
        assertTrue(extractor.extractFeature("k1", photo));
        assertEquals(64, extractor.getFeature().getData().length);
        assertFalse(extractor.extractFeature("k1", photo));
        assertFalse(extractor.extractFeature("k2", CacheFiles.encodeBase64(new byte[]{1, 2})));
        // Action ids map to names, and an unknown id such as 99 maps to null.
        assertEquals("OpenMouth", ActionUtils.getActionName(ActionUtils.ACTION_OPEN_MOUTH));
        assertNull(ActionUtils.getActionName(99));
    }

    @Test
    public void scalersScaleSizesMarginsPaddingAndText() {
        BigDecimal rate = new BigDecimal("1.5");
        View view = new View(app);
        // The rate is 1.5. Width 100 becomes 150 and left margin 10 becomes 15, while a height and
        // top margin of -10 both become 1, and a WRAP_CONTENT bottom margin stays -2.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100, -10);
        params.setMargins(10, -10, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        new LayoutScaler().scale(view, rate);
        assertEquals(150, params.width);
        assertEquals(1, params.height);
        assertEquals(15, params.leftMargin);
        assertEquals(1, params.topMargin);
        assertEquals(-2, params.bottomMargin);
        // Padding of 10, -10, -3, 0 is expected to become 15, 1, 0, 0.
        view.setPadding(10, -10, -3, 0);
        new PaddingScaler().scale(view, rate);
        assertArrayEquals(new int[]{15, 1, 0, 0}, new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
        TextView text = new TextView(app);
        // Text set to 20 pixels is read back as 30.
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20);
        new TextSizeScaler().scale(text, rate);
        assertEquals(30f, text.getTextSize(), 0.01f);
    }
}
