/*
 * Splits one loaded session list into two on-screen sections: sessions running now and sessions
 * still to start later today. Each section filters the list by parsing the session date plus its
 * start or end time and comparing the result with the clock. It then either shows its RecyclerView
 * or hides it behind a hint text. onViewCreated wires both adapters, pull-to-refresh and the
 * expand indicators, and registers a repository listener that onDestroyView removes again.
 * onItemsLoaded stops the refresh spinner and feeds the same list to both filters, while
 * repository updates only ask the adapters to redraw.
 */
package com.drareren.fenvebex.epu2021.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.binding.ProgramMomentBinding;
import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.ui.base.BaseFragment;
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter;
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration;

import app.view.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class EventListFragment extends BaseFragment {
    /**
     * Both adapters belong to the fragment rather than to the view, so they outlive onDestroyView
     * and are attached to the new RecyclerViews on each onViewCreated.
     */
    private final SessionAdapter currentEventsAdapter = new SessionAdapter();
    private final SessionAdapter upcomingEventsAdapter = new SessionAdapter();
    /**
     * A single instance, so the object passed to addOnUpdateListener is the same one later passed
     * to removeOnUpdateListener.
     */
    private final RefreshAction refreshAction = new RefreshAction();
    /**
     * Set in onCreateView, and every view access in this class goes through requireBinding.
     */
    private ProgramMomentBinding binding;

    /**
     * Throws a NullPointerException while binding is null, so it may only be called after
     * onCreateView has inflated the layout.
     */
    private final ProgramMomentBinding requireBinding() {
        ProgramMomentBinding programMomentBinding = this.binding;
        Intrinsics.checkNotNull(programMomentBinding);
        return programMomentBinding;
    }

    /**
     * Keeps sessions whose parsed start is strictly before now and whose parsed end is strictly
     * after now, in input order, then toggles the section and hands the result to the current
     * adapter. At 10:30, a 10:00–11:00 session is kept, 09:00–10:00 is dropped because it has
     * ended, and 11:00–12:00 is dropped because it has not started.
     */
    private final void showCurrentEvents(List<? extends Session> sessions) {
        List it;
        if (sessions == null) {
            it = null;
        } else {
            Collection currentSessions = new ArrayList();
            for (Object element : sessions) {
                Session session = (Session) element;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                // Date and start time are joined with one space before parsing; a null result
                // drops the session.
                String string = session.getDate() + " " + session.getStartTime();
                DateFormatter.DateFormat format = DateFormatter.DateFormat.YYYY_MM_DD_kk_mm;
                LocalDateTime startAt = dateFormatter.parse(string, format);

                // Keep sessions that have started and not yet ended
                if ((startAt == null ? false : startAt.isBefore(LocalDateTime.now()))) {
                    // The end is parsed only for sessions that have already started, using the
                    // same date and the end time; a null end also drops the session.
                    LocalDateTime endAt = dateFormatter.parse(session.getDate() + " " + session.getEndTime(), format);

                    if (endAt == null ? false : endAt.isAfter(LocalDateTime.now())) {
                        currentSessions.add(element);
                    }
                }
            }
            it = (List) currentSessions;
        }
        // A null input and an empty result are handled alike: the list is hidden and the hint
        // shown, and this branch does not touch the expandable layout.
        if ((it == null ? true : it.isEmpty())) {
            RecyclerView recyclerView = requireBinding().recyclerViewCurrentEvents;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerViewCurrentEvents");
            ViewExtensionsKt.setGone(recyclerView);
            TextView textViewCurrentEventsErrorHint = requireBinding().currentEventsErrorHint;
            Intrinsics.checkNotNullExpressionValue(textViewCurrentEventsErrorHint, "binding.textViewCurrentEventsErrorHint");
            ViewExtensionsKt.setVisible(textViewCurrentEventsErrorHint);
        } else {
            // Any non-empty result opens the section, even if it was collapsed before.
            requireBinding().expandableLayoutCurrentEvents.expand();
            RecyclerView recyclerView2 = requireBinding().recyclerViewCurrentEvents;
            Intrinsics.checkNotNullExpressionValue(recyclerView2, "binding.recyclerViewCurrentEvents");
            ViewExtensionsKt.setVisible(recyclerView2);
            TextView textView2 = requireBinding().currentEventsErrorHint;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.textViewCurrentEventsErrorHint");
            ViewExtensionsKt.setGone(textView2);
        }
        Unit unit = Unit.INSTANCE;
        // Receives null when sessions was null; what the adapter does with null depends on
        // SessionAdapter.
        currentEventsAdapter.replaceItems(it);
    }

    /**
     * Keeps sessions that start strictly after now on the same calendar day as now, in input
     * order. At 14:00, a session today at 15:00 is kept, one today at 13:00 is dropped, and one
     * tomorrow at 09:00 is dropped because its day of year differs. Current sessions must start
     * before now and these after now, so no session appears in both sections.
     */
    private final void showUpcomingEvents(List<? extends Session> sessions) {
        List it;
        if (sessions == null) {
            it = null;
        } else {
            Collection upcomingSessions = new ArrayList();
            for (Object element : sessions) {
                Session session = (Session) element;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                String string = session.getDate() + " " + session.getStartTime();
                DateFormatter.DateFormat format = DateFormatter.DateFormat.YYYY_MM_DD_kk_mm;
                LocalDateTime startAt = dateFormatter.parse(string, format);

                // Keeps sessions whose start matches today on both year and day of the year, which
                // limits the list to today's sessions.
                if ((startAt == null ? false : startAt.isAfter(LocalDateTime.now())) && startAt.getYear() == LocalDateTime.now().getYear() && startAt.getDayOfYear() == LocalDateTime.now().getDayOfYear()) {
                    upcomingSessions.add(element);
                }
            }
            it = (List) upcomingSessions;
        }
        // The same visibility rule as the current section, applied to the upcoming section's
        // views.
        if ((it == null ? true : it.isEmpty())) {
            RecyclerView recyclerView = requireBinding().recyclerViewUpcomingEvents;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerViewUpcomingEvents");
            ViewExtensionsKt.setGone(recyclerView);
            TextView textViewUpcomingEventsErrorHint = requireBinding().upcomingEventsErrorHint;
            Intrinsics.checkNotNullExpressionValue(textViewUpcomingEventsErrorHint, "binding.textViewUpcomingEventsErrorHint");
            ViewExtensionsKt.setVisible(textViewUpcomingEventsErrorHint);
        } else {
            requireBinding().expandableLayoutUpcomingEvents.expand();
            RecyclerView recyclerView2 = requireBinding().recyclerViewUpcomingEvents;
            Intrinsics.checkNotNullExpressionValue(recyclerView2, "binding.recyclerViewUpcomingEvents");
            ViewExtensionsKt.setVisible(recyclerView2);
            TextView textView2 = requireBinding().upcomingEventsErrorHint;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.textViewUpcomingEventsErrorHint");
            ViewExtensionsKt.setGone(textView2);
        }
        Unit unit = Unit.INSTANCE;
        // A null sessions list reaches this adapter as null as well.
        upcomingEventsAdapter.replaceItems(it);
    }

    @Override
    public void onDestroyView() {
        // Removes the RefreshAction registered in onViewCreated, so repository updates stop
        // touching the adapters once the view is gone.
        getProgramActivity().getRepository().removeOnUpdateListener(refreshAction);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Repository updates only rebind the rows already shown; the lists are filtered again only
        // when sessions are loaded; the listener goes with the view.
        getProgramActivity().getRepository().addOnUpdateListener(refreshAction);
        requireBinding().recyclerViewCurrentEvents.setAdapter(currentEventsAdapter);

        ViewUtils viewUtils = ViewUtils.INSTANCE;
        RecyclerView recyclerViewCurrentEvents = requireBinding().recyclerViewCurrentEvents;
        Intrinsics.checkNotNullExpressionValue(recyclerViewCurrentEvents, "binding.recyclerViewCurrentEvents");
        viewUtils.addDecorationOnce(recyclerViewCurrentEvents, new DividerItemDecoration(null, null, 3, null));

        requireBinding().recyclerViewUpcomingEvents.setAdapter(upcomingEventsAdapter);
        RecyclerView recyclerViewUpcomingEvents2 = requireBinding().recyclerViewUpcomingEvents;
        Intrinsics.checkNotNullExpressionValue(recyclerViewUpcomingEvents2, "binding.recyclerViewUpcomingEvents");
        viewUtils.addDecorationOnce(recyclerViewUpcomingEvents2, new DividerItemDecoration(null, null, 3, null));

        // Pull-to-refresh loads the items again; the spinner stops when they arrive.
        requireBinding().refreshLayout.setOnRefreshListener(() -> observeItems());

        // Starts the first load for this view, the same call that pull-to-refresh makes.
        observeItems();

        ImageView imageViewCurrentEventsExpandIndicator = requireBinding().currentEventsExpandIndicator;
        Intrinsics.checkNotNullExpressionValue(imageViewCurrentEventsExpandIndicator, "binding.imageViewCurrentEventsExpandIndicator");
        ExpandableLayout expandableLayoutCurrentEvents = requireBinding().expandableLayoutCurrentEvents;
        Intrinsics.checkNotNullExpressionValue(expandableLayoutCurrentEvents, "binding.expandableLayoutCurrentEvents");
        viewUtils.bindExpandIndicator(imageViewCurrentEventsExpandIndicator, expandableLayoutCurrentEvents);

        ImageView imageViewUpcomingEventsExpandIndicator = requireBinding().upcomingEventsExpandIndicator;
        Intrinsics.checkNotNullExpressionValue(imageViewUpcomingEventsExpandIndicator, "binding.imageViewUpcomingEventsExpandIndicator");
        ExpandableLayout expandableLayoutUpcomingEvents = requireBinding().expandableLayoutUpcomingEvents;
        Intrinsics.checkNotNullExpressionValue(expandableLayoutUpcomingEvents, "binding.expandableLayoutUpcomingEvents");
        viewUtils.bindExpandIndicator(imageViewUpcomingEventsExpandIndicator, expandableLayoutUpcomingEvents);

        // Nested scrolling is turned off for both lists so they do not run their own nested scroll
        // with the surrounding layout.
        ViewCompat.setNestedScrollingEnabled(requireBinding().recyclerViewCurrentEvents, false);
        ViewCompat.setNestedScrollingEnabled(requireBinding().recyclerViewUpcomingEvents, false);
    }

    @Override
    public void onItemsLoaded(List<? extends Session> events) {
        // The spinner is cleared before filtering, whatever the list holds, so pull-to-refresh
        // also ends when the load gives null.
        requireBinding().refreshLayout.setRefreshing(false);
        showCurrentEvents(events);
        showUpcomingEvents(events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = ProgramMomentBinding.inflate(inflater, parent, false);
        return requireBinding().getRoot();
    }

    /**
     * Repository update callback in the form of a Kotlin no-argument function; invoke redraws both
     * adapters and returns Unit.
     */
    private final class RefreshAction extends Lambda<Unit> implements Function0<Unit> {
        RefreshAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            refresh();
            return Unit.INSTANCE;
        }

        /**
         * notifyDataSetChanged rebinds every row of both lists without changing which sessions
         * they hold.
         */
        public final void refresh() {
            currentEventsAdapter.notifyDataSetChanged();
            upcomingEventsAdapter.notifyDataSetChanged();
        }
    }
}
