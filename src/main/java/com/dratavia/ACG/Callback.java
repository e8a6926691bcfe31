/*
 * Receives a download's progress and its outcome; a failure carries a LoadingUtil error code.
 */
package com.dratavia.ACG;

public interface Callback {
    void onDownloading(float size, float totalSize);

    void onCancel();

    void onReTry();

    void onDownloadFinished(String filePath);

    void onDownloadFailed(int errorCode);

    void onCompressFinished();
}
