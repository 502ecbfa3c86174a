/*
 * Signs in and syncs content, then checks the speakers list, its search, the details reached from
 * a search result, and the rating dialog. Saving a rating must reach the backend, update the
 * stored speaker and mark the evaluate button.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.FacultyActivity;
import com.drareren.fenvebex.epu2021.activities.details.FacultyDetailsActivity;
import com.drareren.fenvebex.epu2021.model.FacultyMember;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import io.realm.Realm;

/** J17: the speakers, their search, and a speaker's details with sessions and rating. */
public class FacultyTest extends ContentTest {
    @Test
    public void speakersListSearchAndDetailsWithSessionsAndRating() throws Exception {
        signIn(ALICE);
        syncContent();
        FacultyActivity list = open(FacultyActivity.class, intent(FacultyActivity.class).putExtra("key-title", "Speakers"));
        RecyclerView rows = list.findViewById(R.id.recyclerViewFaculty);
        waitFor(() -> rows(rows).size() == 3);
        assertEquals(List.of("Bernard, Claire", "Nguyen, Thomas", "Rossi, Giulia"), rows(rows));

        ((EditText) list.findViewById(R.id.editTextSearch)).setText("BERN");
        // Upper-case "BERN" still matches Bernard, so the search has to ignore case.
        idle(500);
        assertEquals(List.of("Bernard, Claire"), rows(rows));
        clickRow(rows, 0);
        Intent next = started(list, "FacultyDetailsActivity");

        FacultyDetailsActivity details = open(FacultyDetailsActivity.class, next);
        assertEquals("Bernard, Claire", ((TextView) details.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Professor of cardiology, heart failure unit.",
                ((TextView) details.findViewById(R.id.textViewShortBio)).getText().toString());
        // Counts the adapter's items rather than laid-out rows, so items outside the visible area
        // are counted too.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.recyclerViewProgram)).getAdapter().getItemCount());

        details.findViewById(R.id.buttonEvaluate).performClick();
        // getLatestDialog returns the last dialog shown, so it is read right after the tap, before
        // any other dialog can open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBarEvaluate)).setRating(4);
        ((EditText) dialog.findViewById(R.id.editTextEvaluateComment)).setText("Clear talk");
        dialog.findViewById(R.id.buttonEvaluateSave).performClick();
        // server.getEvaluations holds the evaluations the backend received; waiting for exactly
        // one keeps the read below from running before the save arrives.
        waitFor(() -> server.getEvaluations().size() == 1);
        Map<String, String> sent = server.getEvaluations().get(0);
        // The request carries the type faculty, the speaker's number 501, the rating 4 as a string
        // and the comment.
        assertEquals(List.of("faculty", "501", "4", "Clear talk"),
                List.of(sent.get("type"), sent.get("id"), sent.get("eval"), sent.get("comments")));
        FacultyMember stored = Realm.getDefaultInstance().where(FacultyMember.class).equalTo("number", "501").findFirst();
        // After the save, the stored speaker's sortIndex holds the given rating, 4.
        assertEquals(4, stored.getSortIndex());
        // The activated state of the button marks that this speaker has been rated.
        assertTrue(details.findViewById(R.id.buttonEvaluate).isActivated());
    }
}
