/*
 * Picks a native shared library file to load. It reads /proc/self/maps to choose an ABI folder
 * name, looks for lib<name>.so under an external files directory, and copies that file into a
 * private app directory when the private copy is missing or its MD5 digest differs. loadLibrary
 * returns the private copy's absolute path when one exists, otherwise the bare file name.
 * doAnythingForNewVersionCode compares the version code saved in SharedPreferences with the
 * installed one and, on a mismatch, deletes both copies and records the new code. Run after an
 * update and before loadLibrary, it leaves no external file to copy, so loadLibrary falls back to
 * the bare name.
 */
package com.evrivel.ue4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;

public class LocalLibraryHelper {

    /**
     * Null or empty input returns null rather than an empty string; each byte is masked to 0..255
     * and padded to two lowercase hex digits, e.g. -1 becomes "ff" and 10 becomes "0a".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Checks existence, type and readability first so each failure is logged separately; any
     * exception during the copy also yields false, and the caller then deletes the partly written
     * destination.
     */
    private static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            // Opening the output stream truncates an existing destination, and try-with-resources
            // closes both streams even if read or write throws.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];

                while ((byteread = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteread);
                }
                fileOutputStream.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void doAnythingForNewVersionCode(Context context, String nameStr) {
        try {
            // arm64-v8a 或 armeabi-v7a
            String cpuType = "";
            // The ABI detection matches loadLibrary's exactly, so the deleted paths are the same
            // ones loadLibrary writes and reads; if maps is missing, cpuType stays "" and the
            // paths end at "Hotta/So/".
            File proFile = new File("/proc/self/maps");
            if (proFile.exists() && proFile.isFile()) {
                cpuType = readFileByLines(proFile.getAbsolutePath());
            }

            SharedPreferences sp = context.getSharedPreferences("HottaCache", Context.MODE_PRIVATE);
            // The default of 0 means a first run counts as a version change unless the installed
            // versionCode is itself 0.
            int saveVersionCode = sp.getInt("VersionCode", 0);
            int appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (saveVersionCode != appVersionCode) {
                // 删除内部文件
                File pathLocalDir = context.getDir("libs", Context.MODE_PRIVATE);
                File desLocalFileDir = new File(pathLocalDir, "Hotta/So/" + cpuType);
                if (desLocalFileDir.exists()) {
                    File soFileLocal = new File(desLocalFileDir, "lib" + nameStr + ".so");
                    if (soFileLocal.exists()) {
                        soFileLocal.delete();
                    }
                }

                // 删除外部文件
                String libFullPath = getFullPath(context, cpuType, "lib" + nameStr + ".so");
                File soFileCopy = new File(libFullPath);
                if (soFileCopy.exists()) {
                    soFileCopy.delete();
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("VersionCode", appVersionCode);
                // commit writes synchronously; any exception earlier in the try, such as a failed
                // package lookup, skips this, so the cleanup repeats on the next call.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for non-files and on any read or digest error, so two failed files compare equal
     * in loadLibrary and no copy is made.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Falls back from the app's external files dir to a path built under mounted external storage;
     * if neither exists, the base is "" and the result is rooted at "/", e.g.
     * "/Hotta/So/arm64-v8a/libX.so".
     */
    private static String getFullPath(Context context, String cpuType, String fileName) {
        String fullBasePath = "";

        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null && externalDir.exists()) {
            fullBasePath = externalDir.getAbsolutePath();
        } else {
            boolean isExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isExists) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                if (sdcardDir.exists()) {
                    fullBasePath = sdcardDir.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files";
                }
            }
        }
        return fullBasePath + "/Hotta/So/" + cpuType + "/" + fileName;
    }

    public static String loadLibrary(Context context,String nameLibrary){
        // arm64-v8a 或 armeabi-v7a
        String cpuType = "";
        File procFile = new File("/proc/self/maps");
        if (procFile.exists() && procFile.isFile()) {
            cpuType = readFileByLines(procFile.getAbsolutePath());
        }

        String libFileFullPath = getFullPath(context, cpuType, "lib" + nameLibrary + ".so");
        File pathLocalDir = context.getDir("libs", Context.MODE_PRIVATE);
        File desLocalFileDir = new File(pathLocalDir, "Hotta/So/" + cpuType);
        // The return of mkdirs is ignored; if the folder cannot be made, the copy fails and
        // desLocalFile will not exist.
        if (!desLocalFileDir.exists()) {
            desLocalFileDir.mkdirs();
        }

        File desLocalFile = new File(desLocalFileDir, "lib" + nameLibrary + ".so");
        File libFile = new File(libFileFullPath);
        if (libFile.exists()) {
            if (desLocalFile.exists()) {
                String libFileMD5 = getFileMD5(libFile);
                String soFileMD5 = getFileMD5(desLocalFile);
                Log.e("UE4", "libFileMD5 ==> " + libFileMD5);
                Log.e("UE4", "soFileMD5 ==> " + soFileMD5);
                // The copy happens only when the digests differ, so an unchanged external file is
                // not rewritten on each call.
                if (!libFileMD5.equalsIgnoreCase(soFileMD5)) {
                    if (!copyFile(libFileFullPath, desLocalFile.getAbsolutePath())) {
                        desLocalFile.delete();
                    }
                }
            } else {
                if (!copyFile(libFileFullPath, desLocalFile.getAbsolutePath())) {
                    desLocalFile.delete();
                }
            }
        }

        Log.e("UE4", "libFullPath ==> " + libFileFullPath);
        Log.e("UE4", "soFile ==> " + desLocalFile.getAbsolutePath());

        // The private copy is returned even when no external file was found, letting an earlier
        // copy keep serving; otherwise the bare file name is returned.
        if (desLocalFile.exists()) {
            return desLocalFile.getAbsolutePath();
        }

        return "lib" + nameLibrary + ".so";
    }

    private static String readFileByLines(String cpuInfoPath) {
        File file = new File(cpuInfoPath);
        BufferedReader reader = null;
        // Defaults to armeabi-v7a; the first line containing "arm64" switches to arm64-v8a and
        // stops the scan.
        String cpuType = "armeabi-v7a";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // 64位
                if (tempString.contains("arm64")) {
                    cpuType = "arm64-v8a";
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally close covers the IOException path, where the close inside the try was
            // skipped.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return cpuType;
    }
}
