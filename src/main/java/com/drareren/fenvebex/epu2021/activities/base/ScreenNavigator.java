package com.drareren.fenvebex.epu2021.activities.base;

/**
 * Told when the screen it is set on comes to the front (openScreen) and when it leaves it
 * (closeScreen, which does nothing unless overridden).
 */
public interface ScreenNavigator {
    void openScreen();

    default void closeScreen() {
    }
}
