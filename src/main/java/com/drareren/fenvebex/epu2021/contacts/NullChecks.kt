/*
 * areEqualNonNull returns true only when the first value is non-null and equals the second, so two
 * nulls give false.
 */
package com.drareren.fenvebex.epu2021.contacts;

/**
 * Small null-check helpers.
 */
object NullChecks {
    fun isNotNull(value: Any?): Boolean = value != null

    fun areEqualNonNull(firstValue: String?, secondValue: String?): Boolean {
        return isNotNull(firstValue) && isNotNull(firstValue) && firstValue == secondValue
    }
}
