package com.drareren.fenvebex.epu2021.download;

/**
 * A download's callback: onStarted, progress updates, then onFinished with null or an error.
 */
public interface PageListener {
    void onStarted();

    void onProgress(int progress);

    void onFinished(String message);
}
