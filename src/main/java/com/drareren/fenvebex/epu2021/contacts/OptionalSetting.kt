/*
 * Singleton whose requirement property returns RequirementLevel.OPTIONAL on every read.
 */
package com.drareren.fenvebex.epu2021.contacts;

public object OptionalSetting {
    public val requirement: RequirementLevel
        get() = RequirementLevel.OPTIONAL
}
