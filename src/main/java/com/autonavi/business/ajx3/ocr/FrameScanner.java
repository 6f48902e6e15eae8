/*
 * Samples the mask's area of the NV21 luma plane down to at most maxSize pixels a side, smooths
 * and edge-detects it, then searches only near-horizontal and near-vertical Hough angles for line
 * segments and picks the outermost one in each half as a side. The tuning fields are static and
 * shared by every instance, and reloadParams must run after angleThreshold changes so the angle
 * table matches. Each instance keeps its own last result, scaled back from the reduced image to
 * pixels relative to the scanned area's top-left corner.
 */
package com.autonavi.business.ajx3.ocr;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a document's frame in the part of an NV21 camera frame inside the scan mask: edges by
 * Canny (two thresholds), then near-horizontal and near-vertical lines by Hough (vote threshold,
 * minimum length, maximum gap, angle threshold). The result is 0 when no line is seen, 1 when
 * four sides enclose a frame that fills the mask, and 2 when lines are seen but no such frame.
 */
public class FrameScanner {
    public static final int RESULT_NONE = 0;
    public static final int RESULT_FRAME = 1;
    public static final int RESULT_NOT_PLACED = 2;
    private static final String TAG = "FrameScanner";

    /**
     * Only controls the parameter log written by reloadParams.
     */
    public static boolean DEBUG = false;
    /** The largest share of the mask, on each side, that may lie outside the frame. */
    public static float detectionRatio = 0.1f;
    /** The shortest side line, as a share of the frame's side. */
    public static float checkMinLengthRatio = 0.8f;
    /**
     * Low and high gradient thresholds, on the scale of |gx| + |gy| from the Sobel kernels applied
     * to the blurred image.
     */
    public static int cannyThreshold1 = 20;
    public static int cannyThreshold2 = 50;
    /**
     * Least number of edge pixels voting for one angle and distance before that line is walked;
     * counted on the reduced image.
     */
    public static int houghLinesThreshold = 130;
    /**
     * Minimum length and largest bridged gap, in steps along the walk axis of the reduced image,
     * which is at most maxSize pixels long.
     */
    public static int houghLinesMinLineLength = 80;
    public static int houghLinesMaxLineGap = 10;
    /** The longest side, in pixels, the mask's part is reduced to before detection. */
    public static float maxSize = 300;
    /** The largest tilt, in degrees, of a side from horizontal or vertical. */
    public static float angleThreshold = 5.0f;

    /**
     * Hough angles in radians, replaced as a whole by reloadParams; houghLines reads it once into
     * a local, so one scan uses one table.
     */
    private static double[] sThetas = new double[0];

    static {
        // Builds the angle table at class load, so a scan before any explicit reload already has
        // angles.
        reloadParams();
    }

    private boolean mPreview;
    /**
     * Starts as a fresh result so getLastResult never returns null; a scan that stops at the size
     * or buffer check leaves the previous result in place.
     */
    private FrameResult mLastResult = new FrameResult();

    /**
     * Takes the static parameters into use.
     */
    public static synchronized void reloadParams() {
        // Whole degrees on each side of 0 and 90: angleThreshold 5 gives steps 5, so 11 tilts for
        // each of 2 orientations, 22 angles; a negative threshold gives steps 0 and just the two
        // axes.
        int steps = Math.max(0, Math.round(angleThreshold));
        double[] thetas = new double[2 * (2 * steps + 1)];
        int i = 0;
        for (int d = -steps; d <= steps; d++) {
            // Even slots hold normals near 0, which are near-vertical lines; odd slots hold
            // normals near 90, which are near-horizontal lines.
            thetas[i++] = Math.toRadians(d);
            thetas[i++] = Math.toRadians(90 + d);
        }
        sThetas = thetas;
        if (DEBUG) {
            Log.d(TAG, "canny " + cannyThreshold1 + "/" + cannyThreshold2 + " hough " + houghLinesThreshold + "/"
                    + houghLinesMinLineLength + "/" + houghLinesMaxLineGap + " angle " + angleThreshold);
        }
    }

