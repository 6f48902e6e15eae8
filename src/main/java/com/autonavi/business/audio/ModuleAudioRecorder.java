/*
 * Exposes the recorder to JS as the ajx.record module. Start, stop and status calls go to the
 * AmrAudioRecordManager singleton. Recorded chunks travel as integer handles into
 * CAjxBLBinaryCenter; saveRecord writes a chunk out to a file, and freeData removes it along with
 * a matching temp file. getRecordTmpFile moves the SD-card temp folder into the record folder off
 * the calling thread and answers with a JSON array of kept file paths. Saving and freeing binary
 * data act only on handles of 2000 or more.
 */
package com.autonavi.business.audio;

import android.text.TextUtils;

import com.autonavi.common.utils.ActionLogger;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.utils.os.ThreadExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

//amr 录音类，Java层
@AjxModule(ModuleAudioRecorder.MODULE_NAME)
public class ModuleAudioRecorder extends AbstractModule {
    public static final String MODULE_NAME = "ajx.record";

    public ModuleAudioRecorder(IAjxContext context) {
        super(context);
    }


    ////开始录音
    @AjxMethod("startRecord")
    public void startRecord(String s, final JsFunctionCallback callback){
        Map<String, String> map =  new HashMap<>();
        map.put("action","ajx.os.startRecord");
        map.put("timeSeconds", s);
        ActionLogger.log("native", "audio_record",map);

        // The seconds arrive as text and are truncated, so "12.7" starts with 12, later clamped to
        // 10..60 by the JS consumer. An empty string starts nothing and never calls back;
        // non-numeric text makes parseFloat throw.
        if (!TextUtils.isEmpty(s)) {
            float v = Float.parseFloat(s);
            final int timeSeconds = (int) v;
            AmrAudioRecordManager.getInstance().start(timeSeconds, callback);
        }
    }

    ////关闭录音
    @AjxMethod("stopRecord")
    public void stopRecord(){
        Map<String, String> map =  new HashMap<>();
        map.put("action","ajx.os.stopRecord");
        ActionLogger.log("native", "audio_record",map);

        AmrAudioRecordManager.getInstance().stop();
    }

    /**
     * Answered synchronously from the manager's running flag, which is cleared as soon as stop()
     * runs.
     */
    @AjxMethod(value  = "isRecording", invokeMode = "sync")
    public boolean isRecording() {
        return AmrAudioRecordManager.getInstance().isRecording();
    }

    ////保存录音文件(把录音文件放在h5的tmp中,h5自身维护)
    @AjxMethod("saveRecord")
    public void saveRecord(int handler, JsFunctionCallback callback) {
        //此时才真正去保存文件
        saveBinaryToFile(handler,callback);
    }

    ////转换文件为handle
    @AjxMethod(value =  "fileToHandle" , invokeMode = "sync")
        public int fileToHandle(String filePath){
            Map<String, String> map =  new HashMap<>();
            map.put("action","ajx.os.fileToHandle");

            // Returns -1 for an empty path or a missing file; otherwise returns the handle of the
            // file's bytes.
            int retHandle = -1;
            if (TextUtils.isEmpty(filePath)) {
                map.put("filePath" ,"isEmpty");
                ActionLogger.log("native", "audio_record",map);
            } else {
                File file =  new File(filePath);
                map.put("filePath" ,filePath);
                if (file.exists()) {
                    byte[] bytes = FileUtil.readFileData(file);
                    map.put("file.length" ,file.length() +"");
                    map.put("data.length" ,bytes.length +"");
                    ActionLogger.log("native", "audio_record",map);

                    CAjxBLBinaryCenter.HANDLE_START ++;
                    retHandle = CAjxBLBinaryCenter.addBinaryDataS(bytes);
                } else {
                    map.put("file.exists" ,"false");
                    ActionLogger.log("native", "audio_record",map);
                }
            }

            return retHandle;
        }



    ////删除handle
    @AjxMethod( value = "freeData")
    public void deleteHandle(int handle) {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "ajx.record.deleteHandle");
        map.put("handle", String.valueOf(handle));
        ActionLogger.log("native", "audio_record",map);

