/*
 * Decomposes text to NFD, then deletes combining marks, so for example é becomes e.
 */
package com.drareren.fenvebex.epu2021.contacts;

import java.text.Normalizer;

fun String.removeDiacritics(): String {
    val nfdNormalizedString: String = Normalizer.normalize(this, Normalizer.Form.NFD)
    val pattern = Regex("[\\p{InCombiningDiacriticalMarks}]")
    return pattern.replace(nfdNormalizedString, "")
}
