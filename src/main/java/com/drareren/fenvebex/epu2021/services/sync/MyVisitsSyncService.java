package com.drareren.fenvebex.epu2021.services.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.response.MyVisit;
import com.drareren.fenvebex.epu2021.response.MyVisitsResponse;
import com.drareren.fenvebex.epu2021.model.Bookmark;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Locale;

/**
 * Pushes local bookmark options, then pulls the user's visits, but only when a sign hash is
 * stored.
 */
public final class MyVisitsSyncService extends BaseSyncService {

    public static final MyVisitsSyncService.Companion companion = new MyVisitsSyncService.Companion();

    public static final class Companion {
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Job id 3 identifies this work; enqueueing again with the same id reuses that job
            // identity.
            JobIntentService.enqueueWork(context, MyVisitsSyncService.class, 3, new Intent());
        }

        private Companion() {
        }
    }

    @Override
    public String getSyncType() {
        return "myvisits";
    }

    @Override
    protected void runSync(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        super.runSync(intent);

        PreferenceStore.PreferenceKey preferenceKey = PreferenceStore.UserKey.SIGNHASH;
        SharedPreferences prefs;
        // SIGNHASH is a UserKey, so the user preference file is always the one read.
        if (preferenceKey instanceof PreferenceStore.UpdateKey) {
            prefs = getPreferenceStore().getUpdatePrefs();
        } else if (preferenceKey instanceof PreferenceStore.UserKey) {
            prefs = getPreferenceStore().getUserPrefs();
        } else if (preferenceKey instanceof PreferenceStore.SplashKey) {
            prefs = getPreferenceStore().getSplashPrefs();
        } else if (preferenceKey instanceof PreferenceStore.PopupKey) {
            prefs = getPreferenceStore().getFirstOpenPopupPrefs();
        } else if (preferenceKey instanceof PreferenceStore.GdprKey) {
            prefs = getPreferenceStore().getGdprPrefs();
        } else {
            throw new IllegalArgumentException("Must choice BaseField class");
        }
        String str = String.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(str, "T::class.java.simpleName");
        Locale ROOT = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
        String str1 = str.toLowerCase(ROOT);
        Intrinsics.checkNotNullExpressionValue(str1, "(this as java.lang.String).toLowerCase(locale)");
        String str2 = String.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(str2, "String::class.java.simpleName");
        Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
        String str22 = str2.toLowerCase(ROOT);
        Intrinsics.checkNotNullExpressionValue(str22, "(this as java.lang.String).toLowerCase(locale)");
        String str3;
        if (Intrinsics.areEqual(str1, str22)) {
            String it = prefs.getString(preferenceKey.get(), null);
            str3 = it != null ? it : null;
        } else {
            String str4 = Boolean.TYPE.getSimpleName();
            Intrinsics.checkNotNullExpressionValue(str4, "Boolean::class.java.simpleName");
            Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
            String str222 = str4.toLowerCase(ROOT);
            Intrinsics.checkNotNullExpressionValue(str222, "(this as java.lang.String).toLowerCase(locale)");
            if (Intrinsics.areEqual(str1, str222)) {
                // These branches cannot be reached, because the requested type is always String.
                str3 = (String) (Object) prefs.getBoolean(preferenceKey.get(), false);
            } else {
                String str5 = Integer.TYPE.getSimpleName();
                Intrinsics.checkNotNullExpressionValue(str5, "Int::class.java.simpleName");
                Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                String str2222 = str5.toLowerCase(ROOT);
                Intrinsics.checkNotNullExpressionValue(str2222, "(this as java.lang.String).toLowerCase(locale)");
                if (Intrinsics.areEqual(str1, str2222)) {
                    str3 = (String) (Object) prefs.getInt(preferenceKey.get(), 0);
                } else {
                    String str6 = Float.TYPE.getSimpleName();
                    Intrinsics.checkNotNullExpressionValue(str6, "Float::class.java.simpleName");
                    Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                    String str22222 = str6.toLowerCase(ROOT);
                    Intrinsics.checkNotNullExpressionValue(str22222, "(this as java.lang.String).toLowerCase(locale)");
                    if (Intrinsics.areEqual(str1, str22222)) {
                        str3 = (String) (Object) prefs.getFloat(preferenceKey.get(), 0.0f);
                    } else {
                        String str7 = Long.TYPE.getSimpleName();
                        Intrinsics.checkNotNullExpressionValue(str7, "Long::class.java.simpleName");
                        Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                        String str222222 = str7.toLowerCase(ROOT);
                        Intrinsics.checkNotNullExpressionValue(str222222, "(this as java.lang.String).toLowerCase(locale)");
                        if (Intrinsics.areEqual(str1, str222222)) {
                            str3 = (String) (Object) prefs.getLong(preferenceKey.get(), 0);
                        } else {
                            str3 = null;
                        }
                    }
                }
            }
        }
        Object it = str3;
        boolean z = false;
        // A missing or empty sign hash stops the service before any network call.
        if (it == null || ((CharSequence) it).length() == 0) {
            z = true;
        }
        if (z) {
            stopSelf();
            return;
        }

        int i = 0;
        // Each bookmark's options are sent with its own completion callback; progress updates once
        // for each bookmark as that callback fires.
        Iterator<Bookmark> it2 = this.getContentRepository().getSyncEntities().iterator();
        while (it2.hasNext()) {
            Bookmark bookmark = it2.next();
            // The counter starts at 0 and only goes up, so this overflow branch is reached only
            // after more than Integer.MAX_VALUE bookmarks.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                i++;
            } else {
                Bookmark item = bookmark;
                onTaskStarted("Favorites, Notes, and Evaluation", 3);

                Function0<Unit> autocallback = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        markDone();
                        return Unit.INSTANCE;
                    }

                    public final void markDone() {
                        MyVisitsSyncService.this.onTaskFinished(3);
                    }
                };

                // Pushes run without waiting for each other or for the profile fetch below, so the
                // fetch may return before every push has finished.
                getContentRepository().updateUserData(true, item.getEntityType(), item.getEntityId(), item.getLevel(), item.getComment(), item.getPosition(), item.getSelectedTalks(), autocallback);

                i++;
            }
        }


        Function1<ApiDefaults<? extends MyVisitsResponse>, Unit> callback = (ApiDefaults<? extends MyVisitsResponse> it3) -> {
            Intrinsics.checkNotNullParameter(it3, "it");
            // Only a successful response with data stops the service; on failure or loading it
            // keeps running until stopped elsewhere.
            if (it3.getStatus() == ResourceStatus.SUCCESS && it3.getData() != null) {
                Iterable<MyVisit> sessions = it3.getData().getSessions();
                if (sessions != null) {
                    for (MyVisit element : sessions) {
                        // Session ids are saved as strings; each visit is recorded as visited
                        // (TRUE) with its notes.
                        MyVisitsSyncService.this.getContentRepository().saveSessionVisit(String.valueOf(element.getId()), Boolean.TRUE, element.getNotes(), null, null, null);
                    }
                }
                Iterable<MyVisit> exhibitors = it3.getData().getExhibitors();
                if (exhibitors != null) {
                    for (MyVisit element : exhibitors) {
                        MyVisitsSyncService.this.getContentRepository().saveExhibitorVisit(element.getId(), Boolean.TRUE, element.getNotes(), null, null, null);
                    }
                }
                Iterable<MyVisit> faculties = it3.getData().getFaculties();
                if (faculties != null) {
                    for (MyVisit element : faculties) {
                        MyVisitsSyncService.this.getContentRepository().saveFacultyVisit(String.valueOf(element.getId()), Boolean.TRUE, element.getNotes(), null, null, null);
                    }
                }
                // MY_VISITS listeners are told after all three lists are saved.
                LocalBroadcastManager.getInstance(MyVisitsSyncService.this).sendBroadcast(new Intent(SyncCategory.MY_VISITS.getValue()));
                MyVisitsSyncService.this.stopSelf();
            }
            return Unit.INSTANCE;
        };
        getContentRepository().fetchMyVisits(callback);
    }

}
