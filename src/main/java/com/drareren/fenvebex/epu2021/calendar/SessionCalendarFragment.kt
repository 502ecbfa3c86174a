/*
 * Shows sessions in a paged calendar grid with one column per room, taken from each session's
 * stream. loadEvents sorts sessions by room order, narrows the visible hours to the sessions'
 * times, converts each session into a calendar event and sets the column headers from the distinct
 * room names. onViewCreated feeds it the list that newInstance stored in the arguments, opens a
 * session's details when its event is tapped, and applies the theme's header color once the theme
 * loads. The binding only exists between onCreateView and onDestroyView, so loadEvents must run
 * while the view exists.
 */
package com.drareren.fenvebex.epu2021.calendar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ProgramActivity
import com.drareren.fenvebex.epu2021.binding.ProgramCalendarPageBinding
import com.drareren.fenvebex.epu2021.contacts.DateFormatter
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.ui.widgets.CalendarView

class SessionCalendarFragment : Fragment() {
    private var binding: ProgramCalendarPageBinding? = null
    /**
     * Throws NullPointerException when called outside the view's lifetime.
     */
    private val b: ProgramCalendarPageBinding get() = binding!!

    // Sessions are ordered by the order of their room.
    private class RoomOrderComparator : Comparator<Session> {
        override fun compare(m1: Session?, m2: Session?): Int {
            // compareValues puts nulls first, so sessions without a room or room order lead;
            // sortedWith is stable, so ties keep their input order.
            return compareValues(m1?.stream?.order, m2?.stream?.order)
        }
    }

    /**
     * Example: date "2021-05-10" with startTime "09:30" is parsed from "2021-05-10 09:30", and
     * times "09:30" and "11:00" give the label "09h30 - 11h00". Returns null when the title,
     * either time or the stream is missing.
     */
    private fun toCalendarEvent(session: Session): CalendarView.CalendarEvent? {
        val title = session.title
        val start = DateFormatter.parse(
            "${session.date} ${session.startTime}", DateFormatter.DateFormat.YYYY_MM_DD_kk_mm)
        val end = DateFormatter.parse(
            "${session.date} ${session.endTime}", DateFormatter.DateFormat.YYYY_MM_DD_kk_mm)
        val source = session.stream
        val timeText = "${session.startTime} - ${session.endTime}".replace(":", "h")
        return if (title == null || start == null || end == null || source == null) null
        else CalendarView.CalendarEvent(
            title,
            start,
            end,
            timeText,
            "\n\n" + session.summary.orEmpty(),
            source,
            session.backgroundColor.let {
                // A null or empty color falls back to the calendar's own color; a non-empty string
                // that Color.parseColor cannot read throws IllegalArgumentException out of
                // loadEvents.
                when {
                    it.isNullOrEmpty() -> b.calendarView.todayBackgroundColor
                    else -> Color.parseColor(it)
                }
            },
            session.foregroundColor.let {
                when {
                    it.isNullOrEmpty() -> b.calendarView.eventTextColor
                    else -> Color.parseColor(it)
                }
            },
            session
        )
    }

    /**
     * Null input gives an empty list; sessions whose start is not a time of day are left out.
     */
    private fun buildCalendarEvents(sessions: List<Session>?): List<CalendarView.CalendarEvent> {
        val events = mutableListOf<CalendarView.CalendarEvent>()

        if (sessions != null) {
            events.addAll(
                sessions.filter {
                    // Sessions that fail this check are dropped before conversion, and mapNotNull
                    // then drops the ones toCalendarEvent rejects.
                    DateFormatter.isValidKkMm(it.startTime)
                }
                    .mapNotNull {
                        toCalendarEvent(it)
                    }
            )
        }

        return events
    }

    private fun updateTimeRange(sessions: List<Session>?) {
        if (sessions != null) {
            // Only the hour is compared, so 09:45 and 09:10 tie and the first in the sorted list
            // wins.
            val earliestSession = sessions.minByOrNull {
                // A time that fails HH_MM parsing sorts last, so it is never taken as the range's
                // bound while another session's time parses.
                DateFormatter.parse(it.startTime, DateFormatter.DateFormat.HH_MM)?.hour ?: Int.MAX_VALUE
            }
            val latestSession = sessions.maxByOrNull {
                DateFormatter.parse(it.endTime, DateFormatter.DateFormat.HH_MM)?.hour ?: Int.MIN_VALUE
            }
            // Parses the chosen session again; this is null only when no time in the list parses.
            val startHour = earliestSession?.let {
                DateFormatter.parse(it.startTime, DateFormatter.DateFormat.HH_MM)
                    ?.hour
            }
            val endHour = latestSession?.let {
                DateFormatter.parse(it.endTime, DateFormatter.DateFormat.HH_MM)
                    ?.hour
            }
            // An empty list, or times that all fail to parse, leave the range as it was.
            if (startHour != null && endHour != null) b.calendarView.setTimeRange(startHour, endHour)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds because toCalendarEvent stores the session as each event's data.
        b.calendarView.setEventClickListener {
            Navigator.openProgramDetails(view.context, it.data as Session)
        }

        // The key matches the one newInstance writes; without it loadEvents gets null and shows no
        // events.
        loadEvents(arguments?.getParcelableArrayList<Session>(Session::class.java.simpleName))

        (activity as ProgramActivity).themeManager.whenLoaded { theme ->
            val color = Color.parseColor(theme.headerColor ?: getString(R.color.colorPrimary))

            // One theme color covers the header column, the header row and today's background.
            b.calendarView.setHeaderColBackgroundColor(color)
            b.calendarView.setHeaderRowBackgroundColor(color)
            b.calendarView.setTodayBackgroundColor(color)
        }
    }

    fun loadEvents(sessions: List<Session>?) {
        // A null list stays null, and both helpers treat null as nothing to show.
        val sorted = sessions?.sortedWith(RoomOrderComparator())
        updateTimeRange(sorted)

        val events = buildCalendarEvents(sorted)
        b.calendarView.events = events
        b.calendarView.apply {
            // Headers are ordered by room order and then by name, with nulls first, independent of
            // event order; unnamed rooms are dropped and repeats are removed.
            val sources = events.map { it.source }.sortedWith(compareBy({ it.order }, { it.name }))
                .mapNotNull {
                    it.name
                }
            headers = sources.distinct()
        }
        // Returns to the first page after every reload.
        b.calendarView.goToPage(0, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = ProgramCalendarPageBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected while the fragment lives on.
        binding = null
    }

    companion object Factory {
        /**
         * A null list writes no entry, which onViewCreated reads back as null; a non-null list is
         * copied into an ArrayList, the type the Bundle API requires.
         */
        fun newInstance(sessions: List<Session>?): SessionCalendarFragment {
            val fragment = SessionCalendarFragment()
            val args = Bundle()
            sessions?.let {
                args.putParcelableArrayList(Session::class.java.simpleName, ArrayList(it))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