        // Both run for every handle: the binary entry is removed only if the handle is 2000 or
        // above, and the temp file handle-<n>.amr only if present.
        deleteBinaryByHandle(handle);

        deleteFileByHandle(handle);
    }

    ////删除文件
    @AjxMethod(value = "deleteFile")
    public void deleteFile(String filePath) {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "ajx.record.deleteFile");
        map.put("filePath", filePath);
        ActionLogger.log("native", "audio_record",map);

        deleteFileByPath(filePath);
    }

    //通过返回Json的格式
    @AjxMethod("getRecordTmpFile")
    public void getRecordTmpFile(final JsFunctionCallback callback) {
        // The folder copy and scan run on ThreadExecutor, and the callback receives the JSON
        // string from there.
        ThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                String filePaths = getFilePaths();
                callback.callback(filePaths);
            }
        });
    }

    //扫描临时文件夹
    private String getFilePaths() {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "ajx.os.getRecordTmpFile - getFilePaths");
        // Every failure path answers "[]" rather than null.
        String paths ="[]";

        try{
            File tempFolder = new File(FileUtil.getAppSDCardFileDir()+"/temp");
            File recordFolder = new File(FileUtil.getAppSDCardFileDir()+"/record");

            // With no temp folder nothing is copied or scanned, so files already in record are not
            // reported on this call.
            if( !tempFolder.exists()){
                map.put("msg" ,"temp non-exists");
                ActionLogger.log("native", "audio_record",map);
                return paths;
            }

            //将temp的内容变成临时数据拷贝 拷贝到 record中
            FileUtil.copyFolder(tempFolder, recordFolder);
            //然后删除temp
            FileUtil.deleteFolder(tempFolder);

            //扫描出record 文件夹里面的录音文件
            List<File> files = FileUtil.getFiles(recordFolder.getAbsolutePath());
            // Files under 5*1024 = 5120 bytes are deleted instead of listed; the log keeps only
            // the last one, because each overwrites the "file" key.
            if(files!=null && files.isEmpty() == false){
                JSONArray array = new JSONArray();
                for (File file : files) {
                    if(file.length()>=5*1024){
                        array.put(file.getAbsoluteFile());
                    }else{
                        //删除小的
                        map.put("file" , file.getAbsolutePath() +  " ; " + file.length());
                        deleteFileByPath(file.getAbsolutePath());
                    }
                }
                paths = array.toString();
            }

        }catch (Exception e){
            e.printStackTrace();
            paths = "[]";
        }

        map.put("paths" , paths);
        ActionLogger.log("native", "audio_record",map);

        return paths;
    }

    public void deleteFileByPath(String path) {
        // Null or empty paths are ignored, and the result of delete() is not checked.
        if (TextUtils.isEmpty(path) == false) {
            try {
                File file =  new File(path);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteFileByHandle(int handle) {
        File tempFolder = new File(FileUtil.getAppSDCardFileDir() + "/temp");
        // Temp files are looked up by the name handle-<n>.amr under the SD-card temp folder.
        File tempFile =  new File(tempFolder.getAbsolutePath(), "handle-" + handle + ".amr");
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    public void deleteBinaryByHandle(int handle) {
        if (handle >= 2000) {
            CAjxBLBinaryCenter.removeBinaryDataS(handle);
        }
    }

    public void saveBinaryToFile(int handle, JsFunctionCallback callback) {
        // Handles below 2000 or null data write nothing and leave the callback uncalled.
        if (handle >= 2000) {
            byte[] binaryDataBytes = CAjxBLBinaryCenter.getBinaryDataBytes(handle);
            if(binaryDataBytes != null){
                long timeNow = System.currentTimeMillis();
                // Named only by the current time in milliseconds, with no extension, so two saves
                // in the same millisecond share a path.
                String filePath = FileUtil.getFilesDir() + "/temp/" + timeNow;//amr
                FileUtil.writeDatasToFile(filePath,binaryDataBytes);

                if(callback!=null){
                    callback.callback(filePath);
                }
            }
        }
    }
}
