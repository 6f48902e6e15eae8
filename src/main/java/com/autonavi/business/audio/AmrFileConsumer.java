package com.autonavi.business.audio;

import com.autonavi.foundation.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes the recording as AMR files under the temp folder, one a segment, each named
 * handle-N.amr after the handle its segment is given; the first file is open before any frame
 * comes. A record task gets its handle's file once the file is complete.
 */
public class AmrFileConsumer implements AmrSupporter.AmrConsumer, AmrSupporter.OnOffSwitcher {
    /**
     * Every file starts with this header, so appended frames need no header of their own.
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private final Map<Long, AmrAudioRecordTask> mTasks = new HashMap<>();
    private final Set<Long> mCompleted = new HashSet<>();
    private FileOutputStream mOut;
    private long mHandle;

    public AmrFileConsumer() {
        openFile();
    }

    public static File getTempFolder() {
        return new File(FileUtil.getAppSDCardFileDir() + "/temp");
    }

    public static File getFile(long handle) {
        return new File(getTempFolder(), "handle-" + handle + ".amr");
    }

    @Override
    public synchronized void start() {
        if (mOut == null) {
            openFile();
        }
    }

    @Override
    public synchronized void stop() {
        closeFile();
    }

    @Override
    public synchronized void onAmrFeed(byte[] data, int size) {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(data, 0, size);
        } catch (IOException e) {
            closeFile();
        }
    }

    /**
     * The segment is done: its file is complete, and the next segment's file starts.
     */
    @Override
    public synchronized void onCreateFile() {
        closeFile();
        openFile();
    }

    private void openFile() {
        // Every file takes whatever handle HANDLE_START holds at the moment it is opened.
        mHandle = CAjxBLBinaryCenter.HANDLE_START;
        File file = getFile(mHandle);
        file.getParentFile().mkdirs();
        try {
            mOut = new FileOutputStream(file);
            mOut.write(AMR_HEADER);
        } catch (IOException e) {
            // With no stream, frames are dropped until the next start or onCreateFile.
            mOut = null;
        }
    }

    private void closeFile() {
        if (mOut == null) {
            return;
        }
        try {
            mOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOut = null;
        // Marked complete before deliver so that a task already waiting gets the file now.
        mCompleted.add(mHandle);
        deliver(mHandle);
    }

    private void deliver(long handle) {
        AmrAudioRecordTask task = mTasks.get(handle);
        // A file is handed over only when both the task and the completion are present. This makes
        // the order of add and close irrelevant. Removing the task means it is delivered once.
        if (task != null && mCompleted.contains(handle)) {
            mTasks.remove(handle);
            task.consumer.onFileFeed(getFile(handle));
        }
    }

    public synchronized void addAudioRecordTask(AmrAudioRecordTask task) {
        mTasks.put(task.handle, task);
        deliver(task.handle);
    }

    public synchronized void removeAudioRecordTask(long handle) {
        mTasks.remove(handle);
    }

    /**
     * The handle's stream is closed: its file goes to the task if it is complete.
     */
    public synchronized void stopAudioRecordTask(long handle) {
        deliver(handle);
    }

    /**
     * The task is dropped and its file deleted.
     */
    public synchronized void cancelAmrAudioRecordTask(long handle) {
        // Completion is cleared too, so a later task for this handle does not receive a file that
        // is gone.
        mTasks.remove(handle);
        mCompleted.remove(handle);
        getFile(handle).delete();
    }
}
