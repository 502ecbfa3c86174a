/*
 * Shared helpers for the content screen tests, built on BackendTest. syncContent starts the five
 * repository fetches and waits until the local Realm holds the expected row counts. open builds a
 * screen through Robolectric's lifecycle and lets the main looper run. started checks which screen
 * was launched next, and rows lays a RecyclerView out and flattens each visible row's texts so a
 * list can be compared with one assertEquals. A test usually syncs, opens a list, reads its rows,
 * clicks one, then opens the intent that started returns.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmModel;
import kotlin.Unit;

/**
 * Base of the content screens' tests: the content synced from the backend stand-in as the app
 * does at start, screens started with the intents Navigator builds.
 */
public abstract class ContentTest extends BackendTest {
    /**
     * Hash the subclasses pass to signIn; MyVisitsTest also sends it as the mobilehash of a
     * backend request, so the two must match.
     */
    protected static final String ALICE = "5f1c0a9e7b3d4c2a";

    /**
     * Counts every stored object of the type in the default Realm; syncContent uses these counts
     * to know when it is ready.
     */
    protected static long count(Class<? extends RealmModel> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    /** Fetches the content from the backend as the start's sync does. */
    protected void syncContent() throws Exception {
        // Each fetch gets a callback that ignores its result, so completion is only detected by
        // the row counts checked below.
        repository().fetchSessions(r -> Unit.INSTANCE);
        repository().fetchExhibitors(r -> Unit.INSTANCE);
        repository().fetchFaculties(r -> Unit.INSTANCE);
        repository().fetchInterventions(r -> Unit.INSTANCE);
        repository().fetchAbstracts(r -> Unit.INSTANCE);
        // The counts 5, 3, 3, 4 and 2 are what the backend's data yields; a change in that data,
        // or in what a fetch keeps, leaves this condition never true.
        waitFor(() -> count(Session.class) == 5 && count(Exhibitor.class) == 3 && count(FacultyMember.class) == 3
                && count(Intervention.class) == 4 && count(ConferenceAbstract.class) == 2);
    }

    protected Intent intent(Class<? extends Activity> screen) {
        // Explicit intent with no extras; callers add the extras the screen reads, such as
        // key-title.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the views exist when the
        // test reads them; idle(500) then lets work posted by the screen run.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(500);
        return activity;
    }

    /** The activity that the screen started last, checked to be of the given screen. */
    protected Intent started(Activity from, String screen) {
        // getNextStartedActivity consumes the intent, so a second call for the same launch returns
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Matching the class name's suffix lets tests name screens without importing them, e.g.
        // "FloorPlanActivity"; a null intent fails here with "started null".
        if (next == null || !next.getComponent().getClassName().endsWith("." + screen)) {
            throw new AssertionError("expected " + screen + ", started " + next);
        }
        return next;
    }

    /** The texts of the list's rows, in order, each row's texts joined by " | ". */
    protected List<String> rows(RecyclerView list) {
        // A RecyclerView only creates children after a layout pass, so the list is measured and
        // laid out at 540 by 4000 pixels; rows below that height are not bound and do not appear.
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 4000);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result holds the laid-out rows in order from the
        // top.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Depth-first walk adding each visible TextView's non-empty text; a hidden view hides its
     * whole subtree, so a row with no visible text yields "".
     */
    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    protected void clickRow(RecyclerView list, int position) {
        // Lays the list out first so that its children exist; position indexes the laid-out
        // children, which matches the adapter position only while the list is at its top.
        rows(list);
        list.getChildAt(position).performClick();
    }
}
