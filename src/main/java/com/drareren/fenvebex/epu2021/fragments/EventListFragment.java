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
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter2;
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Shows the sessions running now and those still to come today, each in its own collapsible list.
 */
public final class EventListFragment extends BaseFragment {
    private final SessionAdapter2 currentEventsAdapter = new SessionAdapter2();
    private final SessionAdapter2 upcomingEventsAdapter = new SessionAdapter2();
    private ProgramMomentBinding binding4;

    private final ProgramMomentBinding requireBinding() {
        ProgramMomentBinding programMomentBinding = this.binding4;
        Intrinsics.c(programMomentBinding);
        return programMomentBinding;
    }

    /**
     * A null list, or one with no sessions in progress, shows the hint text instead of the list.
     */
    private final void showCurrentEvents(List<? extends Session> sessions) {
        List it;
        SessionAdapter2 sessionAdapter2 = this.currentEventsAdapter;
        if (sessions == null) {
            it = null;
        } else {
            Collection currentSessions = new ArrayList();
            for (Object element : sessions) {
                Session session = (Session) element;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                // The date and time are joined with one space to match the YYYY_MM_DD_kk_mm
                // pattern; a text that cannot be parsed gives null and the session is skipped.
                String string = session.getDate() + " " + session.getStartTime();
                DateFormatter.DateFormat format = DateFormatter.DateFormat.YYYY_MM_DD_kk_mm;
                m.b.a.o.b startAt = dateFormatter.parse(string, format);

                // Keep sessions that have started and not yet ended
                if ((startAt == null ? false : startAt.o())) {
                    // The end is checked only once the start is known, so a session with no start
                    // time never counts as current.
                    m.b.a.o.b endAt = dateFormatter.parse(session.getDate() + " " + session.getEndTime(), format);

                    if (endAt == null ? false : endAt.k()) {
                        currentSessions.add(element);
                    }
                }
            }
            it = (List) currentSessions;
        }
        if ((it == null ? true : it.isEmpty())) {
            RecyclerView recyclerView = requireBinding().recyclerViewCurrentEvents;
            Intrinsics.d(recyclerView, "binding.recyclerViewCurrentEvents");
            f.g.a.g.b.a(recyclerView);
            TextView textViewCurrentEventsErrorHint = requireBinding().textViewCurrentEventsErrorHint;
            Intrinsics.d(textViewCurrentEventsErrorHint, "binding.textViewCurrentEventsErrorHint");
            f.g.a.g.b.d(textViewCurrentEventsErrorHint);
        } else {
            // The section expands only when it has rows to show.
            requireBinding().expandableLayoutCurrentEvents.e();
            RecyclerView recyclerView2 = requireBinding().recyclerViewCurrentEvents;
            Intrinsics.d(recyclerView2, "binding.recyclerViewCurrentEvents");
            f.g.a.g.b.d(recyclerView2);
            TextView textView2 = requireBinding().textViewCurrentEventsErrorHint;
            Intrinsics.d(textView2, "binding.textViewCurrentEventsErrorHint");
            f.g.a.g.b.a(textView2);
        }
        Unit unit = Unit.INSTANCE;
        // Receives null when sessions was null; what the adapter does with null depends on
        // SessionAdapter2.
        sessionAdapter2.replaceItems(it);
    }

