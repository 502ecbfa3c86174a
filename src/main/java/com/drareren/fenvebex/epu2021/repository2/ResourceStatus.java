/*
 * The three states a loaded resource can report.
 */
package com.drareren.fenvebex.epu2021.repository2;

public enum ResourceStatus {
    LOADING,
    ERROR,
    SUCCESS
}
