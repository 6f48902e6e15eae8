/*
 * Runs whole verifications against the local server. The native flow goes through RPSDK.start with
 * tokens the backend issues, and the page-driven flow goes through the startVerify and startScan
 * actions of H5Page.call. Each test checks the audit and error code that reach the callback, and,
 * where images are uploaded, the object keys the server stored.
 */
package com.alibaba.security.rp.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.biometrics.ALBiometrics;
import com.alibaba.security.rp.R;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.server.VerifyServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationFlowTest {
    private H5Page page;
    /**
     * The callback counts this down once. JUnit builds a new instance for each test, so every test
     * gets a fresh latch and can call verify only once.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private RPSDK.AUDIT audit;
    private String code;

    @Before
    public void open() throws Exception {
        page = new H5Page();
    }

    @After
    public void close() {
        page.server.stop();
    }

    /**
     * Starts the flow with the token and blocks until the callback has stored audit and code; if
     * the callback doesn't fire within 30 seconds, the test fails.
     */
    private void verify(String verifyToken) throws Exception {
        RPSDK.start(verifyToken, page.activity, (result, errorCode) -> {
            audit = result;
            code = errorCode;
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void nativeVerificationPassesWithTheImagesUploaded() throws Exception {
        String token = page.issueToken(false);
        verify(token);
        assertEquals(RPSDK.AUDIT.AUDIT_PASS, audit);
        assertNull(code);
        // Each key is BUCKET, ":verify/", the token and a slash, then the image name; for example,
        // token t gives BUCKET:verify/t/bigImage.
        String prefix = VerifyServer.BUCKET + ":verify/" + token + "/";
        for (String image : new String[]{"bigImage", "globalImage", "localImage", "action0", "action1"}) {
            assertTrue(image, page.server.getObjectKeys().contains(prefix + image));
        }
    }

    @Test
    public void unknownTokenIsNotAudited() throws Exception {
        // A token the server never issued ends not audited, with code -2.
        verify("unknown");
        assertEquals(RPSDK.AUDIT.AUDIT_NOT, audit);
        assertEquals("-2", code);
    }

    @Test
    public void cancelledLivenessIsNotAudited() throws Exception {
        // Called before verify; the test expects the cancelled liveness run to end not audited,
        // with code -1.
        ALBiometrics.cancelNext();
        verify(page.issueToken(false));
        assertEquals(RPSDK.AUDIT.AUDIT_NOT, audit);
        assertEquals("-1", code);
    }

    @Test
    public void riskyTokenIsLimited() throws Exception {
        verify(page.issueToken(true));
        assertEquals(RPSDK.AUDIT.AUDIT_NOT, audit);
        // A risky token ends with code 3204, and at least one tracked event must carry the
        // limited-liveness string resource as its errorMsg.
        assertEquals("3204", code);
        String limited = page.activity.getString(R.string.fail_liveness_limited);
        boolean tracked = false;
        for (JSONObject event : EventTracker.getEvents()) {
            // optString keeps events without an errorMsg from throwing.
            tracked |= limited.equals(event.getJSONObject("params").optString("errorMsg"));
        }
        assertTrue(tracked);
    }

    @Test
    public void h5StartVerifyAnswersTheAuditStatus() throws Exception {
        JSONObject answer = page.call("startVerify", new JSONObject().put("verifyToken", page.issueToken(false)).toString());
        // An issued, non-risky token is answered with auditStatus 1.
        assertEquals(1, answer.getJSONObject("data").getInt("auditStatus"));
    }

    @Test
    public void h5StartScanUploadsTheMaterials() throws Exception {
        String token = page.issueToken(false);
        // The upload token comes from the server's start endpoint for this verify token, as the
        // page would get it.
        JSONObject uploadToken = page.post("/cloud/auth/wireless/start", new JSONObject().put("verifyToken", token)).getJSONObject("uploadToken");
        JSONObject answer = page.call("startScan", new JSONObject().put("verifyToken", token).put("uploadToken", uploadToken).toString());
        assertTrue(answer.getBoolean("ok"));
        assertEquals(0, answer.getJSONObject("data").getInt("errorCode"));
        // The answer must hold errorCode 0 and a first upload entry with code 200.
        assertEquals(200, answer.getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("code"));
        assertTrue(page.server.getObjectKeys().contains(VerifyServer.BUCKET + ":verify/" + token + "/bigImage"));
    }

    @Test
    public void h5StartScanTakesTheUploadTokenFromItsOtherPlaces() throws Exception {
        String token = page.issueToken(false);
        JSONObject uploadToken = page.post("/cloud/auth/wireless/start", new JSONObject().put("verifyToken", token)).getJSONObject("uploadToken");
        // The upload token is also accepted under ossUploadToken and inside extras. The call still
        // succeeds with no upload token but an actionDetail of one empty entry.
        JSONObject oss = new JSONObject().put("verifyToken", token).put("ossUploadToken", uploadToken);
        assertTrue(page.call("startScan", oss.toString()).getBoolean("ok"));
        JSONObject extras = new JSONObject().put("verifyToken", token).put("extras", new JSONObject().put("uploadToken", uploadToken));
        assertTrue(page.call("startScan", extras.toString()).getBoolean("ok"));
        JSONObject unnamed = new JSONObject().put("verifyToken", token).put("actionDetail", new org.json.JSONArray("[{}]"));
        assertTrue(page.call("startScan", unnamed.toString()).getBoolean("ok"));
        // An empty verifyToken is rejected with INPUT_PARAM_ERROR.
        JSONObject empty = page.call("startScan", "{\"verifyToken\":\"\"}");
        assertEquals("INPUT_PARAM_ERROR", empty.getJSONObject("data").getString("errorMsg"));
    }
}
