/*
 * Drives the programme screen and the session details screen through Robolectric against a
 * per-test copy of the backend data, which setSession can edit before openProgramme signs in and
 * starts ProgramActivity. Most checks read state back from the views. days collects each ViewPager
 * page's title and session titles, and find and row walk view trees. chooseView and applyFilter
 * click through the menu dialog and the filter panel, and openDetails taps a row and starts the
 * activity that the tap asked for. The server object records favourites, notes, evaluations and
 * questions, so tests can assert on what the app sent.
 */
package com.drareren.fenvebex.epu2021.programme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.FloorPlanActivity;
import com.drareren.fenvebex.epu2021.activities.ProgramActivity;
import com.drareren.fenvebex.epu2021.activities.details.ProgramDetailsActivity;
import com.drareren.fenvebex.epu2021.calendar.ArticlePagerAdapter;
import com.drareren.fenvebex.epu2021.fragments.EventsPagerFragment;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.schedule.adapters.Presentation;
import com.drareren.fenvebex.epu2021.schedule.adapters.PresentationAdapter;
import com.drareren.fenvebex.epu2021.ui.widgets.CalendarView;
import com.drareren.fenvebex.epu2021.ui.widgets.CalendarViewPager;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kotlin.Unit;

/**
 * The programme screen and the session details, run against the backend stand-in's sessions
 * (2021-06-10: 101, 102, 103; 2021-06-11: 201, 202).
 */
public class ProgrammeTest extends BackendTest {
    /**
     * Passed to signIn, and also the key under which the server's favourites and notes for this
     * user are read back.
     */
    private static final String HASH = "5f1c0a9e7b3d4c2a";
    /**
     * Directory returned by dataDir, kept so that setSession can rewrite sessions.json inside it.
     */
    private File data;

