/*
 * Rewrites the first three sessions of a copied data set to today's date before the app loads
 * them. The test then opens the programme screen, switches to the "Now and next" view and checks
 * which titles land in the current and upcoming lists. It also checks that, after a switch to the
 * calendar view, a Realm change to the sessions no longer notifies the now-and-next adapter.
 * choose drives the action bar menu dialog, and findText walks the dialog's view tree to the entry
 * to click.
 */
package com.drareren.fenvebex.epu2021.programme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.ProgramActivity;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Now and next against a copy of the stand-in's data where the sessions are today's: 101 runs all
 * day, 102 is over, 103 starts at 23:59; the sessions of 2021-06-11 stay on that day.
 */
public class NowAndNextTest extends BackendTest {

    @Override
    protected File dataDir() {
        try {
            File dir = copyOfData("today");
            File sessions = new File(dir, "sessions.json");
            JsonObject data = JsonParser.parseString(Files.readString(sessions.toPath())).getAsJsonObject();
            // Row i of this table is written into the i-th entry of the Sessions array, so the row
            // order must follow the order of the sessions in the file.
            String[][] times = {{"00:00", "23:59"}, {"00:00", "00:00"}, {"23:59", "23:59"}};
            for (int i = 0; i < times.length; i++) {
                JsonObject session = data.getAsJsonArray("Sessions").get(i).getAsJsonObject();
                // LocalDate.toString gives the ISO yyyy-MM-dd form, the same form the file's other
                // dates use; entries after the third are left as they are.
                session.addProperty("Date", LocalDate.now().toString());
                session.addProperty("Start", times[i][0]);
                session.addProperty("Finish", times[i][1]);
            }
            Files.writeString(sessions.toPath(), data.toString());
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the titles from the list's SessionAdapter rather than from drawn rows, and returns an
     * empty list when the RecyclerView is not visible, so a hidden list counts as showing nothing.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (Session session : ((SessionAdapter) list.getAdapter()).getItems()) titles.add(session.getTitle());
        }
        return titles;
    }

    // J13
    @Test
    public void nowAndNextShowTodaysCurrentAndUpcomingSessions() throws Exception {
        signIn("5f1c0a9e7b3d4c2a");
        Intent intent = new Intent(app(), ProgramActivity.class).putExtra("key-title", "Programme");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        idle(1000);
        choose(activity, "Now and next");
        // The view is checked for null before titles is called, because titles would throw on a
        // missing view while the now-and-next layout is not yet in place.
        waitFor(() -> activity.findViewById(R.id.recyclerViewCurrentEvents) != null
                && !titles(activity.findViewById(R.id.recyclerViewCurrentEvents)).isEmpty());

        assertEquals(List.of("Opening plenary: advances in heart failure"), titles(activity.findViewById(R.id.recyclerViewCurrentEvents)));
        assertEquals(List.of("Imaging in cardiomyopathies"), titles(activity.findViewById(R.id.recyclerViewUpcomingEvents)));

        // Once another view replaces these lists, a change to the sessions no longer reaches them
        List<String> refreshed = new ArrayList<>();
        // Records each onChanged call on the current list's adapter; an empty list after the view
        // switch and the Realm write means that adapter got no notification.
        activity.<RecyclerView>findViewById(R.id.recyclerViewCurrentEvents).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { refreshed.add("current"); }
        });
        choose(activity, "Calendar");
        // The write runs in a transaction so that Realm notifies its listeners; idle(500) then
        // gives any listener time to run before the check.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(Session.class).findFirst().setTitle("Changed"));
        idle(500);
        assertEquals(List.of(), refreshed);
    }

    /**
     * Opens the action bar menu, finds the entry with the given text in the latest dialog and
     * climbs to its first clickable ancestor, because the matched TextView itself may not take
     * clicks; the idle calls let the dialog show and the new view settle.
     */
    private void choose(ProgramActivity activity, String view) throws InterruptedException {
        activity.findViewById(R.id.imageViewActionBarProgramMenu).performClick();
        idle(100);
        View item = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        idle(500);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or
     * null; contentEquals compares against any CharSequence, including styled text.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