    private final void showUpcomingEvents(List<? extends Session> sessions) {
        List it;
        SessionAdapter2 sessionAdapter2 = this.upcomingEventsAdapter;
        if (sessions == null) {
            it = null;
        } else {
            Collection upcomingSessions = new ArrayList();
            for (Object element : sessions) {
                Session session = (Session) element;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                String string = session.getDate() + " " + session.getStartTime();
                DateFormatter.DateFormat format = DateFormatter.DateFormat.YYYY_MM_DD_kk_mm;
                m.b.a.b startAt = dateFormatter.parse(string, format);

                // Keeps sessions whose start matches today on both compared date fields, which
                // limits the list to today's sessions.
                if ((startAt == null ? false : startAt.k()) && startAt.t() == m.b.a.b.E().t() && startAt.p() == m.b.a.b.E().p()) {
                    upcomingSessions.add(element);
                }
            }
            it = (List) upcomingSessions;
        }
        if ((it == null ? true : it.isEmpty())) {
            RecyclerView recyclerView = requireBinding().recyclerViewUpcomingEvents;
            Intrinsics.d(recyclerView, "binding.recyclerViewUpcomingEvents");
            f.g.a.g.b.a(recyclerView);
            TextView textViewUpcomingEventsErrorHint = requireBinding().textViewUpcomingEventsErrorHint;
            Intrinsics.d(textViewUpcomingEventsErrorHint, "binding.textViewUpcomingEventsErrorHint");
            f.g.a.g.b.d(textViewUpcomingEventsErrorHint);
        } else {
            requireBinding().expandableLayoutUpcomingEvents.e();
            RecyclerView recyclerView2 = requireBinding().recyclerViewUpcomingEvents;
            Intrinsics.d(recyclerView2, "binding.recyclerViewUpcomingEvents");
            f.g.a.g.b.d(recyclerView2);
            TextView textView2 = requireBinding().textViewUpcomingEventsErrorHint;
            Intrinsics.d(textView2, "binding.textViewUpcomingEventsErrorHint");
            f.g.a.g.b.a(textView2);
        }
        Unit unit = Unit.INSTANCE;
        sessionAdapter2.replaceItems(it);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.e(view, "view");
        // Repository updates only rebind the rows already shown; the lists are filtered again only
        // when sessions are loaded.
        getMainViewModel().getContentRepository().addOnUpdateListener(new RefreshAction());
        requireBinding().recyclerViewCurrentEvents.setAdapter(currentEventsAdapter);

        ViewUtils viewUtils = ViewUtils.INSTANCE;
        RecyclerView recyclerViewUpcomingEvents = requireBinding().recyclerViewUpcomingEvents;
        Intrinsics.d(recyclerViewUpcomingEvents, "binding.recyclerViewUpcomingEvents");
        // addDecorationOnce keeps the divider from piling up when this method runs more than once.
        viewUtils.addDecorationOnce(recyclerViewUpcomingEvents, new DividerItemDecoration(null, null, 3, null));

        requireBinding().recyclerViewUpcomingEvents.setAdapter(upcomingEventsAdapter);
        RecyclerView recyclerViewUpcomingEvents2 = requireBinding().recyclerViewUpcomingEvents;
        Intrinsics.d(recyclerViewUpcomingEvents2, "binding.recyclerViewUpcomingEvents");
        viewUtils.addDecorationOnce(recyclerViewUpcomingEvents2, new DividerItemDecoration(null, null, 3, null));

        // Pull-to-refresh loads the items again.
        requireBinding().refreshLayout.setOnRefreshListener(() -> observeItems());

        observeItems();

        ImageView imageViewCurrentEventsExpandIndicator = requireBinding().imageViewCurrentEventsExpandIndicator;
        Intrinsics.d(imageViewCurrentEventsExpandIndicator, "binding.imageViewCurrentEventsExpandIndicator");
        ExpandableLayout expandableLayoutCurrentEvents = requireBinding().expandableLayoutCurrentEvents;
        Intrinsics.d(expandableLayoutCurrentEvents, "binding.expandableLayoutCurrentEvents");
        viewUtils.bindExpandIndicator(imageViewCurrentEventsExpandIndicator, expandableLayoutCurrentEvents);

        ImageView imageViewUpcomingEventsExpandIndicator = requireBinding().imageViewUpcomingEventsExpandIndicator;
        Intrinsics.d(imageViewUpcomingEventsExpandIndicator, "binding.imageViewUpcomingEventsExpandIndicator");
        ExpandableLayout expandableLayoutUpcomingEvents = requireBinding().expandableLayoutUpcomingEvents;
        Intrinsics.d(expandableLayoutUpcomingEvents, "binding.expandableLayoutUpcomingEvents");
        viewUtils.bindExpandIndicator(imageViewUpcomingEventsExpandIndicator, expandableLayoutUpcomingEvents);

        // Nested scrolling is off so that both lists scroll with the outer layout.
        ViewCompat.A0(requireBinding().recyclerViewCurrentEvents, false);
        ViewCompat.A0(requireBinding().recyclerViewUpcomingEvents, false);
    }

    @Override
    public void onSessionsLoaded(List<? extends Session> events) {
        // Both sections are filtered from the same list at the time it arrives; nothing updates
        // them as the clock moves on.
        showCurrentEvents(events);
        showUpcomingEvents(events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.e(inflater, "inflater");
        binding4 = ProgramMomentBinding.inflate(inflater, parent, false);
        return requireBinding().getRoot();
    }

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
         * Only the rows shown are rebound; the set of current and upcoming sessions is not worked
         * out again.
         */
        public final void refresh() {
            currentEventsAdapter.k();
            upcomingEventsAdapter.k();
        }
    }
}
