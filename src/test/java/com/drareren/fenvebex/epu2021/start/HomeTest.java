/*
 * Drives MainActivity as a user would: it reads the tile captions from the home grid, taps tiles,
 * types in the search field and uses the toolbar login button. After each action it checks which
 * activity or browser intent was started. The helpers walk the grid's rows and tiles to find
 * captions. They take started activities off the shadow's queue one at a time, so each check sees
 * the start caused by the action just before it. Some tests first load data or sign in, because
 * the search suggestions and the logout label depend on that.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.LoginActivity;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.activities.ProgramActivity;
import com.drareren.fenvebex.epu2021.activities.SearchResultsActivity;
import com.drareren.fenvebex.epu2021.activities.details.ExhibitorDetailsActivity;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** J5 home, J6 search from home, J7 login and logout from the toolbar. */
public class HomeTest extends BackendTest {

    /**
     * Returns only once the grid has rows, since the tiles arrive after setup.
     */
    private MainActivity openHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = home.findViewById(R.id.tableLayoutHome);
        waitFor(() -> grid.getChildCount() > 0);
        return home;
    }

    /**
     * Collects every TextView in every tile, row by row, so the list follows the grid from the top
     * left; a tile holding two texts would add both.
     */
    private List<TextView> tiles(MainActivity home) {
        List<TextView> captions = new ArrayList<>();
        ViewGroup grid = home.findViewById(R.id.tableLayoutHome);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) {
                ViewGroup tile = (ViewGroup) row.getChildAt(t);
                for (int v = 0; v < tile.getChildCount(); v++) {
                    if (tile.getChildAt(v) instanceof TextView) captions.add((TextView) tile.getChildAt(v));
                }
            }
        }
        return captions;
    }

    /**
     * Clicks the tile that holds the caption rather than the text itself, and it clicks every tile
     * whose caption matches.
     */
    private void tap(MainActivity home, String caption) {
        for (TextView tile : tiles(home)) {
            if (tile.getText().toString().equals(caption)) ((View) tile.getParent()).performClick();
        }
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text matches while ignoring
     * case, and returns null when none does; it is used to find a dialog button by its label.
     */
    private View button(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until a start is queued, then removes it from the queue so the next call sees only
     * later starts.
     */
    private Intent next(MainActivity home) throws InterruptedException {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void j5_homeShowsTheSettingsTilesThatOpenTheirPages() throws Exception {
        MainActivity home = openHome();
        List<String> captions = new ArrayList<>();
        for (TextView tile : tiles(home)) captions.add(tile.getText().toString());
        assertEquals(List.of("Programme", "Speakers", "Exhibitors", "Abstracts", "My visits", "Floor plan", "Documents",
                "Networking", "Selfie", "QR scan", "Practical info", "Congress website"), captions);
        assertEquals("EPU 2021", ((TextView) home.findViewById(R.id.textViewActionBarTitle)).getText().toString());
        // The twelve captions are laid out in four rows.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.tableLayoutHome)).getChildCount());

        tap(home, "Programme");
        Intent programme = next(home);
        assertEquals(ProgramActivity.class.getName(), programme.getComponent().getClassName());
        // The tile's caption is passed on as the page title.
        assertEquals("Programme", programme.getStringExtra("key-title"));

        tap(home, "Documents");
        assertEquals(home.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
        // A tile that needs a login shows the toast and starts nothing, so the queue stays empty.
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, "Congress website");
        // The web tile opens an address built from the tile's caption, with the space encoded as a
        // plus sign; only a prefix is compared, because a device id follows it.
        assertTrue(next(home).getDataString().startsWith(
                "https://www.conference.example/?e=1210&mobilehash=&page=Congress+website&device=android&deviceID="));
        // The top image opens a separate page of the same site.
        home.findViewById(R.id.imageViewHomeTop).performClick();
        assertTrue(next(home).getDataString().startsWith("https://www.conference.example/sponsors?e=1210&mobilehash="));
    }

    @Test
    public void j6_searchFromHomeSuggestsMatchesAndOpensThemOrTheResults() throws Exception {
        AtomicInteger loaded = new AtomicInteger();
        // Sessions and exhibitors are loaded first because the suggestions need both; only SUCCESS
        // responses are counted, so a count of 2 means both loads finished.
        repository().fetchSessions(r -> { if (r.getStatus() == ResourceStatus.SUCCESS) loaded.incrementAndGet(); return null; });
        repository().fetchExhibitors(r -> { if (r.getStatus() == ResourceStatus.SUCCESS) loaded.incrementAndGet(); return null; });
        waitFor(() -> loaded.get() == 2);
        MainActivity home = openHome();
        EditText search = home.findViewById(R.id.editTextSearch);
        search.setText("Echo");
        RecyclerView suggestions = home.findViewById(R.id.recyclerViewSearchSuggestions);
        // Gives the suggestion list time to update after the text change.
        idle(300);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < suggestions.getChildCount(); i++) shown.add(((TextView) suggestions.getChildAt(i)).getText().toString());
        // Each category heading is followed by its matches, and the accented exhibitor name
        // matches the plain query.
        assertEquals(List.of("Programme", "Echocardiography hands-on workshop", "Exhibitors", "Écho Systems"), shown);

        // Index 3 is the exhibitor row in the list above.
        suggestions.getChildAt(3).performClick();
        Intent details = next(home);
        assertEquals(ExhibitorDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The keyboard's search action opens the full results with the typed text as the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(home);
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Echo", results.getStringExtra("key-keyword"));
    }

    @Test
    public void j7_theToolbarLogsOutAfterConfirmingThenOffersLogin() throws Exception {
        signIn("5f1c0a9e7b3d4c2a");
        MainActivity home = openHome();
        TextView login = home.findViewById(R.id.textViewActionBarLogin);
        assertEquals(home.getString(R.string.logout), login.getText().toString());
        login.performClick();
        // Logging out asks for confirmation in a dialog, and its Confirm button is found by its
        // label in the dialog's view tree.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        // Confirming clears the stored sign-in hash, and the toolbar label switches back without a
        // wait.
        assertNull(preferences().getUserPrefs().getString("Signhash", null));
        assertEquals(home.getString(R.string.login), login.getText().toString());

        login.performClick();
        // When signed out, the same button opens the login screen.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
