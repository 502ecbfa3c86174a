/*
 * Supplies a view pager with one ListFragment per search section, all searching the same keyword.
 * Each fragment reports its result count back into its SearchPageItem, and notifyDataSetChanged
 * makes the pager rebuild the tab titles that display those counts.
 */
package com.drareren.fenvebex.epu2021.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.Locale

class SearchResultsPagerAdapter(
    private val keyword: String,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    var pages: List<SearchPageItem> = mutableListOf(
        SearchPageItem(Section.PROGRAMME),
        SearchPageItem(Section.INTERVENANTS),
        SearchPageItem(Section.PARTENAIRES),
        SearchPageItem(Section.RÉSUMÉS),
    )
        private set

    override fun getCount() = pages.size
    /**
     * The enum name is lowercased, then its first letter is capitalised, with the count on a
     * second line; for example, PROGRAMME with 12 results gives "Programme\n(12)".
     */
    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].type.name.lowercase(Locale.ROOT)
            .replaceFirstChar { it.titlecase(Locale.ROOT) } + "\n(${pages[position].count})"
    }

    override fun getItem(position: Int): Fragment {
        return ListFragment.newInstance(pages[position].type, keyword).apply {
            setOnCountChangedListener {
                // The count is stored before notifyDataSetChanged, so the pager reads the new
                // value when it calls getPageTitle again.
                pages[position].count = it
                notifyDataSetChanged()
            }
        }
    }
}
