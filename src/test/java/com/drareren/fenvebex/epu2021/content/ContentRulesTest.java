/*
 * Checks rules the content screens depend on, using the synced backend data. The first test
 * applies abstract filters by category position and saves each choice, which shows how filters in
 * different categories narrow the list together and how they are cleared. The second sets a
 * favourite and a note on a details screen and checks they reach the backend and show up as marks
 * in My visits. The third keeps several list screens open while marks are saved and checks that no
 * stored rows are lost. The private helpers tick filter items, read the row numbers and fetch a My
 * visits page.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.AbstractActivity;
import com.drareren.fenvebex.epu2021.activities.ExhibitorHeaderActivity;
import com.drareren.fenvebex.epu2021.activities.FacultyActivity;
import com.drareren.fenvebex.epu2021.activities.MyVisitsActivity;
import com.drareren.fenvebex.epu2021.activities.SearchResultsActivity;
import com.drareren.fenvebex.epu2021.activities.details.ExhibitorDetailsActivity;
import com.drareren.fenvebex.epu2021.activities.details.FacultyDetailsActivity;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;
import kotlin.Unit;

/** The rules the content screens rest on: search, abstract filters, marks, and the data they keep. */
public class ContentRulesTest extends ContentTest {
    @Test
    public void abstractFiltersByTypeThemeAndSubThemeNarrowTogether() throws Exception {
        syncContent();
        // A type whose id holds the digits of the others' ids (1 and 2) matches neither.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(new AbstractSource(12, "Workshop", "Workshop")));
        AbstractActivity list = open(AbstractActivity.class, intent(AbstractActivity.class).putExtra("key-title", "Abstracts"));
        RecyclerView rows = list.findViewById(R.id.recyclerViewAbstract);
        // Waiting for the refresh to end makes sure a late backend result cannot replace the list
        // after a filter has been applied.
        waitFor(() -> rows(rows).size() == 2 && loaded(list));
        // Opens the search panel that holds the filter categories.
        list.findViewById(R.id.buttonSearch).performClick();

        filter(list, 0, "Poster");
        assertEquals(List.of("A-02"), numbers(rows));
        // Poster combined with Heart failure leaves no abstract, so filters in different
        // categories must all match.
        filter(list, 1, "Heart failure");
        assertEquals(List.of(), numbers(rows));
        // A second tap on the chosen category closes it; a third opens its items again.
        chooseCategory(list, 1);
        chooseCategory(list, 1);
        // Clearing every item of the theme category and saving drops that filter, so only the
        // Poster type applies again.
        list.findViewById(R.id.buttonUnSelectAllListItems).performClick();
        list.findViewById(R.id.buttonSaveListItems).performClick();
        idle(300);
        assertEquals(List.of("A-02"), numbers(rows));

        // Cancel resets all filters, bringing both abstracts back.
        list.findViewById(R.id.buttonCancel).performClick();
        waitFor(() -> numbers(rows).size() == 2 && loaded(list));
        list.findViewById(R.id.buttonSearch).performClick();
        filter(list, 2, "Therapy");
        assertEquals(List.of("A-01"), numbers(rows));

        list.findViewById(R.id.buttonCancel).performClick();
        waitFor(() -> numbers(rows).size() == 2 && loaded(list));
        list.findViewById(R.id.buttonSearch).performClick();
        filter(list, 0, "Workshop");
        assertEquals(List.of(), numbers(rows));
    }

    @Test
    public void favouriteAndNoteSetOnADetailsScreenShowInMyVisitsAndReachTheBackend() throws Exception {
        // Signing in is needed so the favourite and the note are sent for this attendee.
        signIn(ALICE);
        syncContent();
        FacultyMember bernard = Realm.getDefaultInstance().where(FacultyMember.class).equalTo("number", "501").findFirst();
        FacultyDetailsActivity faculty = open(FacultyDetailsActivity.class,
                intent(FacultyDetailsActivity.class).putExtra("key-faculty", bernard));
        faculty.findViewById(R.id.buttonMyVisits).performClick();
        faculty.findViewById(R.id.buttonNotes).performClick();
        // The notes button shows a dialog, and it is the latest one shown.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.editTextNoteContent)).setText("Ask about titration");
        note.findViewById(R.id.buttonEvaluateSave).performClick();
        Exhibitor pharmacor = Realm.getDefaultInstance().where(Exhibitor.class).equalTo("id", 603).findFirst();
        open(ExhibitorDetailsActivity.class, intent(ExhibitorDetailsActivity.class).putExtra("key-exhibitor", pharmacor))
                .findViewById(R.id.buttonMyVisits).performClick();
        waitFor(() -> server.getNotes(ALICE).containsKey("faculty") && server.getFavourites(ALICE).containsKey("exhibitor"));
        // Comparing whole maps shows that only these two favourites were stored, one per kind.
        assertEquals(Map.of("faculty", Set.of("501"), "exhibitor", Set.of("603")), server.getFavourites(ALICE));
        assertEquals("Ask about titration", server.getNotes(ALICE).get("faculty").get("501"));

        MyVisitsActivity visits = open(MyVisitsActivity.class, intent(MyVisitsActivity.class).putExtra("key-title", "My visits"));
        // Page 1 of the pager; each speaker row reads "Last, First".
        RecyclerView speakers = page(visits, 1);
        assertEquals(List.of("Bernard, Claire"), rows(speakers));
        // Both the star and the note icon appear on the marked speaker's row.
        View marks = speakers.getChildAt(0).findViewById(R.id.layout_entity_util);
        assertEquals(View.VISIBLE, marks.findViewById(R.id.imageViewStar).getVisibility());
        assertEquals(View.VISIBLE, marks.findViewById(R.id.imageViewNote).getVisibility());
    }

