package com.drareren.fenvebex.epu2021.activities.base;

/**
 * Calling openScreen always throws a NullPointerException; closeScreen does nothing.
 */
public class ScreenNavigator {
    public void openScreen() {
        throw null;
    }

    public void closeScreen() {
    }
}
