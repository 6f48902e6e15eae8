/*
 * Collects app, device and SDK description strings once, in a lazily created shared instance.
 * getInstance fills the fixed facts from Build, from the package manager via RPSDK.getContext(),
 * and from /proc/cpuinfo, so that context must be ready on the first call. Memory and liveness SDK
 * fields stay empty strings until collectMemoryAndSdkInfo runs. getAppAndDeviceInfo exposes the
 * data as fresh nested maps for the client-info request. toStringMap exposes it as a flat
 * snake_case string map.
 */
package com.alibaba.security.rp.build;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.security.rp.RPSDK;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SdkInfoHolder {
    public static SdkInfoHolder instance = null;
    public String appName = "";
    public String appVersion = "";
    public String cpuArch = "";
    public String supportNeon = "";
    public String mobileModel = "";
    public String manufacturer = "";
    public String osName = "";
    public String osVersion = "";
    public String rpSdkName = "";
    public String rpSdkVersion = "";
    public String clientType = "";
    public String livenessSdkName = "";
    public String livenessSdkVersion = "";
    public String availableMemory = "";
    public String totalMemory = "";
    public String packageName = "";

    /**
     * Returns null when there is no package manager. It returns "" when the package lookup throws,
     * and otherwise the application label cast to String.
     */
    public static String getAppLabel() {
        String label = null;
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = RPSDK.getContext().getPackageManager();
            if (packageManager == null) {
                return label;
            }
            applicationInfo = packageManager.getApplicationInfo(RPSDK.getContext().getPackageName(), 0);
        } catch (Exception exception) {
        }
        label = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "";
        return label;
    }

    /**
     * From API 21 every supported ABI is joined with a trailing semicolon, for example
     * "arm64-v8a;armeabi-v7a;". Older devices report only the single CPU_ABI.
     */
    public static String getCpuAbi() {
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            StringBuffer stringBuffer = new StringBuffer();
            if (abis != null) {
                for (int i = 0; i < abis.length; i++) {
                    stringBuffer.append(abis[i]).append(";");
                }
            }
            return stringBuffer.toString();
        } else {
            return Build.CPU_ABI;
        }
    }

    /**
     * Fills the fields only once; later calls return the same object without re-reading the
     * device.
     */
    public static SdkInfoHolder getInstance() {
        if (instance == null) {
            instance = new SdkInfoHolder();
            instance.cpuArch = getCpuAbi();
            instance.mobileModel = Build.MODEL;
            instance.manufacturer = Build.MANUFACTURER;
            instance.osName = "Android";
            instance.osVersion = Build.VERSION.RELEASE;
            instance.rpSdkName =  "rpsdk";
            instance.rpSdkVersion = "3.3.0.0";
            instance.clientType = "APP";
            instance.appName = getAppLabel();
            instance.appVersion = getAppVersion();
            instance.packageName = RPSDK.getContext().getPackageName();
            // Stored as the text "Yes" or "No"; getAppAndDeviceInfo re-reads the flag as a Boolean
            // instead.
            instance.supportNeon = checkNeonSupport() ? "Yes" : "No";
        }
        return instance;
    }

    /**
     * Returns true when the first line of /proc/cpuinfo that starts with "features", after
     * trimming and lowercasing, holds a token containing "neon" or equal to "asimd". Any read
     * error, or the absence of such a line, gives false.
     */
    public static boolean checkNeonSupport() {
        FileInputStream fileInputStream;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader;
        try {
            fileInputStream = new FileInputStream("/proc/cpuinfo");
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    readLine = readLine.trim().toLowerCase();
                    if (readLine.startsWith("features")) {
                        // Splitting on single spaces yields empty tokens for runs of spaces, which
                        // simply fail both checks.
                        String[] split = readLine.split(" ");
                        for (String feature : split) {
                            if (feature.contains("neon") || "asimd".equals(feature)) {
                                return true;
                            }
                        }
                        // only the first features line is inspected
                        break;
                    }
                }
            } finally {
                bufferedReader.close();
                inputStreamReader.close();
                fileInputStream.close();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports the system's available memory in bytes, or 0 when no ActivityManager is returned.
     */
    private long getAvailableMemory(Context context) {
        long memory = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            memory = memoryInfo.availMem;
        }
        return memory;
    }

    /**
     * Reads only the first line of /proc/meminfo and keeps its digits as kilobytes, then converts
     * to bytes. For example, "MemTotal: 3809120 kB" gives 3809120 * 1024 = 3900538880. An
     * IOException leaves the result 0.
     */
    public long getTotalMemory(Context context) {
        long memory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String readLine = bufferedReader.readLine();
            String memTotal = readLine.substring(readLine.indexOf("MemTotal:"));
            bufferedReader.close();
            memory = Long.parseLong(memTotal.replaceAll("\\D+", "")) * 1024;
        } catch (IOException e) {
        }
        return memory;
    }

    public void collectMemoryAndSdkInfo() {
        double availableMemory = getAvailableMemory(RPSDK.getContext());
        double totalMemory = getTotalMemory(RPSDK.getContext());
        // Values pass through double, so large byte counts are stored in exponent form. For
        // example 3900538880 becomes "3.90053888E9".
        this.availableMemory = String.valueOf(availableMemory);
        this.totalMemory = String.valueOf(totalMemory);

        boolean biometricsAvailable;
        try {
            // Checks whether the biometrics settings class is on the classpath. Only the version
            // string depends on the result; the name is the same either way.
            Class.forName("com.alibaba.security.biometrics.common.ABSetting");
            biometricsAvailable = true;
        } catch (ClassNotFoundException e) {
            biometricsAvailable = false;
        }
        if (biometricsAvailable) {
            this.livenessSdkName = "Hisign";
            this.livenessSdkVersion = "3.0.0 20191201";
        } else {
            this.livenessSdkName = "Hisign";
            this.livenessSdkVersion = "";
        }
    }

    /**
     * Returns newly built maps on every call, so callers such as DeviceInfoService can add keys
     * without changing this holder. The appInfo and deviceInfo keys hold nested HashMaps.
     */
    public Map<String, Object> getAppAndDeviceInfo() {
        HashMap info = new HashMap();
        info.put("clientType", this.clientType);
        HashMap appInfo = new HashMap();
        appInfo.put("name", this.appName);
        appInfo.put("version", this.appVersion);
        appInfo.put("rpSdkName", this.rpSdkName);
        appInfo.put("rpSdkVersion", this.rpSdkVersion);
        appInfo.put("flSdkName", this.livenessSdkName);
        appInfo.put("flSdkVersion", this.livenessSdkVersion);
        info.put("appInfo", appInfo);
        HashMap deviceInfo = new HashMap();
        deviceInfo.put("model", this.mobileModel);
        deviceInfo.put("osName", this.osName);
        deviceInfo.put("osVersion", this.osVersion);
        deviceInfo.put("neon", checkNeonSupport());
        info.put("deviceInfo", deviceInfo);
        return info;
    }

    /**
     * Returns null when there is no package manager. It returns "" when the lookup throws or finds
     * no package, and otherwise versionName.
     */
    public static String getAppVersion() {
        String version = "";
        PackageInfo packageInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = RPSDK.getContext().getPackageManager();
            if (packageManager == null) {
                return null;
            }
            packageInfo = packageManager.getPackageInfo(RPSDK.getContext().getPackageName(), 0);
        } catch (Exception e) {
        }
        if (packageInfo != null) {
            version =  packageInfo.versionName;
        }
        return version;
    }

    /**
     * Flat copy of every field under snake_case keys. Memory and liveness values are empty until
     * collectMemoryAndSdkInfo has run.
     */
    public Map<String, String> toStringMap() {
        Map<String, String> map = new HashMap<>();
        map.put("app_name", this.appName);
        map.put("app_version", this.appVersion);
        map.put("app_pack_name", this.packageName);
        map.put("cpu_arch", this.cpuArch);
        map.put("support_neon", this.supportNeon);
        map.put("mobile_model", this.mobileModel);
        map.put("manufacturer", this.manufacturer);
        map.put("os_name", this.osName);
        map.put("os_version", this.osVersion);
        map.put("rp_sdk_name", this.rpSdkName);
        map.put("rp_sdk_version", this.rpSdkVersion);
        map.put("client_type", this.clientType);
        map.put("liveness_sdk_name", this.livenessSdkName);
        map.put("liveness_sdk_version", this.livenessSdkVersion);
        map.put("available_memory", this.availableMemory);
        map.put("total_memory", this.totalMemory);
        return map;
    }



}
