package com.drareren.fenvebex.epu2021.activities.base;

/**
 * Calling refreshScreen always throws a NullPointerException, since its body is only throw null.
 */
public class ScreenController {
    public void refreshScreen() {
        throw null;
    }
}
