/*
 * Pages a list of dates for the programme calendar, where each page is a SessionCalendarFragment
 * built from one date's sessions and titled with the formatted date and session count. Fragments
 * made by getItem are remembered by position, so updateItems can push fresh sessions into pages
 * that already have a view. An empty update is replaced by a single entry with no date.
 */
package com.drareren.fenvebex.epu2021.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.presentation.main.calendar.base.ListPagerAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

public final class ProgrammePagerAdapter extends ListPagerAdapter<DateSession> {

    /**
     * Maps each position to the last fragment getItem made for it; entries are never removed here,
     * so a position past the current list can still hold an earlier fragment.
     */
    private final HashMap<Integer, SessionCalendarFragment> fragmentMap = new HashMap<>();

    public ProgrammePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitle(getItems().get(position));
    }

    /**
     * The date as "dd MMM" and, on a second line, the number of sessions, e.g. "10 Jun\n(3)".
     */
    static CharSequence pageTitle(DateSession dateSession) {
        String date = dateSession.getDate();
        String title = "No article available";
        if (date != null) {
            String formatted = DateFormatter.INSTANCE.format(date,
                    DateFormatter.DateFormat.YYYY_MM_DD, DateFormatter.DateFormat.dd_MMM);
            StringBuilder builder = new StringBuilder()
                    .append(formatted == null ? null : StringsKt.replace(formatted, ":", "h", false))
                    .append("\n(");
            List<Session> sessions = dateSession.getSessions();
            title = builder.append(sessions == null ? 0 : sessions.size()).append(')').toString();
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        SessionCalendarFragment fragment = SessionCalendarFragment.Factory.newInstance(
                getItems().get(position).getSessions()
        );
        fragmentMap.put(position, fragment);
        return fragment;
    }

    public void updateItems(List<DateSession> newItems) {
        setItems(newItems);
        if (getItems().isEmpty()) {
            setItems(CollectionsKt.listOf(new DateSession[]{new DateSession(null, null)}));
        }
        notifyDataSetChanged();
        // pos advances in step with the list, so the fragment stored under key i receives the
        // sessions of entry i.
        int pos = 0;
        for (DateSession dateSession : getItems()) {
            // Only fragments that have a view get the new sessions; others pick them up when
            // created again.
            SessionCalendarFragment fragment = fragmentMap.get(pos);
            if (fragment != null && fragment.getView() != null) {
                fragment.loadEvents(dateSession.getSessions());
            }
            pos++;
        }
    }
}
