package com.wellevia.global.base.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File helpers of the SDK's caches, downloads and resource patches. Failures are logged and
 * answered with false, null or 0; none throws.
 */
public class FileUtils {
    public static final int BUFFER_SIZE = 8192;

    /**
     * The app's private files folder.
     */
    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The app's external files folder, or the private files folder when there is no external
     * storage.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Folder for images the SDK saves to hand to other apps (the external files folder).
     */
    public static String getStorageDir(Context context) {
        File dir = getExternalFilesDir(context);
        createOrExistsDir(dir.getPath());
        return dir.getPath();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createOrExistsDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Whether a zip entry name stays inside the folder once resolved ("../x" does not).
     */
    public static boolean isInDir(File dir, String entryName) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, entryName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LogUtil.logWarning("--FileUtils-- isInDir: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file counts as deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory() && !deleteFilesInDir(file)) {
            return false;
        }
        return file.delete();
    }

    /**
     * Empties a folder and keeps it.
     */
    public static boolean deleteFilesInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            deleted &= deleteFile(file);
        }
        return deleted;
    }

    /**
     * Bytes of a file, or of every file under a folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * MD5 of the file's bytes as lower-case hex, or null when it can't be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return EncodeUtil.encode(md.digest());
        } catch (Exception e) {
            LogUtil.logWarning("--FileUtils-- md5 of " + file + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the stream into the file (creating its folder) and closes the stream.
     */
    public static boolean writeFile(File file, InputStream in, boolean append) {
        if (file == null || in == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            createOrExistsDir(parent.getPath());
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            LogUtil.logErrorWithThrowable("--FileUtils-- write " + file, e);
            return false;
        }
    }

    public static boolean writeFile(File file, String content, boolean append) {
        if (content == null) {
            return false;
        }
        return writeFile(file, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), append);
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readFile(File file) {
        try {
            return readFile(new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.logWarning("--FileUtils-- read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The stream's text (UTF-8); the stream is closed.
     */
    public static String readFile(InputStream in) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
