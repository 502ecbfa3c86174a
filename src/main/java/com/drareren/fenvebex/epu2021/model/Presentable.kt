package com.drareren.fenvebex.epu2021.model

/**
 * Something shown in a list with the user's own marks: chosen (favourite) and a body (note).
 */
interface Presentable {
    /**
     * Every check defaults to false, so an implementer overrides only what it uses.
     */
    fun isChosen(): Boolean = false

    fun hasBody(): Boolean = false

    fun hasExtraUrl(): Boolean = false

    fun isFlaggedForDisplay(): Boolean = false
}
