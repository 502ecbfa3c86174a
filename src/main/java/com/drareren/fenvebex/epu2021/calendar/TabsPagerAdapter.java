/*
 * Supplies a two-tab pager: position 0 shows a conversation list and every other position a
 * contacts screen. Both fragments are created once with the adapter, and the same instances are
 * returned on each getItem call.
 */
package com.drareren.fenvebex.epu2021.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drareren.fenvebex.epu2021.ui.contacts.ContactsFragment;
import com.drareren.fenvebex.epu2021.conversations.ConversationListFragment;

public final class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private final ConversationListFragment chatFragment = new ConversationListFragment();
    private final ContactsFragment infoFragment = new ContactsFragment();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? chatFragment : infoFragment;
    }
}
