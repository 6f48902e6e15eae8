/*
 * Groups the callback interfaces that chain the capture stages: PCM samples go to a PcmConsumer,
 * encoded AMR bytes go to AjxConsumer and AmrConsumer, and OnOffSwitcher starts and stops a stage.
 */
package com.autonavi.business.audio;

import java.io.File;

public class AmrSupporter {
    public static final int SLICE_SECOND = 20;

    public static interface AjxConsumer {
        public void onAmrFeed(byte[] data, int size);
    }

    public static interface AmrConsumer {
        public void onAmrFeed(byte[] data, int size);
        public void onCreateFile();
    }

    public static interface PcmConsumer {
        public void onPcmFeed(short[] data, int size);
    }

    public static interface FileConsumer {
        public void onFileFeed(File amrFile);
    }

    public static interface OnOffSwitcher {
        public void start();
        public void stop();
    }
}