    // A copy of the stand-in's data, which a test may change before the app asks for it
    @Override
    protected File dataDir() {
        try {
            data = copyOfData("programme");
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses sessions.json, sets one string property on the index-th entry of its Sessions array
     * and writes the whole file back; addProperty adds the field or replaces it. The index counts
     * from 0 in file order, so in the calendar test 2 is the third session of 2021-06-10 and 4 is
     * the second of 2021-06-11.
     */
    private void setSession(int index, String field, String value) throws IOException {
        File sessions = new File(data, "sessions.json");
        JsonObject json = JsonParser.parseString(Files.readString(sessions.toPath())).getAsJsonObject();
        json.getAsJsonArray("Sessions").get(index).getAsJsonObject().addProperty(field, value);
        Files.writeString(sessions.toPath(), json.toString());
    }

    /**
     * Returns only once days reports at least two pages, so every test starts with the sessions
     * loaded; a data set with fewer than two days would keep this wait from succeeding.
     */
    private ProgramActivity openProgramme() throws InterruptedException {
        signIn(HASH);
        // As Navigator.openProgram starts it
        Intent intent = new Intent(app(), ProgramActivity.class).putExtra("key-title", "Programme");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        waitFor(() -> days(activity).size() >= 2);
        return activity;
    }

    // Day -> titles of its sessions, as the list pages get them
    private static Map<String, List<String>> days(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPagerPrograms);
        // TreeMap orders pages by title string, so "10 Jun…" iterates before "11 Jun…". Titles
        // carry the count, so a filter changes the keys: after "ÉCHO" the first day's key becomes
        // "10 Jun\n(2)". A missing pager gives an empty map instead of throwing.
        Map<String, List<String>> days = new TreeMap<>();
        for (int i = 0; pager != null && i < pager.getAdapter().getCount(); i++) {
            List<String> titles = new ArrayList<>();
            // Takes the sessions from the ArticlePagerAdapter's items, not from drawn rows, so the
            // result does not depend on which pages have been created.
            for (Session session : ((ArticlePagerAdapter) pager.getAdapter()).getItems().get(i).getSessions()) {
                titles.add(session.getTitle());
            }
            days.put(pager.getAdapter().getPageTitle(i).toString(), titles);
        }
        return days;
    }

    /**
     * Depth-first search for the first visible view of the given type; with non-null text it must
     * also be a TextView showing exactly that text. Visibility is checked only on the view itself,
     * so a visible child of a hidden parent can still match. Button and CheckBox extend TextView,
     * so they match by their label.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE
                && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Finds the visible title and climbs until the parent is the RecyclerView, returning the whole
     * row so that the click reaches the row's listener; if no visible text matches, find returns
     * null and getParent throws NullPointerException.
     */
    private static View row(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), TextView.class, title);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * In Robolectric a row click only records the Intent, so the test checks the Intent's target
     * and builds ProgramDetailsActivity from it; idle(1500) gives the details time to load.
     */
    private ProgramDetailsActivity openDetails(ProgramActivity programme, String title) throws InterruptedException {
        row(programme, title).performClick();
        Intent next = shadowOf(programme).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), next.getComponent().getClassName());
        ProgramDetailsActivity details = Robolectric.buildActivity(ProgramDetailsActivity.class, next).setup().get();
        idle(1500);
        return details;
    }

    /**
     * Opens the view menu and clicks the first clickable ancestor of the entry labelled name, then
     * waits a second for the chosen view to show its data.
     */
    private void chooseView(ProgramActivity activity, String name) throws InterruptedException {
        activity.findViewById(R.id.imageViewActionBarProgramMenu).performClick();
        idle(100);
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, name);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        idle(1000);
    }

    /**
     * Focus is requested first because find only matches visible views, so the type button must be
     * showing by the time it is searched for. Then the type button opens its choices, the checkbox
     * labelled value is ticked and buttonSetFilters applies the filter. Each call adds one filter,
     * which buttonCancel takes off again in the tests below.
     */
    private void applyFilter(Activity activity, String type, String value) throws InterruptedException {
        activity.findViewById(R.id.editTextSearch).requestFocus();
        find(activity.getWindow().getDecorView(), android.widget.Button.class, type).performClick();
        idle(500);
        find(activity.getWindow().getDecorView(), android.widget.CheckBox.class, value).performClick();
        activity.findViewById(R.id.buttonSetFilters).performClick();
        idle(500);
    }

    // J10
    @Test
    public void programmeShowsOneTabPerDayWithItsSessions() throws Exception {
        ProgramActivity activity = openProgramme();

        Map<String, List<String>> days = days(activity);
        // Each page title is the day, a newline and that day's session count, so the three
        // sessions of 2021-06-10 give "10 Jun\n(3)".
        assertEquals(List.of("Opening plenary: advances in heart failure", "Echocardiography hands-on workshop",
                "Imaging in cardiomyopathies"), days.get("10 Jun\n(3)"));
        assertEquals(List.of("Late-breaking trials", "Cardiac MRI reading session"), days.get("11 Jun\n(2)"));
        View row = row(activity, "Opening plenary: advances in heart failure");
        // Start and finish are shown on two lines with "h" between hours and minutes, so a 09:00
        // to 10:30 session reads "09h00\n10h30".
        assertNotNull(find(row, TextView.class, "09h00\n10h30"));
        assertNotNull(find(row, TextView.class, "Room A"));
    }

    // J11
    @Test
    public void searchTextAndFilterNarrowTheDays() throws Exception {
        ProgramActivity activity = openProgramme();

        // Accents and case are ignored: "Écho" finds "Echocardiography" in a title and "echo" in a summary
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("ÉCHO");
        idle(300);
        assertEquals(Map.of("10 Jun\n(2)", List.of("Echocardiography hands-on workshop", "Imaging in cardiomyopathies")),
                days(activity));

        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("");
        // The search text is cleared first so that only the room filter applies; Room B has one
        // session on each day, so both pages stay, each with a count of 1.
        applyFilter(activity, "Room", "Room B");
        assertEquals(Map.of("10 Jun\n(1)", List.of("Echocardiography hands-on workshop"),
                "11 Jun\n(1)", List.of("Cardiac MRI reading session")), days(activity));
    }

    @Test
    public void eachFilterKindNarrowsAndCancelRestoresTheList() throws Exception {
        ProgramActivity activity = openProgramme();
        Map<String, List<String>> all = days(activity);
        // Each row holds the filter type, the checkbox label, and then the titles expected across
        // all days in page order; subList(2, length) takes those titles.
        String[][] cases = {
                {"Category", "Training", "Echocardiography hands-on workshop", "Cardiac MRI reading session"},
                {"Theme", "Heart failure", "Opening plenary: advances in heart failure", "Late-breaking trials"},
                {"Room", "Room A", "Opening plenary: advances in heart failure", "Imaging in cardiomyopathies", "Late-breaking trials"},
                {"Tag", "Cardiology", "Opening plenary: advances in heart failure", "Imaging in cardiomyopathies", "Late-breaking trials"}};
        for (String[] c : cases) {
            applyFilter(activity, c[0], c[1]);
            List<String> shown = new ArrayList<>();
            // Flattens the pages in TreeMap order, so the titles of 10 Jun come before those of 11
            // Jun, matching the order of each row.
            days(activity).values().forEach(shown::addAll);
            // The filter type is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], List.of(c).subList(2, c.length), shown);

            // The filter must be cancelled before the next row, or the two filters would combine;
            // the whole map, counts in the titles included, must come back.
            activity.findViewById(R.id.buttonCancel).performClick();
            idle(500);
            assertEquals(all, days(activity));
        }
    }

    @Test
    public void filterButtonsReportWhereTheyAreAfterTheFiltersChange() throws Exception {
        ProgramActivity activity = openProgramme();
        activity.findViewById(R.id.editTextSearch).requestFocus();
        SearchView search = activity.findViewById(R.id.searchProgramsView);
        // The same room filter object is used in both lists, so it moves from position 0 to
        // position 1 when the tag filter is put in front of it.
        SearchView.Filter roomA = new SearchView.Filter("room:A", new SearchView.Filter.Type("room", "Room", false, false), "Room A", false);
        search.setFilters(List.of(roomA));
        idle(500);
        search.setFilters(List.of(new SearchView.Filter("tag:1", new SearchView.Filter.Type("tag", "Tag", false, false), "Cardiology", false), roomA));
        idle(500);
        List<Integer> clicked = new ArrayList<>();
        // The listener receives the clicked button's position in the adapter, and the Room button
        // must report 1 after the second setFilters call, not the 0 it had after the first.
        SearchView.getFilterButtonAdapter(search).setOnItemClickListener((type, view, position) -> {
            clicked.add(position);
            // The listener is a Kotlin function type returning Unit, so the Java lambda has to
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        find(search, android.widget.Button.class, "Room").performClick();
        assertEquals(List.of(1), clicked);
    }

    @Test
    public void filtersAreParcelledWithOrWithoutAType() {
        // One filter has a Type and one has a null Type, so both cases are written to and read
        // back from a parcel.
        for (SearchView.Filter filter : List.of(new SearchView.Filter("room:A", new SearchView.Filter.Type("room", "Room", false, true), "Room A", true),
                new SearchView.Filter("room:B", null, "Room B", false))) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(filter, 0);
            // Rewinds the parcel so the read starts at the written data; the class loader lets
            // readParcelable find the Filter class.
            parcel.setDataPosition(0);
            assertEquals(filter, parcel.readParcelable(SearchView.Filter.class.getClassLoader()));
            // Returns the parcel to the pool that obtain() takes it from.
            parcel.recycle();
        }
    }

    // J12
    @Test
    public void calendarShowsRoomsAsColumnsAndOpensTappedSession() throws Exception {
        ProgramActivity activity = openProgramme();
        chooseView(activity, "Calendar");

        CalendarViewPager pager = activity.findViewById(R.id.viewPagerCalendar);
        assertEquals("10 Jun\n(3)", pager.getAdapter().getPageTitle(0).toString());
        // With null text, any visible CalendarView matches, so this is the first one in the
        // pager's view tree.
        CalendarView calendar = find(pager, CalendarView.class, null);
        // The headers are the rooms of the shown day, one column each.
        assertEquals(List.of("Room A", "Room B"), calendar.getHeaders());
        List<String> events = new ArrayList<>();
        for (CalendarView.CalendarEvent event : calendar.getEvents()) {
            // Each event becomes "title time room", with " - " between start and finish, so the
            // check below does not depend on the order of the events.
            events.add(event.getTitle() + " " + event.getTime() + " " + event.getSource().getName());
        }
        assertTrue(events.containsAll(List.of("Opening plenary: advances in heart failure 09h00 - 10h30 Room A",
                "Echocardiography hands-on workshop 09h30 - 11h00 Room B", "Imaging in cardiomyopathies 14h00 - 15h30 Room A")));
        // Together with containsAll, the size of 3 means the page holds exactly these three events
        // and none from 11 Jun.
        assertEquals(3, events.size());

        // Calls the click listener directly, as a tap on the first event would; the Intent carries
        // the Session as a Parcelable under key-session.
        calendar.getEventClickListener().invoke(calendar.getEvents().get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Opening plenary: advances in heart failure", next.<Session>getParcelableExtra("key-session").getTitle());
    }

    @Test
    public void calendarLeavesOutASessionWithoutEndAndTakesSessionsArrivingOnALaterDay() throws Exception {
        // Moves the third session to 2021-06-12, which makes a third day, and empties the finish
        // time of the fifth session; the 11 Jun page title still counts both of that day's
        // sessions.
        setSession(2, "Date", "2021-06-12");
        setSession(4, "Finish", "");
        ProgramActivity activity = openProgramme();
        chooseView(activity, "Calendar");
        CalendarViewPager pager = activity.findViewById(R.id.viewPagerCalendar);
        assertEquals("11 Jun\n(2)", pager.getAdapter().getPageTitle(1).toString());

        // On the third day the first day's page is gone when the sessions arrive again
        pager.setCurrentItem(2, false);
        idle(300);
        EventsPagerFragment calendarFragment = (EventsPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Hands all five sessions to the calendar fragment directly, as a new load would, while
        // the pager sits on the third day and only the pages next to it exist.
        calendarFragment.onItemsLoaded(repository().getSessionsByIds("101", "102", "103", "201", "202"));
        idle(300);
        pager.setCurrentItem(1, false);
        idle(300);
        // Collects events from every page the pager holds as a child, since the 11 Jun page can be
        // any of them; a child without a CalendarView adds nothing.
        List<String> events = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            CalendarView calendar = find(pager.getChildAt(i), CalendarView.class, null);
            for (int j = 0; calendar != null && j < calendar.getEvents().size(); j++) {
                events.add(calendar.getEvents().get(j).getTitle());
            }
        }
        // The 11 Jun session that still has an end time must appear, and the one whose finish was
        // emptied must be left out.
        assertTrue(events.contains("Late-breaking trials"));
        assertFalse(events.contains("Cardiac MRI reading session"));
    }

    // J14
    @Test
    public void detailsShowTimesRoomChairmenAndPresentations() throws Exception {
        ProgramDetailsActivity details = openDetails(openProgramme(), "Opening plenary: advances in heart failure");

        // The date is written in long form, so 2021-06-10 shows as "10 June 2021", and the time
        // range uses the same "h" form as the calendar.
        assertEquals("10 June 2021", ((TextView) details.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("09h00 - 10h30", ((TextView) details.findViewById(R.id.textViewTime)).getText().toString());
        assertEquals("Room A", ((TextView) details.findViewById(R.id.textViewRoom)).getText().toString());
        View root = details.getWindow().getDecorView();
        // A chairman is shown as first name then last name, while a presentation author is shown
        // as "last, first".
        assertNotNull(find(root, TextView.class, "Claire Bernard"));
        assertNotNull(find(root, TextView.class, "Sodium-glucose cotransporter inhibitors in heart failure"));
        assertNotNull(find(root, TextView.class, "Bernard, Claire"));

        // Room A has a floor plan
        details.findViewById(R.id.textViewRoom).performClick();
        // Only the target of the started Intent is checked; the floor plan activity itself is not
        // built.
        assertEquals(FloorPlanActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    // J15
    @Test
    public void bookmarkNoteAndRatingAreKeptSentAndShownOnReopening() throws Exception {
        ProgramActivity programme = openProgramme();
        ProgramDetailsActivity details = openDetails(programme, "Opening plenary: advances in heart failure");

        // Bookmark, note and rating are set in this order through the details buttons and their
        // dialogs, and the wait below holds until the server has both a note and an evaluation.
        details.findViewById(R.id.buttonMyVisits).performClick();
        idle(500);
        details.findViewById(R.id.buttonNotes).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.editTextNoteContent)).setText("Bring the trial list");
        note.findViewById(R.id.buttonEvaluateSave).performClick();
        idle(500);
        details.findViewById(R.id.buttonEvaluate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBarEvaluate)).setRating(4);
        ((TextView) rate.findViewById(R.id.editTextEvaluateComment)).setText("Clear");
        rate.findViewById(R.id.buttonEvaluateSave).performClick();
        waitFor(() -> !server.getEvaluations().isEmpty() && !server.getNotes(HASH).isEmpty());

        // The server keeps favourites per hash as item type to a set of IDs, and notes as item
        // type to ID to text.
        assertEquals(Map.of("session", Set.of("101")), server.getFavourites(HASH));
        assertEquals(Map.of("session", Map.of("101", "Bring the trial list")), server.getNotes(HASH));
        Map<String, String> evaluation = server.getEvaluations().get(0);
        assertEquals(List.of("session", "101", "4", "Clear"),
                List.of(evaluation.get("type"), evaluation.get("id"), evaluation.get("eval"), evaluation.get("comments")));
        // The stored Session holds the marks in these fields: getFlagged is the bookmark,
        // getExtraUrl the note text and getSequence the rating.
        Session stored = repository().getSessionsByIds("101").get(0);
        assertTrue(stored.getFlagged());
        assertEquals("Bring the trial list", stored.getExtraUrl());
        assertEquals(4, stored.getSequence());

        // The details are finished and opened again from the same programme screen, and the
        // reopened screen must show all three buttons as activated.
        details.finish();
        idle(300);
        ProgramDetailsActivity reopened = openDetails(programme, "Opening plenary: advances in heart failure");
        assertTrue(reopened.findViewById(R.id.buttonMyVisits).isActivated());
        assertTrue(reopened.findViewById(R.id.buttonNotes).isActivated());
        assertTrue(reopened.findViewById(R.id.buttonEvaluate).isActivated());
    }

    // J16
    @Test
    public void questionOnPresentationReachesBackendAndEmptyOneIsRefused() throws Exception {
        ProgramDetailsActivity details = openDetails(openProgramme(), "Opening plenary: advances in heart failure");
        // A later load without the presentation above: the diff moves the row without binding it
        PresentationAdapter adapter = (PresentationAdapter) ((RecyclerView) details.findViewById(R.id.recyclerViewPresentation)).getAdapter();
        // The first presentation in the list; the question below is sent for its intervention,
        // 1001.
        Presentation opening = adapter.getItems().get(0);
        Intervention dropped = new Intervention();
        dropped.setId("1009");
        // The list is emptied, refilled with an extra presentation in front of opening, then cut
        // back to opening alone, so opening's row moves from position 1 to 0 and its question
        // button must still work afterwards.
        adapter.replaceItems(List.of());
        adapter.replaceItems(List.of(new Presentation(List.of(), dropped), opening));
        idle(500);
        adapter.replaceItems(List.of(opening));
        idle(500);

        details.findViewById(R.id.buttonAskQuestion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with the field empty must put the required-field error on the EditText and send
        // nothing to the server.
        dialog.findViewById(R.id.buttonSendQuestion).performClick();
        idle(300);
        assertEquals("This field is required.", ((EditText) dialog.findViewById(R.id.editTextQuestion)).getError().toString());
        assertTrue(server.getQuestions().isEmpty());

        ((EditText) dialog.findViewById(R.id.editTextQuestion)).setText("Which dose was used?");
        dialog.findViewById(R.id.buttonSendQuestion).performClick();
        waitFor(() -> !server.getQuestions().isEmpty());
        // The question is sent for the intervention of the presentation left in the list, 1001,
        // not the dropped 1009, and the dialog closes once the question is sent.
        assertEquals("1001", server.getQuestions().get(0).get("intervention"));
        assertEquals("Which dose was used?", server.getQuestions().get(0).get("question"));
        idle(300);
        assertFalse(dialog.isShowing());
    }
}
