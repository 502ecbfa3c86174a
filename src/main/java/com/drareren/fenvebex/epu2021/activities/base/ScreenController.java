package com.drareren.fenvebex.epu2021.activities.base;

/**
 * Asked to show its screen's data again.
 */
public interface ScreenController {
    void refreshScreen();
}
