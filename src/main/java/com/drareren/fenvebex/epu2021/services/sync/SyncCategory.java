package com.drareren.fenvebex.epu2021.services.sync;

/**
 * Sync operations, each with the broadcast action sent when it completes.
 */
public enum SyncCategory {
    SETTINGS("sync-settings"),
    SESSIONS("sync-sessions"),
    EXHIBITORS("sync-exhibitors"),
    INTERVENTIONS("sync-interventions"),
    FACULTIES("sync-faculties"),
    ABSTRACTS("sync-abstracts"),
    MY_VISITS("sync-myvisits"),
    PDF_FILES("sync-pdf-files"),
    NETWORKING("sync-networking");

    private final String value;

    SyncCategory(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
