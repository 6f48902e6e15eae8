/*
 * Stand-in for the support library's ResultReceiver, which no registry serves: Android's own.
 */
package android.support.v4.os;

import android.os.Handler;

public class ResultReceiver extends android.os.ResultReceiver {
    public ResultReceiver(Handler handler) {
        super(handler);
    }
}
