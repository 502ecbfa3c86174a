/*
 * Tests the documents list and the PDF it opens against a copy of the backend data made for each
 * test, so a test can change the listed date or delete the served file without touching the shared
 * data. The PDF is expected to be downloaded into the app's files under documents/, with the
 * document's date stored in Realm. A kept file stays as it is while the stored date matches the
 * server's and is downloaded again once the dates differ. The document sync service must stop
 * itself both when the file is current and when its download fails.
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.DocumentActivity;
import com.drareren.fenvebex.epu2021.activities.DocumentListActivity;
import com.drareren.fenvebex.epu2021.model.DocumentItem;
import com.drareren.fenvebex.epu2021.services.sync.DocumentSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import io.realm.Realm;

/** J21: the documents list, and the PDF downloaded once, kept and shown from the app's files. */
public class DocumentsTest extends BackendTest {
    /**
     * Same hash as ContentTest's, since this class extends BackendTest directly.
     */
    private static final String ALICE = "5f1c0a9e7b3d4c2a";

    /**
     * Set by dataDir to the copy it makes and null before that; served and the tests read and edit
     * the served files here.
     */
    private File data;

    /** A copy of the backend's data, so a test can change a document's date on the server. */
    @Override
    protected File dataDir() {
        try {
            Path from = new File("stubs/backend/data").toPath();
            // A new temporary directory on each call, so each test edits only its own copy.
            Path to = Files.createTempDirectory("media-data");
            // Files.walk visits a directory before its contents, so Files.copy creates each
            // subdirectory before the files inside it are copied; try-with-resources closes the
            // stream.
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    // The root is skipped because the target directory already exists and copying
                    // onto it would fail.
                    if (!path.equals(from)) {
                        // Relativizing keeps the folder layout, e.g. files/programme-guide.pdf
                        // lands under the same relative path in the copy.
                        Files.copy(path, to.resolve(from.relativize(path).toString()));
                    }
                }
            }
            data = to.toFile();
            return data;
        } catch (Exception e) {
            // Any copy failure stops the test's setup rather than serving partial data.
            throw new IllegalStateException(e);
        }
    }

    private File kept() {
        // Where the app is expected to keep the downloaded PDF.
        return new File(app().getFilesDir(), "documents/programme-guide.pdf");
    }

    private byte[] served() throws Exception {
        // The bytes the backend serves, read from this test's copy, so the kept file can be
        // compared byte for byte.
        return Files.readAllBytes(new File(data, "files/programme-guide.pdf").toPath());
    }

    private static String storedDate() {
        // Document 701 is the programme guide that is listed; the method returns null while no
        // such item is stored.
        DocumentItem item = Realm.getDefaultInstance().where(DocumentItem.class).equalTo("id", "701").findFirst();
        return item == null ? null : item.getDate();
    }

    /** Opens the documents list as the home tile does, taps the document, and opens what it starts. */
    private DocumentActivity openFromList() throws Exception {
        Intent intent = new Intent(app(), DocumentListActivity.class).putExtra("key-title", "Documents");
        DocumentListActivity list = Robolectric.buildActivity(DocumentListActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        RecyclerView rows = list.findViewById(R.id.recyclerViewDocuments);
        // Waits for the refresh to end and for exactly one row, the only listed document.
        waitFor(() -> !refresh.isRefreshing() && rows.getChildCount() == 1);
        // The row is itself a TextView showing the document's description, while its title travels
        // as the intent's key-title.
        assertEquals("The programme of EPU 2021 as a PDF.", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Programme guide", started.getStringExtra("key-title"));
        // The document screen is built from the intent the list started.
        return Robolectric.buildActivity(DocumentActivity.class, started).setup().get();
    }

    @Test
    public void documentFromTheListIsDownloadedKeptAndShown() throws Exception {
        signIn(ALICE);
        DocumentActivity document = openFromList();
        // The listed date is stored once the document has been handled; the kept file must then
        // equal the served bytes.
        waitFor(() -> "2021-06-01 10:00".equals(storedDate()));
        assertArrayEquals(served(), Files.readAllBytes(kept().toPath()));
        // The download progress panel is hidden once the download is done.
        assertEquals(View.GONE, document.findViewById(R.id.linearDownloadProgress).getVisibility());
    }

    @Test
    public void keptPdfIsShownUntilTheServerDateChanges() throws Exception {
        signIn(ALICE);
        openFromList();
        waitFor(() -> "2021-06-01 10:00".equals(storedDate()));
        // Overwriting the kept file with other bytes shows whether the next opening downloads it
        // again.
        Files.write(kept().toPath(), "kept copy".getBytes());

        openFromList();
        // There is no event to wait for, so a fixed idle gives any download time to run; "kept
        // copy" surviving shows that nothing replaced it while the dates matched.
        idle(1000);
        assertEquals("kept copy", new String(Files.readAllBytes(kept().toPath())));

        File list = new File(data, "files.json");
        // Changing the date in the copied files.json makes the server list a document newer than
        // the stored one.
        Files.writeString(list.toPath(), Files.readString(list.toPath()).replace("2021-06-01 10:00", "2021-07-01 09:00"));
        openFromList();
        waitFor(() -> "2021-07-01 09:00".equals(storedDate()));
        // The new date is stored and the kept file again equals the served bytes, so a date change
        // alone causes a fresh download.
        assertArrayEquals(served(), Files.readAllBytes(kept().toPath()));
    }

    /** J34: the document sync downloads the listed PDF, and stops once it is kept, or when its download fails. */
    @Test
    public void documentSyncStopsWhenTheKeptPdfIsCurrentOrItsDownloadFails() throws Exception {
        signIn(ALICE);
        // create() alone starts this sync, which downloads the listed PDF and then stops itself.
        DocumentSyncService first = Robolectric.buildService(DocumentSyncService.class).create().get();
        waitFor(() -> shadowOf(first).isStoppedBySelf());
        assertArrayEquals(served(), Files.readAllBytes(kept().toPath()));

        // A second run with the file already current must also stop itself.
        DocumentSyncService current = Robolectric.buildService(DocumentSyncService.class).create().get();
        waitFor(() -> shadowOf(current).isStoppedBySelf());

        File list = new File(data, "files.json");
        Files.writeString(list.toPath(), Files.readString(list.toPath()).replace("2021-06-01 10:00", "2021-07-01 09:00"));
        // With the date changed and the served file deleted, the download that the new date calls
        // for cannot succeed.
        new File(data, "files/programme-guide.pdf").delete();
        DocumentSyncService failed = Robolectric.buildService(DocumentSyncService.class).create().get();
        // A failed download shows the toast "Updating failed", and the service still stops itself.
        waitFor(() -> "Updating failed".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(failed).isStoppedBySelf());
        // The stored date keeps its old value, so the failed download is not recorded as current.
        assertEquals("2021-06-01 10:00", storedDate());
    }
}
