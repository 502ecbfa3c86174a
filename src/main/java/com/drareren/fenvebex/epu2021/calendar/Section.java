/*
 * Enumerates four named sections; their declaration order fixes each ordinal, 0 to 3.
 */
package com.drareren.fenvebex.epu2021.calendar;

public enum Section {
    PROGRAMME,
    INTERVENANTS,
    PARTENAIRES,
    RÉSUMÉS
}
