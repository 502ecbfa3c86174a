package com.drareren.fenvebex.epu2021.download;

/**
 * Callback for a page load: progress updates, then either onDone or onError with a message.
 */
public interface PageListener {
    void onDone();

    void onProgress(int progress);

    void onError(String message);
}