    /**
     * In preview, each frame's result is logged.
     */
    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    /**
     * The frame of the last scan, in the mask's pixels.
     */
    public FrameResult getLastResult() {
        return mLastResult;
    }

    /**
     * Returns one of the three result codes; mask is in frame pixels, and nv21 must hold at least
     * the width by height luma plane.
     */
    public int scan(byte[] nv21, int width, int height, Rect mask) {
        // Works on a copy because intersect changes the rect it is called on.
        Rect area = new Rect(mask);
        // An empty mask, or one wholly outside the frame, falls back to the whole frame; a mask
        // partly outside is clipped to it.
        if (area.isEmpty() || !area.intersect(0, 0, width, height)) {
            area.set(0, 0, width, height);
        }
        // Sampling step so the longer side fits maxSize: a 1280 by 720 area gives ceil(1280 / 300)
        // = 5, so the image becomes 256 by 144.
        int step = Math.max(1, (int) Math.ceil(Math.max(area.width(), area.height()) / maxSize));
        int w = area.width() / step;
        int h = area.height() / step;
        // Under 3 pixels a side leaves no interior for the Sobel kernels; a buffer shorter than
        // the luma plane could not be indexed.
        if (w < 3 || h < 3 || nv21 == null || nv21.length < width * height) {
            return RESULT_NONE;
        }
        int[] gray = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Takes every step-th pixel, and & 0xff turns the signed byte into luma 0 to 255.
                gray[y * w + x] = nv21[(area.top + y * step) * width + area.left + x * step] & 0xff;
            }
        }
        boolean[] edges = canny(blur(gray, w, h), w, h);
        List<int[]> lines = houghLines(edges, w, h);
        FrameResult result = new FrameResult();
        // classify fills the result in reduced pixels; the multiplications below return it to area
        // pixels, so every value is a multiple of step.
        int code = classify(lines, w, h, result);
        result.left *= step;
        result.top *= step;
        result.width *= step;
        result.height *= step;
        mLastResult = result;
        if (mPreview) {
            Log.d(TAG, "result " + code + " " + result);
        }
        return code;
    }

    /**
     * 3 by 3 box mean; at the border only in-range neighbours count, so a corner averages 4 pixels
     * and an edge pixel 6, and n is never 0.
     */
    private static int[] blur(int[] src, int w, int h) {
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0;
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int yy = y + dy;
                        int xx = x + dx;
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            sum += src[yy * w + xx];
                            n++;
                        }
                    }
                }
                dst[y * w + x] = sum / n;
            }
        }
        return dst;
    }

    /**
     * Sobel gradients, thinned to their ridges, kept above the high threshold and where they join
     * such edges above the low one.
     */
    private static boolean[] canny(int[] g, int w, int h) {
        // Both arrays stay 0 on the one-pixel border, and the loops below skip it too, so border
        // pixels never become edges.
        int[] mag = new int[w * h];
        int[] dir = new int[w * h];
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int gx = g[i - w + 1] + 2 * g[i + 1] + g[i + w + 1] - g[i - w - 1] - 2 * g[i - 1] - g[i + w - 1];
                int gy = g[i + w - 1] + 2 * g[i + w] + g[i + w + 1] - g[i - w - 1] - 2 * g[i - w] - g[i - w + 1];
                // L1 magnitude rather than Euclidean; the thresholds are tuned against this sum.
                mag[i] = Math.abs(gx) + Math.abs(gy);
                double angle = Math.toDegrees(Math.atan2(gy, gx));
                // Folds the gradient into 0 to 180 degrees, since opposite gradients lie across
                // the same edge.
                angle = angle < 0 ? angle + 180 : angle;
                // Four direction bins; for example 100 degrees falls in bin 2, a vertical gradient
                // across a horizontal edge.
                dir[i] = angle < 22.5 || angle >= 157.5 ? 0 : angle < 67.5 ? 1 : angle < 112.5 ? 2 : 3;
            }
        }
        // Neighbour along the gradient for each bin: bin 0 compares right and left, bin 2 below
        // and above.
        int[][] offsets = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}};
        byte[] level = new byte[w * h];
        ArrayDeque<Integer> strong = new ArrayDeque<>();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int[] o = offsets[dir[i]];
                int m = mag[i];
                // Non-maximum suppression: the forward test is strict and the backward one is not,
                // so of two equal pixels along the gradient only the first is kept.
                if (m < cannyThreshold1 || m < mag[i + o[1] * w + o[0]] || m <= mag[i - o[1] * w - o[0]]) {
                    continue;
                }
                // Level 1 marks a weak candidate, level 2 a strong one that also seeds the flood
                // below.
                level[i] = 1;
                if (m >= cannyThreshold2) {
                    level[i] = 2;
                    strong.add(i);
                }
            }
        }
        boolean[] edges = new boolean[w * h];
        // Hysteresis as a breadth-first flood from strong pixels through 8-connected candidates;
        // weak pixels not joined to a strong one stay off. A pixel may be queued twice, and the
        // edges check skips the repeat.
        while (!strong.isEmpty()) {
            int i = strong.poll();
            if (edges[i]) {
                continue;
            }
            edges[i] = true;
            int x = i % w;
            int y = i / w;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    int xx = x + dx;
                    int yy = y + dy;
                    if (xx >= 0 && xx < w && yy >= 0 && yy < h && level[yy * w + xx] > 0 && !edges[yy * w + xx]) {
                        strong.add(yy * w + xx);
                    }
                }
            }
        }
        return edges;
    }

    /**
     * Segments {x1, y1, x2, y2} along the Hough peaks, with gaps no wider than the maximum gap and
     * no shorter than the minimum length.
     */
    private static List<int[]> houghLines(boolean[] edges, int w, int h) {
        double[] thetas = sThetas;
        // Signed distances run from -maxRho to maxRho and are shifted by maxRho into indexes; 256
        // by 144 gives maxRho 294 and 589 bins.
        int maxRho = (int) Math.ceil(Math.hypot(w, h));
        int rhos = 2 * maxRho + 1;
        int[][] acc = new int[thetas.length][rhos];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (edges[y * w + x]) {
                    for (int t = 0; t < thetas.length; t++) {
                        // Each edge pixel casts one vote for every angle in the table.
                        acc[t][(int) Math.round(x * Math.cos(thetas[t]) + y * Math.sin(thetas[t])) + maxRho]++;
                    }
                }
            }
        }
        List<int[]> lines = new ArrayList<>();
        for (int t = 0; t < thetas.length; t++) {
            for (int r = 0; r < rhos; r++) {
                int votes = acc[t][r];
                // A peak needs the vote threshold, no larger left neighbour and no equal or larger
                // right one, so of a run of equal counts only the last is walked. Peaks are found
                // only along the distance axis, so one line may be walked again at a neighbouring
                // angle.
                if (votes < houghLinesThreshold || (r > 0 && acc[t][r - 1] > votes) || (r < rhos - 1 && acc[t][r + 1] >= votes)) {
                    continue;
                }
                // Shifts the index back to the signed distance.
                walk(edges, w, h, thetas[t], r - maxRho, lines);
            }
        }
        return lines;
    }

    private static void walk(boolean[] edges, int w, int h, double theta, int rho, List<int[]> lines) {
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        // Steps along the axis the line runs along and solves for the other coordinate, dividing
        // by the larger of sin and cos, so the divisor stays far from zero.
        boolean horizontal = Math.abs(sin) > Math.abs(cos);
        int length = horizontal ? w : h;
        int start = -1;
        int last = -1;
        // The extra pass at s equal to length is a sentinel that closes a run still open at the
        // end.
        for (int s = 0; s <= length; s++) {
            boolean hit = false;
            if (s < length) {
                int x = horizontal ? s : (int) Math.round((rho - s * sin) / cos);
                int y = horizontal ? (int) Math.round((rho - s * cos) / sin) : s;
                // Accepts an edge pixel up to one pixel off the ideal line, across the walk
                // direction.
                for (int d = -1; d <= 1 && !hit; d++) {
                    int xx = horizontal ? x : x + d;
                    int yy = horizontal ? y + d : y;
                    hit = xx >= 0 && xx < w && yy >= 0 && yy < h && edges[yy * w + xx];
                }
            }
            if (hit) {
                start = start < 0 ? s : start;
                last = s;
            } else if (start >= 0 && (s == length || s - last > houghLinesMaxLineGap)) {
                if (last - start + 1 >= houghLinesMinLineLength) {
                    // End points are on the ideal line at the first and last hit, with x1 <= x2
                    // for horizontal and y1 <= y2 for vertical segments, which the length checks
                    // in classify rely on.
                    lines.add(horizontal
                            ? new int[]{start, (int) Math.round((rho - start * cos) / sin), last, (int) Math.round((rho - last * cos) / sin)}
                            : new int[]{(int) Math.round((rho - start * sin) / cos), start, (int) Math.round((rho - last * sin) / cos), last});
                }
                start = -1;
            }
        }
    }

    /**
     * The outermost horizontal lines of each half are the top and bottom, the outermost vertical
     * ones the left and right.
     */
    private static int classify(List<int[]> lines, int w, int h, FrameResult result) {
        if (lines.isEmpty()) {
            // The result keeps whatever values it was created with.
            return RESULT_NONE;
        }
        int[] top = null;
        int[] bottom = null;
        int[] left = null;
        int[] right = null;
        for (int[] l : lines) {
            // Sorted by the segment's own extent; a tie counts as horizontal.
            if (Math.abs(l[2] - l[0]) >= Math.abs(l[3] - l[1])) {
                int y = (l[1] + l[3]) / 2;
                // Compared by midpoints: with h = 144, a segment at y 20 can be the top and one at
                // y 130 the bottom; one at exactly y 72 goes to the lower half.
                if (y < h / 2 && (top == null || y < (top[1] + top[3]) / 2)) {
                    top = l;
                } else if (y >= h / 2 && (bottom == null || y > (bottom[1] + bottom[3]) / 2)) {
                    bottom = l;
                }
            } else {
                int x = (l[0] + l[2]) / 2;
                if (x < w / 2 && (left == null || x < (left[0] + left[2]) / 2)) {
                    left = l;
                } else if (x >= w / 2 && (right == null || x > (right[0] + right[2]) / 2)) {
                    right = l;
                }
            }
        }
        // Lines were seen but at least one side is missing.
        if (top == null || bottom == null || left == null || right == null) {
            return RESULT_NOT_PLACED;
        }
        // The frame spans the side midpoints, in reduced pixels.
        result.left = (left[0] + left[2]) / 2;
        result.top = (top[1] + top[3]) / 2;
        result.width = (right[0] + right[2]) / 2 - result.left;
        result.height = (bottom[1] + bottom[3]) / 2 - result.top;
        // Each margin may be at most detectionRatio of the image: with w = 256 and 0.1, the left
        // and right margins may each be up to 25.6.
        boolean fills = result.left <= detectionRatio * w && result.top <= detectionRatio * h
                && w - result.left - result.width <= detectionRatio * w && h - result.top - result.height <= detectionRatio * h;
        float minWidth = checkMinLengthRatio * result.width;
        float minHeight = checkMinLengthRatio * result.height;
        // Each side's segment must cover checkMinLengthRatio of the frame: a frame 220 wide needs
        // top and bottom segments at least 176 long.
        boolean sidesSeen = top[2] - top[0] >= minWidth && bottom[2] - bottom[0] >= minWidth
                && left[3] - left[1] >= minHeight && right[3] - right[1] >= minHeight;
        return !result.isNotFrame() && fills && sidesSeen ? RESULT_FRAME : RESULT_NOT_PLACED;
    }
}
