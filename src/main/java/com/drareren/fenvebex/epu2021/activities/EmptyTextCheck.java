/*
 * One-argument predicate, kept as a single shared instance, that reports whether a DownloadRef has
 * no updated ref text.
 */
package com.drareren.fenvebex.epu2021.activities;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyTextCheck extends Lambda<Boolean> implements Function1<DownloadRef,
        Boolean> {
    public static final EmptyTextCheck instance;

    EmptyTextCheck() {
        super(1);
    }

    static {
        EmptyTextCheck check = new EmptyTextCheck();
        instance = check;
    }

    @Override
    public Boolean invoke(DownloadRef ref) {
        return isUpdatedRefEmpty(ref);
    }

    /**
     * Null counts as empty, so null gives true, an empty string gives true, and "a" gives false.
     */
    public final boolean isUpdatedRefEmpty(DownloadRef it) {
        CharSequence text = it.getUpdatedRef();
        boolean empty;
        if (text != null) {
            empty = text.length() == 0;
        } else {
            empty = true;
        }

        return empty;
    }
}
