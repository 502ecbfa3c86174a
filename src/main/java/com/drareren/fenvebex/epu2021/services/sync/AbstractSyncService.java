package com.drareren.fenvebex.epu2021.services.sync;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareren.fenvebex.epu2021.contacts.NullChecks;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.model.AbstractDetail;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

/**
 * Refetches abstracts only when the abstracts count is positive and the abstracts hash from the
 * detail fetch differs from the stored one.
 */
public final class AbstractSyncService extends BaseSyncService {


        @Override
        protected void runSync(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");

            super.runSync(intent);

            // The detail is fetched with true as the first argument, and the abstracts fetch runs
            // inside its callback, so the two requests never overlap.
            getContentRepository().fetchDetails(true, new Function1<ApiDefaults<? extends AbstractDetail>, Unit>() {
                @Override
                public Unit invoke(ApiDefaults<? extends AbstractDetail> apiDefaults) {
                    onDetail(apiDefaults);
                    return Unit.INSTANCE;
                }

                public final void onDetail(ApiDefaults<? extends AbstractDetail> resource) {
                    Intrinsics.checkNotNullParameter(resource, "ref");
                    AbstractDetail data = resource.getData();
                    // A null detail payload gives a null value, which is still compared with the
                    // stored value below.
                    String hash = data == null ? null : data.getHash();
                    NullChecks nullChecks = NullChecks.INSTANCE;
                    String value = hash;
                    PreferenceStore.PreferenceKey preferenceKey = PreferenceStore.UpdateKey.ABSTRACTS;
                    SharedPreferences prefs;
                    // ABSTRACTS is an UpdateKey, so only the first branch is taken; the others
                    // pick the preference file for other key kinds.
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
                    // The requested type is String, so this branch always matches and the stored
                    // string, or null when absent, is the result.
                    if (Intrinsics.areEqual(str1, str22)) {
                        String it = prefs.getString(preferenceKey.get(), null);
                        str3 = it == null ? null : it;
                    } else {
                        String str4 = Boolean.TYPE.getSimpleName();
                        Intrinsics.checkNotNullExpressionValue(str4, "Boolean::class.java.simpleName");
                        Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                        String str222 = str4.toLowerCase(ROOT);
                        Intrinsics.checkNotNullExpressionValue(str222, "(this as java.lang.String).toLowerCase(locale)");
                        if (Intrinsics.areEqual(str1, str222)) {
                            // The non-String branches cannot be reached here, because str1 always
                            // equals the lowercased String name; casting a Boolean, Integer, Float
                            // or Long to String would throw ClassCastException.
                            str3 = (String) (Object) Boolean.valueOf(prefs.getBoolean(preferenceKey.get(), false));
                        } else {
                            String str5 = Integer.TYPE.getSimpleName();
                            Intrinsics.checkNotNullExpressionValue(str5, "Int::class.java.simpleName");
                            Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                            String str2222 = str5.toLowerCase(ROOT);
                            Intrinsics.checkNotNullExpressionValue(str2222, "(this as java.lang.String).toLowerCase(locale)");
                            if (Intrinsics.areEqual(str1, str2222)) {
                                str3 = (String) (Object) Integer.valueOf(prefs.getInt(preferenceKey.get(), 0));
                            } else {
                                String str6 = Float.TYPE.getSimpleName();
                                Intrinsics.checkNotNullExpressionValue(str6, "Float::class.java.simpleName");
                                Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                                String str22222 = str6.toLowerCase(ROOT);
                                Intrinsics.checkNotNullExpressionValue(str22222, "(this as java.lang.String).toLowerCase(locale)");
                                if (Intrinsics.areEqual(str1, str22222)) {
                                    str3 = (String) (Object) Float.valueOf(prefs.getFloat(preferenceKey.get(), 0.0f));
                                } else {
                                    String str7 = Long.TYPE.getSimpleName();
                                    Intrinsics.checkNotNullExpressionValue(str7, "Long::class.java.simpleName");
                                    Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                                    String str222222 = str7.toLowerCase(ROOT);
                                    Intrinsics.checkNotNullExpressionValue(str222222, "(this as java.lang.String).toLowerCase(locale)");
                                    if (Intrinsics.areEqual(str1, str222222)) {
                                        str3 = (String) (Object) Long.valueOf(prefs.getLong(preferenceKey.get(), 0));
                                    } else {
                                        str3 = null;
                                    }
                                }
                            }
                        }
                    }
                    // A null value against a stored one, or a stored null against a value, counts
                    // as a change, depending on how areEqualNonNull treats null.
                    boolean changed = !nullChecks.areEqualNonNull(value, str3);
                    AbstractDetail data2 = resource.getData();
                    Integer it = data2 == null ? null : data2.getCount();
                    // A missing count becomes 0, which fails the check below and skips the refetch.
                    final int count = it == null ? 0 : it;
                    // When nothing changed or there are no abstracts, stopSelf is never called on
                    // this path.
                    if (count > 0 && changed) {

                        Function1<ApiDefaults<? extends List<? extends ConferenceAbstract>>, Unit> multicallback = resp -> {
                            Intrinsics.checkNotNullParameter(resp, "it");
                            // A LOADING response only reports progress; any other status finishes,
                            // and a successful one stores the new hash.
                            if (resp.getStatus() == ResourceStatus.LOADING) {
                                onTaskStarted("Résumés", 2);
                            } else {
                                // The new value is saved only after the abstracts fetch succeeded,
                                // so a fetch that is still loading or failed leaves the old value
                                // and the next run compares again.
                                if (resp.getStatus() == ResourceStatus.SUCCESS) {
                                    getPreferenceStore().setSessionData(null, null, null, null, null, null, null, hash, null, null);
                                }
                                onTaskFinished(2);
                                // ABSTRACTS listeners get the broadcast before the service stops,
                                // on success or failure alike.
                                LocalBroadcastManager.getInstance(AbstractSyncService.this).sendBroadcast(new Intent(SyncCategory.ABSTRACTS.getValue()));
                                stopSelf();
                            }
                            return Unit.INSTANCE;
                        };

                        getContentRepository().fetchAbstracts(multicallback);

                    }
                }
            });
        }

    @Override
    public String getSyncType() {
        return "abstract";
    }
}
