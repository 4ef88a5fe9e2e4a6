package com.google.android.vending.expansion.downloader;

import java.util.List;

/**
 * Stand-in for the APK expansion (OBB) downloader library's listener: the expansion files Google
 * Play lists for the app, or the licensing error code that kept it from listing them.
 */
public interface IDownLoadListener {
    void failed(int errorCode);

    void success(List<ObbFileInfo> list);
}
