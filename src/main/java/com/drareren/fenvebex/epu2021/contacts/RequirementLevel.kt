/*
 * Three levels, from REQUIRED through OPTIONAL to NONE, with no behaviour attached.
 */
package com.drareren.fenvebex.epu2021.contacts;

enum class RequirementLevel {
    REQUIRED, OPTIONAL, NONE
}
