package com.wellevia.global.core.bean;

import com.google.android.vending.expansion.downloader.ObbFileInfo;

/**
 * One expansion (OBB) file Google Play lists for the game, and whether the device already has it
 * (a file of that name and exact size in the app's OBB folder), as handed to the game.
 */
public class ObbFileStatus {

    private final String fileName;
    private final long fileSize;
    private final String fileUrl;
    private final boolean matching;

    public ObbFileStatus(ObbFileInfo info, boolean matching) {
        this.fileName = info.getFileName();
        this.fileSize = info.getFileSize();
        this.fileUrl = info.getFileUrl();
        this.matching = matching;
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

    public boolean isMatching() {
        return matching;
    }

    @Override
    public String toString() {
        return "ObbFileStatus{fileName='" + fileName + "', fileSize=" + fileSize + ", matching=" + matching + "}";
    }
}
