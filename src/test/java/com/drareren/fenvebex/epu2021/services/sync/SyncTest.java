package com.drareren.fenvebex.epu2021.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey;
import com.drareren.fenvebex.epu2021.model.Bookmark;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import kotlin.Unit;

public class SyncTest extends BackendTest {
    private static final String ALICE = "5f1c0a9e7b3d4c2a";

    private static long count(Class<? extends io.realm.RealmModel> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    private void fetchSessions() throws Exception {
        repository().fetchSessions(r -> Unit.INSTANCE);
        waitFor(() -> count(Session.class) == 5);
    }

    @Test
    public void mainSyncFetchesEachCategoryAndKeepsItsUpdateMark() throws Exception {
        MainSyncService service = Robolectric.buildService(MainSyncService.class).create().get();
        service.onHandleWork(new Intent());
        waitFor(() -> count(Session.class) == 5 && count(Exhibitor.class) == 3 && count(FacultyMember.class) == 3
                && count(Intervention.class) == 4 && count(ConferenceAbstract.class) == 2 && count(Settings.class) == 1);
        AtomicReference<UpdateRefResponse> marks = new AtomicReference<>();
        repository().fetchUpdateRefs(r -> { if (r.getData() != null) marks.set(r.getData()); return Unit.INSTANCE; });
        SharedPreferences stored = preferences().getUpdatePrefs();
        waitFor(() -> marks.get() != null && marks.get().getAbstracts().equals(stored.getString(UpdateKey.ABSTRACTS.get(), null)));
        assertEquals(marks.get().getSessions(), stored.getString(UpdateKey.SESSIONS.get(), null));
        assertEquals(marks.get().getExhibitors(), stored.getString(UpdateKey.EXHIBITORS.get(), null));
        assertEquals(marks.get().getFaculties(), stored.getString(UpdateKey.FACULTY.get(), null));
        assertEquals(marks.get().getInterventions(), stored.getString(UpdateKey.INTERVENTIONS.get(), null));
        assertEquals(marks.get().getHome(), stored.getString(UpdateKey.HOME.get(), null));
    }

    @Test
    public void favouriteNoteRatingQuestionAndSelfieReachTheBackend() throws Exception {
        signIn(ALICE);
        fetchSessions();
        ContentRepository repo = repository();
        AtomicReference<Session> saved = new AtomicReference<>();
        repo.upsertSession("101", true, "Bring the slides", 4, "Clear", s -> { saved.set(s); return Unit.INSTANCE; });
        waitFor(() -> server.getEvaluations().size() == 1 && server.getNotes(ALICE).containsKey("session")
                && server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("101"));
        assertEquals("Bring the slides", server.getNotes(ALICE).get("session").get("101"));
        assertEquals("4", server.getEvaluations().get(0).get("eval"));
        assertEquals("Clear", server.getEvaluations().get(0).get("comments"));
        assertTrue(saved.get().getFlagged());

        repo.upsertSession("101", false, null, null, null, s -> Unit.INSTANCE);
        waitFor(() -> !server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("101"));

        repo.sendIntervention("1001", "Which dose?", r -> Unit.INSTANCE);
        waitFor(() -> server.getQuestions().size() == 1);
        assertEquals("Which dose?", server.getQuestions().get(0).get("question"));

        File selfie = new File(app().getCacheDir(), "selfie.png");
        try (FileOutputStream out = new FileOutputStream(selfie)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<ResourceStatus> upload = new AtomicReference<>();
        repo.uploadFile(selfie, r -> { upload.set(r.getStatus()); return Unit.INSTANCE; });
        waitFor(() -> upload.get() == ResourceStatus.SUCCESS);
        assertEquals(1, server.getUploads().size());
    }

    @Test
    public void myVisitsSyncSendsWhatWaitedOfflineAndTakesTheBackendsVisits() throws Exception {
        fetchSessions();
        repository().fetchExhibitors(r -> Unit.INSTANCE);
        waitFor(() -> count(Exhibitor.class) == 3);
        // Signed out, the favourite waits as a bookmark.
        repository().upsertSession("102", true, null, null, null, s -> Unit.INSTANCE);
        waitFor(() -> count(Bookmark.class) == 1);
        // The backend knows a favourite exhibitor from another device.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/portal/ext/mobile/callback.aspx?e=1210&device=android&exhibitor=602&mobilehash=" + ALICE + "&deviceID=other").openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());

        signIn(ALICE);
        MyVisitsSyncService service = Robolectric.buildService(MyVisitsSyncService.class).create().get();
        service.onHandleWork(new Intent());
        waitFor(() -> server.getFavourites(ALICE).getOrDefault("session", Set.of()).contains("102"));
        waitFor(() -> Realm.getDefaultInstance().where(Exhibitor.class).equalTo("id", 602).findFirst().isFavorite());
        assertFalse(Realm.getDefaultInstance().where(Exhibitor.class).equalTo("id", 601).findFirst().isFavorite());
    }
}
