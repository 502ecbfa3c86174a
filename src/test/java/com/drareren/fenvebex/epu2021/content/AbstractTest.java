/*
 * Checks the abstracts screen end to end against the backend. The test signs in and syncs, opens
 * the list, narrows it with the search (ignoring case and accents), and clears it. It then opens
 * the first abstract's details, checks the HTML loaded into its WebView, and marks it as a
 * favourite, which must reach the backend, the Realm copy and the button state. Two smaller tests
 * check how an author with an empty first name is cited, and that the search button reports the
 * search as opened exactly once.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.AbstractActivity;
import com.drareren.fenvebex.epu2021.activities.details.AbstractDetailsActivity;
import com.drareren.fenvebex.epu2021.contacts.ReferenceHtml;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter;
import com.fenvebex.key4eventslibs.widgets.search.SearchView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

/** J19: the abstracts, their search, and an abstract's text with its favourite. */
public class AbstractTest extends ContentTest {
    @Test
    public void abstractsSearchAndDetailsWithTextAuthorsAndFavourite() throws Exception {
        // The backend keeps favourites per sign hash, and the later check reads them back under
        // this same hash.
        signIn(ALICE);
        syncContent();
        AbstractActivity list = open(AbstractActivity.class, intent(AbstractActivity.class).putExtra("key-title", "Abstracts"));
        RecyclerView rows = list.findViewById(R.id.recyclerViewAbstract);
        // The list fills asynchronously, so the test waits for both rows before comparing them.
        waitFor(() -> rows(rows).size() == 2);
        assertEquals(List.of("A-01 - Early dose titration in chronic heart failure | CLAIRE BERNARD",
                "A-02 - Strain imaging to detect early cardiomyopathy | THOMAS NGUYEN"), rows(rows));

        EditText search = list.findViewById(R.id.searchViewAbstract).findViewById(R.id.editTextSearch);
        // Upper case still matches "Strain", so case is ignored.
        search.setText("STRAIN");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
        assertEquals(List.of("A-02 - Strain imaging to detect early cardiomyopathy | THOMAS NGUYEN"), rows(rows));
        // Accents typed in the search are ignored as they are in the names.
        search.setText("détect");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
        assertEquals(List.of("A-02 - Strain imaging to detect early cardiomyopathy | THOMAS NGUYEN"), rows(rows));
        // Cancel clears the search, and the list returns to both rows.
        list.findViewById(R.id.buttonCancel).performClick();
        waitFor(() -> rows(rows).size() == 2);

        clickRow(rows, 0);
        // Robolectric does not launch the next activity by itself, so the intent the click started
        // is opened by hand.
        Intent next = started(list, "AbstractDetailsActivity");
        AbstractDetailsActivity details = open(AbstractDetailsActivity.class, next);
        // The shadow records the last loadDataWithBaseURL call, which stays null until the details
        // page has built its HTML.
        waitFor(() -> shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // Authors appear as first initial and last name, and the affiliation is followed by its
        // country in parentheses.
        for (String part : List.of("Early dose titration in chronic heart failure", "C. Bernard", "G. Rossi",
                "University Hospital, Lyon(France)", "Oral", "Heart failure", "<p class='name'>Introduction</p>",
                "Dose titration is often slow in practice.")) {
            assertTrue(part, html.contains(part));
        }

        details.findViewById(R.id.buttonMyVisits).performClick();
        // getOrDefault is used because the "abstract" key is absent until the first favourite of
        // that kind arrives.
        waitFor(() -> server.getFavourites(ALICE).getOrDefault("abstract", Set.of()).contains("301"));
        assertTrue(Realm.getDefaultInstance().where(ConferenceAbstract.class).equalTo("abstractId", 301).findFirst().isSelected());
        assertTrue(details.findViewById(R.id.buttonMyVisits).isActivated());
    }

    @Test
    public void anAuthorWithAnEmptyFirstNameIsCitedByLastName() {
        AbstractTag author = new AbstractTag();
        author.setFirstName("");
        author.setLastName("Rossi");
        // With an empty first name, the citation must be just the last name.
        assertTrue(new ReferenceHtml().setAuthors(List.of(author)).toHtml().contains("<div class='coauthors'>Rossi</div>"));
    }

    @Test
    public void searchButtonOpensTheSearchOnce() throws Exception {
        // No sign-in or sync is needed, because only the search view's callback is checked.
        AbstractActivity list = open(AbstractActivity.class, intent(AbstractActivity.class).putExtra("key-title", "Abstracts"));
        SearchView search = list.findViewById(R.id.searchViewAbstract);
        List<String> opened = new ArrayList<>();
        search.setOnSearchListener(new OnSearchListenerAdapter() {
            @Override public void onSearchOpened() { opened.add("opened"); }
        });
        list.findViewById(R.id.buttonSearch).performClick();
        // A list with a single entry shows the callback ran once, not twice.
        assertEquals(List.of("opened"), opened);
    }
}
