/*
 * Which of a dialog's three buttons the user chose.
 */
package com.drareren.fenvebex.epu2021.contacts;

public enum DialogAction {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