    @Test
    public void listScreensRedrawOnChangesAndDeleteNoData() throws Exception {
        syncContent();
        FacultyActivity faculty = open(FacultyActivity.class, intent(FacultyActivity.class).putExtra("key-title", "Speakers"));
        ExhibitorHeaderActivity grouped = open(ExhibitorHeaderActivity.class, intent(ExhibitorHeaderActivity.class).putExtra("key-title", "Partners"));
        open(SearchResultsActivity.class, intent(SearchResultsActivity.class).putExtra("key-keyword", "heart"));
        open(MyVisitsActivity.class, intent(MyVisitsActivity.class).putExtra("key-title", "My visits"));
        // A single Settings row shows the sync has finished.
        waitFor(() -> count(Settings.class) == 1);

        // Each save sets the mark to true with no note, and its callback only returns Unit.
        repository().saveExhibitor(601, true, null, null, null, e -> Unit.INSTANCE);
        repository().saveFaculty("502", true, null, null, null, f -> Unit.INSTANCE);
        repository().saveAbstract(301, true, null, null, null, a -> Unit.INSTANCE);
        // One active faculty member shows that the faculty save has reached Realm.
        waitFor(() -> Realm.getDefaultInstance().where(FacultyMember.class).equalTo("isActive", true).findAll().size() == 1);
        idle(500);
        // The counts match what the sync stored: 5 sessions, 3 exhibitors, 3 faculty members, 4
        // interventions, 2 abstracts and 1 settings row. So saving marks deletes nothing.
        assertEquals(List.of(5L, 3L, 3L, 4L, 2L, 1L), List.of(count(Session.class), count(Exhibitor.class),
                count(FacultyMember.class), count(Intervention.class), count(ConferenceAbstract.class), count(Settings.class)));
        assertEquals(3, rows(faculty.findViewById(R.id.recyclerViewFaculty)).size());
        // The grouped screen's row count differs from the 3 exhibitors stored.
        assertEquals(9, rows(grouped.findViewById(R.id.recyclerViewExhibitor)).size());
    }

    /** Chooses the filter's category, ticks the item with this label and saves. */
    private void filter(Activity list, int category, String label) throws Exception {
        chooseCategory(list, category);
        RecyclerView items = list.findViewById(R.id.recyclerViewListItems);
        // The returned rows are not used here.
        rows(items);
        // Only children that are laid out are checked, and every child with a matching label is
        // clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((CheckBox) items.getChildAt(i)).getText().toString().equals(label)) items.getChildAt(i).performClick();
        }
        list.findViewById(R.id.buttonSaveListItems).performClick();
        // The short idle gives the list time to apply the saved filter before the caller reads it.
        idle(300);
    }

    private void chooseCategory(Activity list, int category) throws Exception {
        clickRow(list.findViewById(R.id.recyclerViewCategories), category);
        idle(500);
    }

    /** The abstracts' load has ended: the list shows what the backend sent, not the stored copy. */
    private boolean loaded(Activity list) {
        // The abstracts list counts as loaded once the refresh indicator has stopped.
        return !((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshAbstract)).isRefreshing();
    }

    private List<String> numbers(RecyclerView rows) {
        // Keeps the first four characters of each row: "A-01 - Early dose…" gives "A-01".
        return rows(rows).stream().map(row -> row.substring(0, 4)).collect(java.util.stream.Collectors.toList());
    }

    private RecyclerView page(MyVisitsActivity visits, int position) throws Exception {
        ((ViewPager) visits.findViewById(R.id.viewPagerMyVisits)).setCurrentItem(position);
        idle(300);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; requireView throws if the page has no view yet.
        Fragment page = visits.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerMyVisits + ":" + position);
        return page.requireView().findViewById(R.id.listRecyclerView);
    }
}
