/*
 * Shows sessions in a ViewPager whose pages come from grouping the loaded sessions by name.
 * onCreateView inflates the layout. onViewCreated then asks the theme manager to tint the tab
 * header, builds the pager adapter from the child fragment manager, attaches it, and only then
 * subscribes to the repository's sessions. Each resource the repository emits goes through
 * SessionsObserver to onItemsLoaded, which pushes the grouped list into the adapter.
 */
package com.drareren.fenvebex.epu2021.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.binding.ProgramCalendarBinding;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.ui.base.BaseFragment;
import com.drareren.fenvebex.epu2021.calendar.ProgrammePagerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class EventsPagerFragment extends BaseFragment {
    /**
     * Null until onViewCreated assigns it.
     */
    private ProgrammePagerAdapter adapter;

    private ProgramCalendarBinding binding;

    /**
     * Throws a NullPointerException when called before onCreateView has set binding.
     */
    private final ProgramCalendarBinding requireBinding() {
        ProgramCalendarBinding programCalendarBinding = this.binding;
        Intrinsics.checkNotNull(programCalendarBinding);
        return programCalendarBinding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The tint only touches the tab header, so requesting it before the adapter exists is
        // fine.
        getProgramActivity().getThemeManager().whenLoaded(new ThemeColorObserver());
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        this.adapter = new ProgrammePagerAdapter(childFragmentManager);
        ViewPager viewPager = requireBinding().calendarPager;
        ProgrammePagerAdapter programmePagerAdapter = this.adapter;
        if (programmePagerAdapter != null) {
            viewPager.setAdapter(programmePagerAdapter);
            // Observation starts only after the adapter is attached, because onItemsLoaded
            // throws while the adapter is unset.
            observeSessions();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onItemsLoaded(List<? extends Session> sessions) {
        ProgrammePagerAdapter programmePagerAdapter = this.adapter;
        if (programmePagerAdapter != null) {
            // The list is grouped by name before it reaches the adapter; a null list from a
            // resource without data is passed to groupByName as it is.
            programmePagerAdapter.updateItems(groupByName(sessions));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Each call registers a new SessionsObserver with the repository; onViewCreated calls it once
     * per view.
     */
    protected final void observeSessions() {
        getProgramActivity().getRepository().observeSessions(new SessionsObserver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment framework adds the returned view to parent.
        this.binding = ProgramCalendarBinding.inflate(inflater, parent, false);
        return requireBinding().getRoot();
    }

    // Tints the header with the event's colour, when one is configured
    private final class ThemeColorObserver extends Lambda<Unit> implements Function1<Settings, Unit> {
        /**
         * Arity 1 tells the Kotlin lambda base class that this callback takes one argument, the
         * Settings.
         */
        ThemeColorObserver() {
            super(1);
        }

        @Override
        public Unit invoke(Settings settings) {
            applyThemeColor(settings);
            return Unit.INSTANCE;
        }

        public final void applyThemeColor(Settings settings) {
            Intrinsics.checkNotNullParameter(settings, "it");
            // A null colour leaves the header background unchanged. Otherwise the string must be
            // in a form Color.parseColor accepts, such as #RRGGBB, or it throws
            // IllegalArgumentException.
            String color = settings.getThemeColor();
            if (color != null) {
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                requireBinding().tabLayout.getRoot().setBackground(drawable);
            }
        }
    }

    /**
     * Bridges the repository's sessions callback to onItemsLoaded.
     */
    private final class SessionsObserver extends Lambda<Unit>
            implements Function1<ApiDefaults<? extends List<? extends Session>>, Unit> {
        SessionsObserver() {
            super(1);
        }

        @Override
        public Unit invoke(ApiDefaults<? extends List<? extends Session>> resource) {
            deliver(resource);
            return Unit.INSTANCE;
        }

        /**
         * The data is passed on even when the resource has none, so onItemsLoaded receives null
         * in that case.
         */
        public final void deliver(ApiDefaults<? extends List<? extends Session>> resource) {
            // A null resource throws here, before onItemsLoaded is reached.
            Intrinsics.checkNotNullParameter(resource, "it");
            onItemsLoaded(resource.getData());
        }
    }
}
