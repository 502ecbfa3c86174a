package com.drareren.fenvebex.epu2021.calendar

/**
 * One page of the search results: its kind and the number of results last loaded for it.
 */
class SearchPageItem(val type: Section, var count: Int = 0)
