package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's update module (outside, absent): its downloader is not here. The
 * downloads counted as running are those a test's call sets, and the progress a test reports goes
 * to the background-download observer, as the downloader's own progress would.
 */
public class INTLUpdate {
    private static INTLUpdateObserver backgroundObserver;
    private static int downloadingTaskCount;

    public static void setUpdateObserverForBackgroundDownload(INTLUpdateObserver observer) {
        backgroundObserver = observer;
    }

    public static int getDownloadingTaskCount() {
        return downloadingTaskCount;
    }

    /** For a test: the number of downloads running. */
    public static void setDownloadingTaskCount(int count) {
        downloadingTaskCount = count;
    }

    /** For a test: a download's progress, handed to the background-download observer. */
    public static void reportProgress(INTLUpdateProgress progress) {
        if (backgroundObserver != null) {
            backgroundObserver.OnUpdateProgressNotify(progress);
        }
    }
}
