/*
 * Checks the app's expansion (OBB) files against the list the download client reports.
 * checkObbFiles asks ObbDownLoadClient for that list using the given public key and the device id.
 * It compares each listed file with the copy in the activity's OBB directory, sends a summary to
 * RecordManager and then hands the per-file results to the callback. A failure and an empty list
 * each go to their own callback method after a status log.
 */
package com.wellevia.global.core.moudle.obb;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.IDownLoadListener;
import com.google.android.vending.expansion.downloader.ObbDownLoadClient;
import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObbFileManager {
    /**
     * The name BusinessPlatform calls checkObbFiles under.
     */
    public static void getExternalFilesStatus(Activity activity, String base64PublicKey, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        checkObbFiles(activity, base64PublicKey, callback);
    }

    public static void checkObbFiles(Activity activity, String base64PublicKey, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        // A new client is made for each call, so nothing is shared between checks.
        ObbDownLoadClient obbDownloadManager = new ObbDownLoadClient();
        obbDownloadManager.getObbFileInfo(activity, base64PublicKey, GlobalDeviceUtils.getDeviceId(activity),new IDownLoadListener() {
            @Override
            public void failed(int errorCode) {
                RecordManager.getInstance().logStatus("failed: " + errorCode);
                callback.onFailed(errorCode);
            }

            @Override
            public void success(List<ObbFileInfo> list) {
                // An empty list means no expansion files are listed for the app, which is reported
                // apart from a failure.
                if (list.isEmpty()) {
                    RecordManager.getInstance().logStatus("noObb");
                    callback.noObbFileInGooglePlay();
                    return;
                }
                List<ObbFileStatus> obbFileStatuses = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ObbFileInfo data = list.get(i);
                    File file = new File(activity.getObbDir(), data.getFileName());
                    LogUtil.logDebug("---ObbFileManager---" + data.getFileName() + "   :" + data.getFileSize());
                    LogUtil.logDebug("---ObbFileManager---" + data.getFileUrl());
                    // A file matches only if it exists and its byte length equals the reported
                    // size; a 100-byte file against a reported 120 is not a match, and contents
                    // are not compared.
                    boolean isMatch = (file.exists() && file.length() == data.getFileSize());
                    LogUtil.logDebug("---ObbFileManager---isMatching   :" + isMatch);
                    ObbFileStatus obbFileStatus = new ObbFileStatus(list.get(i), isMatch);
                    obbFileStatuses.add(obbFileStatus);
                }
                reportObbStatus(obbFileStatuses);
                callback.onObbInfo(obbFileStatuses);
            }
        });
    }

    /**
     * Classifies by substring of the file name: entries containing "main" or "patch" set the
     * matching flag, a later entry overrides an earlier one, and names with neither are ignored. A
     * list with only a matching main file therefore logs mainObbMatch, since the patch flag stays
     * false; only both matching logs the matched event.
     */
    private static void reportObbStatus(List<ObbFileStatus> obbFileStatusList) {
        boolean mainObbMatch = false;
        boolean patchObbMatch = false;
        for (int j = 0; j < obbFileStatusList.size(); j++) {
            if (obbFileStatusList.get(j).getFileName().contains("main")) {
                mainObbMatch = obbFileStatusList.get(j).isMatching();
            }
            if (obbFileStatusList.get(j).getFileName().contains("patch")) {
                patchObbMatch = obbFileStatusList.get(j).isMatching();
            }
        }
        if (mainObbMatch && patchObbMatch) {
            RecordManager.getInstance().logMatchedObb();
        } else {
            String status;
            if (mainObbMatch) {
                status = " mainObbMatch";
            } else if (patchObbMatch) {
                status = "patchObbMatch";
            } else {
                status = "unmatchAll";
            }
            RecordManager.getInstance().logStatus(status);
        }
    }
}
