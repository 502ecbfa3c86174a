/*
 * Runs the sync services and repository calls against the test backend, then checks what lands in
 * Realm, in the update preferences and in the server's favourites. Each test builds a service
 * through Robolectric and calls onHandleWork on it directly. It then waits for the asynchronous
 * writes before it checks them. The expected counts come from the test data: five sessions, three
 * exhibitors, three faculty members, four interventions, two abstracts and one settings row.
 */
package com.drareren.fenvebex.epu2021.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey;
import com.drareren.fenvebex.epu2021.model.Bookmark;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import kotlin.Unit;

public class SyncTest extends BackendTest {
    /**
     * Sign-in hash used by the favourite tests; the server's favourites are looked up under the
     * same value, so the two must match.
     */
    private static final String ALICE = "5f1c0a9e7b3d4c2a";

    /**
     * Counts all rows of one Realm model type in the default Realm; the wait conditions below are
     * built from it.
     */
    private static long count(Class<? extends io.realm.RealmModel> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    /**
     * Loads the sessions from the backend and returns only once all five are stored, so the
     * favourite calls that follow work on stored sessions.
     */
    private void fetchSessions() throws Exception {
        repository().fetchSessions(r -> Unit.INSTANCE);
        waitFor(() -> count(Session.class) == 5);
    }

    @Test
    public void mainSyncFetchesEachCategoryAndKeepsItsUpdateMark() throws Exception {
        // Built and created through Robolectric so the service has a context; onHandleWork is then
        // called directly with an empty intent, without going through a work queue.
        MainSyncService service = Robolectric.buildService(MainSyncService.class).create().get();
        service.onHandleWork(new Intent());
        // The main sync is expected to fill every category, and the wait ends only when all six
        // counts match at the same time.
        waitFor(() -> count(Session.class) == 5 && count(Exhibitor.class) == 3 && count(FacultyMember.class) == 3
                && count(Intervention.class) == 4 && count(ConferenceAbstract.class) == 2 && count(Settings.class) == 1);
        AtomicReference<UpdateRefResponse> marks = new AtomicReference<>();
        // Only a response that carries data is kept, so an error or loading response leaves the
        // reference null and the wait goes on.
        repository().fetchUpdateRefs(r -> { if (r.getData() != null) marks.set(r.getData()); return Unit.INSTANCE; });
        SharedPreferences stored = preferences().getUpdatePrefs();
        // The wait covers both the marks arriving and the abstracts mark being stored; the other
        // five keys are then compared without waiting.
        waitFor(() -> marks.get() != null && marks.get().getAbstracts().equals(stored.getString(UpdateKey.ABSTRACTS.get(), null)));
        assertEquals(marks.get().getSessions(), stored.getString(UpdateKey.SESSIONS.get(), null));
        assertEquals(marks.get().getExhibitors(), stored.getString(UpdateKey.EXHIBITORS.get(), null));
        assertEquals(marks.get().getFaculties(), stored.getString(UpdateKey.FACULTY.get(), null));
        assertEquals(marks.get().getInterventions(), stored.getString(UpdateKey.INTERVENTIONS.get(), null));
        assertEquals(marks.get().getHome(), stored.getString(UpdateKey.HOME.get(), null));
    }

    @Test
    public void aSessionTakenOutOfTheFavouritesLeavesTheBackendsToo() throws Exception {
        // The favourite goes to the server only for a signed-in user, so the test signs in before
        // marking it.
        signIn(ALICE);
        fetchSessions();
        // The boolean is the favourite flag: true adds session 101 to the user's session
        // favourites on the server, and the false call below takes it out again.
        repository().upsertSession("101", true, null, null, null, s -> Unit.INSTANCE);
        // getOrDefault with an empty set covers a user who has no session favourites yet, so the
        // condition reads false instead of failing on a null.
        waitFor(() -> server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("101"));

        repository().upsertSession("101", false, null, null, null, s -> Unit.INSTANCE);
        // Waiting for the id to disappear checks that the removal reaches the server, not only the
        // local row.
        waitFor(() -> !server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("101"));
    }

    @Test
    public void myVisitsSyncSendsWhatWaitedOffline() throws Exception {
        fetchSessions();
        // Signed out, the favourite waits as a bookmark.
        repository().upsertSession("102", true, null, null, null, s -> Unit.INSTANCE);
        // One Bookmark row is the favourite that was kept because nobody was signed in.
        waitFor(() -> count(Bookmark.class) == 1);

        signIn(ALICE);
        // Only the MyVisits sync runs after sign-in, so the server can get session 102 only from
        // the waiting bookmark.
        MyVisitsSyncService service = Robolectric.buildService(MyVisitsSyncService.class).create().get();
        service.onHandleWork(new Intent());
        waitFor(() -> server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("102"));
    }

    @Test
    public void legacyNotesAreMigratedWithNullColumnsAndWithoutAChairmenTable() throws Exception {
        // The first sync stores the sessions and faculty members that the legacy rows refer to by
        // ids 101 and 501, and it sets the MIGRATED flag.
        MainSyncService first = Robolectric.buildService(MainSyncService.class).create().get();
        first.onHandleWork(new Intent());
        waitFor(() -> count(Session.class) == 5 && count(FacultyMember.class) == 3
                && preferences().getUpdatePrefs().getBoolean(UpdateKey.MIGRATED.get(), false));
        // A legacy file from an older install: a favourite session without a comment, and a speaker
        // table without a chairmen table.
        SQLiteDatabase legacy = app().openOrCreateDatabase("sfcd_achbt2019.sqlite", 0, null);
        // The session row keeps a NULL comment, so the migration has to read a missing value
        // without failing.
        legacy.execSQL("CREATE TABLE session (SessionId INTEGER, comment TEXT, favorite INTEGER, note TEXT)");
        legacy.execSQL("INSERT INTO session VALUES (101, NULL, 1, 'Slides at nine')");
        // Only session and speaker tables are created, so the migration has to finish with no
        // chairmen table present.
        legacy.execSQL("CREATE TABLE speaker (Num TEXT, comment TEXT, favorite INTEGER, note TEXT)");
        legacy.execSQL("INSERT INTO speaker VALUES ('501', 'Ask about the trial', 1, '')");
        legacy.close();
        // Clearing the flag makes the next sync run the migration again over the file just
        // written; commit writes synchronously, so the service sees the cleared flag.
        preferences().getUpdatePrefs().edit().putBoolean(UpdateKey.MIGRATED.get(), false).commit();

        MainSyncService service = Robolectric.buildService(MainSyncService.class).create().get();
        service.onHandleWork(new Intent());
        // The flag turning true again marks the end of the second migration.
        waitFor(() -> preferences().getUpdatePrefs().getBoolean(UpdateKey.MIGRATED.get(), false));
        Session session = Realm.getDefaultInstance().where(Session.class).equalTo("sessionId", "101").findFirst();
        // A legacy favorite of 1 becomes the flagged state, and the legacy note is expected in
        // extraUrl.
        assertTrue(session.getFlagged());
        assertEquals("Slides at nine", session.getExtraUrl());
        FacultyMember speaker = Realm.getDefaultInstance().where(FacultyMember.class).equalTo("number", "501").findFirst();
        // For speakers, the legacy favourite becomes the active state and the legacy comment
        // becomes the note.
        assertTrue(speaker.isActive());
        assertEquals("Ask about the trial", speaker.getNote());
    }
}
