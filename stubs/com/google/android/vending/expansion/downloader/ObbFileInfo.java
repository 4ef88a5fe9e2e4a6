package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK expansion (OBB) downloader library's file entry: one expansion file as
 * Google Play lists it (name, size in bytes, download url).
 */
public class ObbFileInfo {
    private final String fileName;
    private final long fileSize;
    private final String fileUrl;

    public ObbFileInfo(String fileName, long fileSize, String fileUrl) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
