/*
 * Syncs content, opens the search results for the keyword "bernard", and checks each tab's title
 * with its match count. It then opens a speaker's details and an abstract's details from the rows
 * of their tabs.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.SearchResultsActivity;
import com.drareren.fenvebex.epu2021.model.FacultyMember;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** J6: the home search's results, a tab per kind with its count, each row opening its details. */
public class SearchResultsTest extends ContentTest {
    @Test
    public void fourTabsWithCountsAndRowsOpenTheirDetails() throws Exception {
        syncContent();
        SearchResultsActivity screen = open(SearchResultsActivity.class,
                intent(SearchResultsActivity.class).putExtra("key-keyword", "bernard"));

        PagerAdapter tabs = ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        // Only the last tab's title is waited for; the other titles are asserted at once, so they
        // must already be set by then.
        waitFor(() -> tabs.getPageTitle(3).toString().equals("Résumés\n(1)"));
        // Each title is the kind's name, a line break and the number of matches in parentheses; no
        // exhibitor matches "bernard", so Partenaires shows (0).
        assertEquals(Arrays.asList("Programme\n(2)", "Intervenants\n(1)", "Partenaires\n(0)", "Résumés\n(1)"),
                Arrays.asList(tabs.getPageTitle(0).toString(), tabs.getPageTitle(1).toString(),
                        tabs.getPageTitle(2).toString(), tabs.getPageTitle(3).toString()));

        RecyclerView speakers = page(screen, 1);
        assertEquals(List.of("Bernard, Claire"), rows(speakers));
        clickRow(speakers, 0);
        Intent details = started(screen, "FacultyDetailsActivity");
        // The parcelled speaker is the synced Bernard, number 501.
        assertEquals("501", details.<FacultyMember>getParcelableExtra("key-faculty").getNumber());

        clickRow(page(screen, 3), 0);
        started(screen, "AbstractDetailsActivity");
    }

    /**
     * Finds the page's fragment by the tag FragmentPagerAdapter gives it, without selecting the
     * tab first, so only pages the pager has already created are found; any other page makes this
     * throw.
     */
    private RecyclerView page(SearchResultsActivity screen, int position) {
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return page.requireView().findViewById(R.id.listRecyclerView);
    }
}
