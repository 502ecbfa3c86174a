/*
 * Tests ContentRepository and the Realm store against a per-test copy of the backend data. It
 * covers when sessions are fetched again and that the user's marks survive a new fetch, and that
 * loading leaves no Realm open. It also covers that model objects with unset lists survive a
 * Parcel round trip, and how searchSessions combines text with filters. loadSessions is the shared
 * step: it observes the sessions and returns once a status other than LOADING arrives. session
 * reads a stored Session straight from the default Realm.
 */
package com.drareren.fenvebex.epu2021.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Tag;
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView.Filter;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import io.realm.RealmList;

public class ContentRepositoryTest extends BackendTest {
    private File data;

    @Override
    protected File dataDir() {
        try {
            data = copyOfData("backend-data");
            return data;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first stored session with that sessionId, or null when none matches.
     */
    private Session session(String id) {
        return Realm.getDefaultInstance().where(Session.class).equalTo("sessionId", id).findFirst();
    }

    private void loadSessions() throws Exception {
        // The callback sets this flag from outside the test's flow, so it sits in a reference the
        // lambda can change; any status but LOADING ends the wait, so a failed load returns too.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        repository().observeSessions(resource -> {
            if (resource.getStatus() != com.drareren.fenvebex.epu2021.repository2.ResourceStatus.LOADING) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(done::get);
    }

    @Test
    public void sessionsAreFetchedAgainOnlyWhenTheirUpdateMarkChanges_keepingTheUsersMarks() throws Exception {
        loadSessions();
        assertEquals(5, Realm.getDefaultInstance().where(Session.class).findAll().size());
        AtomicReference<UpdateRefResponse> marks = new AtomicReference<>();
        repository().fetchUpdateRefs(r -> { if (r.getData() != null) marks.set(r.getData()); return kotlin.Unit.INSTANCE; });
        waitFor(() -> marks.get() != null);
        // After the load, the sessions' update mark from the backend is stored in the update
        // preferences under the SESSIONS key.
        assertEquals(marks.get().getSessions(), preferences().getUpdatePrefs().getString(PreferenceStore.UpdateKey.SESSIONS.get(), null));
        assertEquals("Room A", session("101").getStream().getName());

        AtomicReference<Session> saved = new AtomicReference<>();
        // Sets the bookmark, the note text and the rating on session 101 and waits for the saved
        // copy, so that the later fetch has marks to keep.
        repository().upsertSession("101", true, "Bring the slides", 4, null, s -> { saved.set(s); return kotlin.Unit.INSTANCE; });
        waitFor(() -> saved.get() != null);

        // Same mark: the stored sessions are kept, even where they differ from the backend's.
        Realm realm = Realm.getDefaultInstance();
        // A local edit that the backend data does not have; if it is still there after the next
        // load, the sessions were not fetched again.
        realm.executeTransaction(r -> session("102").setTitle("Changed here"));
        loadSessions();
        assertEquals("Changed here", session("102").getTitle());

        // A changed file changes the mark: the sessions come again, with the user's marks kept.
        Path file = new File(data, "sessions.json").toPath();
        // Changes a title in the file itself, so the fetched data now differs from the stored
        // copy, and 102's local edit is expected to be replaced.
        Files.writeString(file, Files.readString(file).replace("Opening plenary", "Welcome plenary"));
        loadSessions();
        Session opening = session("101");
        assertTrue(opening.getTitle().startsWith("Welcome plenary"));
        assertTrue(opening.getFlagged());
        assertEquals("Bring the slides", opening.getExtraUrl());
        assertEquals(4, opening.getSequence());
        assertFalse(session("102").getTitle().equals("Changed here"));
    }

    @Test
    public void loadingTheSessionsLeavesNoRealmOpen() throws Exception {
        Realm main = Realm.getDefaultInstance();
        while (!main.isClosed()) main.close();
        loadSessions();
        Realm after = Realm.getDefaultInstance();
        after.close();
        assertTrue(after.isClosed());
    }

    /** An abstract and a session whose lists were never set, as an Intent carries them. */
    @Test
    public void itemsWithoutTheirListsGoThroughAParcel() {
        // Only the title is set, so the figures list stays null and must come back null, not
        // empty.
        ConferenceAbstract item = new ConferenceAbstract();
        item.setTitle("Strain imaging to detect early cardiomyopathy");
        ConferenceAbstract abstractBack = roundTrip(item, ConferenceAbstract.CREATOR);
        assertEquals("Strain imaging to detect early cardiomyopathy", abstractBack.getTitle());
        assertNull(abstractBack.getFigures());
        assertNull(roundTrip(new Session(), Session.CREATOR).getTags());
    }

    /**
     * Writes with writeToParcel and reads with the given CREATOR directly, so no class name is
     * written to or read from the parcel.
     */
    private static <T extends Parcelable> T roundTrip(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void searchIgnoresAccentsAndCaseAndFiltersNarrowTheSessions() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Two sessions with accented text; the filters below show that only the first has the
            // tag Imagerie and only the second the room Salle Rouge and the type Plénière.
            r.insertOrUpdate(new Session("1", "Atelier", "Échographie pédiatrique", "2021-06-10", "09:00", "10:00", 1,
                    "Salle Bleue", null, "Cardiopathies congénitales", new RealmList<>(new Tag(1, 1, "Imagerie")),
                    null, null, "Clinique", null, null, "Cardiologie", null, null, null, null, null, false,
                    null, null, null, null, 0, false, null));
            r.insertOrUpdate(new Session("2", "Plénière", "Insuffisance cardiaque", "2021-06-10", "11:00", "12:00", 2,
                    "Salle Rouge", null, null, new RealmList<>(new Tag(2, 2, "Thérapie")),
                    null, null, "Scientifique", null, null, "Cardiologie", null, null, null, null, null, false,
                    null, null, null, null, 0, false, null));
        });
        ContentRepository repo = repository();
        // A tag's name finds its sessions.
        assertEquals(Collections.singletonList("1"), ids(repo.searchSessions(new String[]{"tag"}, "imagerie", null)));

        Filter room = new Filter("r", new Filter.Type("room", "Room", false, false), "Salle Rouge", true);
        // The filter value has no accent yet matches Plénière, so filter values are also compared
        // without accents.
        Filter type = new Filter("t", new Filter.Type("labelTypeSession", "Type", false, false), "Pleniere", true);
        Filter tag = new Filter("g", new Filter.Type("tag", "Tag", false, false), "Imagerie", true);
        String[] fields = {"room", "labelTypeSession", "tag"};
        // The session type's filter, which the programme screen never builds.
        assertEquals(Collections.singletonList("2"), ids(repo.searchSessions(fields, "", Collections.singletonList(type))));
        // Filters of two kinds must both hold.
        assertTrue(repo.searchSessions(fields, null, Arrays.asList(room, tag)).isEmpty());
        // With null text and null filters, nothing narrows the search, so both inserted sessions
        // come back.
        assertEquals(2, repo.searchSessions(fields, null, null).size());
    }

    /**
     * The IDs are sorted so that the comparison does not depend on the order searchSessions
     * returns.
     */
    private static List<String> ids(List<Session> sessions) {
        return sessions.stream().map(Session::getSessionId).sorted().collect(java.util.stream.Collectors.toList());
    }
}
