package com.drareren.fenvebex.epu2021.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drareren.fenvebex.epu2021.presentation.main.calendar.base.ListPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * The programme by day as lists: one page of session rows per date, titled like the calendar's.
 */
public final class ArticlePagerAdapter extends ListPagerAdapter<DateSession> {

    /**
     * Keyed by page position. It holds only fragments made by getItem, so refresh skips pages not
     * created yet.
     */
    private final HashMap<Integer, SessionListFragment> fragmentMap = new HashMap<>();

    public ArticlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ProgrammePagerAdapter.pageTitle(getItems().get(position));
    }

    @Override
    public Fragment getItem(int position) {
        SessionListFragment fragment = SessionListFragment.Factory.newInstance(getItems().get(position).getSessions());
        fragmentMap.put(position, fragment);
        return fragment;
    }

    public void updateItems(List<DateSession> newItems) {
        setItems(newItems);
        notifyDataSetChanged();
        // Pages already made get their rows again from the new items, in place.
        refresh();
    }

    /**
     * Binds the rows of the pages made so far again, from the current items.
     */
    public void refresh() {
        // pos follows the item index, so the day at index n goes to the fragment made for page n.
        int pos = 0;
        for (DateSession dateSession : getItems()) {
            SessionListFragment fragment = fragmentMap.get(pos);
            if (fragment != null) {
                fragment.loadSessions(dateSession.getSessions());
            }
            pos++;
        }
    }
}
