package com.drareren.fenvebex.epu2021.presentation.main.calendar.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one page per item. Every page is made again from the items after they change.
 */
public abstract class ListPagerAdapter<T> extends FragmentStatePagerAdapter {

    private List<T> items = new ArrayList<>();

    public ListPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the pages kept beside it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Keeps the list given, without copying. Call notifyDataSetChanged afterwards so the pager
        // picks up the new count and rebuilds its pages.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so no
        // page keeps showing an old item.
        return POSITION_NONE;
    }
}
