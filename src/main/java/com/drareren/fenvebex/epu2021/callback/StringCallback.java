/*
 * Callback interface that delivers one string result to its listener.
 */
package com.drareren.fenvebex.epu2021.callback;

public interface StringCallback {
    void onResult(final String value);
}
