/*
 * File helpers over the app's storage folders: read and write whole files, copy and delete folder
 * trees, and list a folder's files. Copying is built on readFileData and writeDatasToFile, so a
 * source file that cannot be read is written out as an empty file, and a failed write is not
 * reported.
 */
package com.autonavi.foundation.utils;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * The app's folder on external storage, its own one that needs no permission.
     */
    public static String getAppSDCardFileDir() {
        // Subfolder yuedao under the app's external files folder. This method builds the path only
        // and does not create the subfolder.
        return AMapAppGlobal.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/yuedao";
    }

    public static String getFilesDir() {
        return AMapAppGlobal.getApplication().getFilesDir().getAbsolutePath();
    }

    /**
     * The whole file, or an empty array when it cannot be read.
     */
    public static byte[] readFileData(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once, from the length reported when the stream opens.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the array is
            // full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static boolean writeDatasToFile(String path, byte[] data) {
        File file = new File(path);
        // Missing parent folders are created first so that the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates an existing file, so the new data replaces it completely.
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the files and folders of from into to, replacing files of the same name.
     */
    public static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        // listFiles gives null when from is not a folder or cannot be listed; the to folder has
        // already been created by then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyFolder(file, target);
            } else {
                // Each file is read whole into memory before it is written in one go.
                writeDatasToFile(target.getAbsolutePath(), readFileData(file));
            }
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because File.delete removes only an empty folder. For a plain
                // file, listFiles is null and the file is deleted directly.
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    public static void deleteDirectory(String path) {
        deleteFolder(new File(path));
    }

    /**
     * The files directly inside the folder.
     */
    public static List<File> getFiles(String path) {
        List<File> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, not descended into.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
