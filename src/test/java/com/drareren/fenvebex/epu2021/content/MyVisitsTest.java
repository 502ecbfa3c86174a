/*
 * Marks favourites of three kinds locally and adds a fourth, an exhibitor, only on the backend
 * through its callback endpoint. It then runs the my visits sync by calling its work method
 * directly. The screen must show four titled tabs, each listing only the favourites of its kind,
 * including the exhibitor the sync brought.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.MyVisitsActivity;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.services.sync.BaseSyncService;
import com.drareren.fenvebex.epu2021.services.sync.MyVisitsSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import io.realm.Realm;
import kotlin.Unit;

/** J20: my visits, a tab per kind of favourite, with the backend's visits merged in. */
public class MyVisitsTest extends ContentTest {
    @Test
    public void aTabPerKindWithTheFavouritesMergedWithTheBackends() throws Exception {
        signIn(ALICE);
        syncContent();
        // The true arguments mark session 101, speaker 503 and abstract 302 as favourites locally.
        repository().upsertSession("101", true, null, null, null, s -> Unit.INSTANCE);
        repository().saveFaculty("503", true, null, null, null, f -> Unit.INSTANCE);
        repository().saveAbstract(302, true, null, null, null, a -> Unit.INSTANCE);
        // The backend knows a favourite exhibitor from another device; the my visits sync brings it.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/portal/ext/mobile/callback.aspx?e=1210&device=android&exhibitor=602&mobilehash=" + ALICE + "&deviceID=other").openConnection();
        // The favourite is posted with the deviceID "other" but with the same hash, so on this
        // device only the sync can bring it.
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        // onHandleWork is not called through a public method here, so it is found on
        // BaseSyncService by reflection and made accessible; invoking it runs the sync's work
        // directly from the test.
        Method work = BaseSyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // create() attaches the service to the application; the empty intent carries no extras for
        // the work to read.
        work.invoke(Robolectric.buildService(MyVisitsSyncService.class).create().get(), new Intent());
        // Exhibitor 602 is favourite only once the sync has merged the backend's visits into
        // Realm.
        waitFor(() -> Realm.getDefaultInstance().where(Exhibitor.class).equalTo("id", 602).findFirst().isFavorite());

        MyVisitsActivity visits = open(MyVisitsActivity.class, intent(MyVisitsActivity.class).putExtra("key-title", "My visits"));
        ViewPager pager = visits.findViewById(R.id.viewPagerMyVisits);
        // The pager adapter titles its tabs in order: programme, speakers, partners, abstracts.
        assertEquals(List.of("Programme", "Intervenants", "Partenaires", "Résumés"), List.of(
                pager.getAdapter().getPageTitle(0).toString(), pager.getAdapter().getPageTitle(1).toString(),
                pager.getAdapter().getPageTitle(2).toString(), pager.getAdapter().getPageTitle(3).toString()));
        // For the programme tab only the count is checked: one item, session 101.
        assertEquals(1, page(visits, 0).getAdapter().getItemCount());
        assertEquals(List.of("Rossi, Giulia"), rows(page(visits, 1)));
        assertEquals(List.of("Echo Systems GmbH | B03"), rows(page(visits, 2)));
        // The abstract row shows its code and title, then the author's name in upper case.
        assertEquals(List.of("A-02 - Strain imaging to detect early cardiomyopathy | THOMAS NGUYEN"), rows(page(visits, 3)));
    }

    /**
     * Selects the tab, lets the pager create its page, and finds the fragment by the tag
     * FragmentPagerAdapter gives each page: "android:switcher:", the pager's id and the position.
     * A page not yet created gives null and the view lookup throws.
     */
    private RecyclerView page(MyVisitsActivity visits, int position) throws Exception {
        ((ViewPager) visits.findViewById(R.id.viewPagerMyVisits)).setCurrentItem(position);
        idle(300);
        Fragment page = visits.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerMyVisits + ":" + position);
        return page.requireView().findViewById(R.id.listRecyclerView);
    }
}
