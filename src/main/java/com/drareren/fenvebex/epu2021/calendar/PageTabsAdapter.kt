/*
 * Supplies one tab per Section in a fixed order, each a PageListFragment built by newInstance.
 */
package com.drareren.fenvebex.epu2021.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.Locale

@Suppress("DEPRECATION")
class PageTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var pageTypes = listOf(Section.PROGRAMME, Section.INTERVENANTS, Section.PARTENAIRES, Section.RÉSUMÉS)

    override fun getCount() = pageTypes.size

    /**
     * Lowercases the name and then title-cases its first character, so PROGRAMME becomes
     * "Programme" and RÉSUMÉS becomes "Résumés".
     */
    override fun getPageTitle(position: Int): CharSequence = pageTypes[position].name.lowercase(Locale.ROOT).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }

    override fun getItem(position: Int): Fragment {
        return PageListFragment.newInstance(pageTypes[position])
    }

}
