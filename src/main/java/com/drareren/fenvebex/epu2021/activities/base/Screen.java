/*
 * Names the five screens of the app's activities, one value each.
 */
package com.drareren.fenvebex.epu2021.activities.base;

public enum Screen {
    GDPR,
    MAIN,
    LIST,
    VIEWER,
    DETAIL
}
