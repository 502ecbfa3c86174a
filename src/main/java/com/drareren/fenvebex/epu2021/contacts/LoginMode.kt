/*
 * Lists the two login modes, AUTO_LOGIN and NORMAL, as plain constants.
 */
package com.drareren.fenvebex.epu2021.contacts;

enum class LoginMode {
    AUTO_LOGIN,
    NORMAL
}
