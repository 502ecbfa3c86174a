/*
 * Routes the app between screens. Each public open method builds an explicit intent for one
 * screen, attaches screen-specific extras through a small intent callback, and starts it from the
 * given context. In-app launches go through launch, which sets single-top and clear-top flags
 * before the callback runs, so a callback that calls setFlags replaces them. startWithTitle wraps
 * a callback so that an optional title is added first. The web routes first request the Firebase
 * Messaging token and build the final URL only in the completion listener. openMainOrLogin reads
 * the stored sign hash and schedules a delayed route to the main or login screen.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.AbstractActivity;
import com.drareren.fenvebex.epu2021.activities.CameraActivity;
import com.drareren.fenvebex.epu2021.activities.DocumentActivity;
import com.drareren.fenvebex.epu2021.activities.DocumentListActivity;
import com.drareren.fenvebex.epu2021.activities.ExhibitorActivity;
import com.drareren.fenvebex.epu2021.activities.ExhibitorHeaderActivity;
import com.drareren.fenvebex.epu2021.activities.FacultyActivity;
import com.drareren.fenvebex.epu2021.activities.FloorPlanActivity;
import com.drareren.fenvebex.epu2021.activities.GDPRActivity;
import com.drareren.fenvebex.epu2021.activities.LoginActivity;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.activities.MessagesActivity;
import com.drareren.fenvebex.epu2021.activities.MyVisitsActivity;
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity;
import com.drareren.fenvebex.epu2021.activities.ProgramActivity;
import com.drareren.fenvebex.epu2021.activities.QRReaderActivity;
import com.drareren.fenvebex.epu2021.activities.SearchResultsActivity;
import com.drareren.fenvebex.epu2021.activities.WebViewerActivity;
import com.drareren.fenvebex.epu2021.activities.details.AbstractDetailsActivity;
import com.drareren.fenvebex.epu2021.activities.details.ExhibitorDetailsActivity;
import com.drareren.fenvebex.epu2021.activities.details.FacultyDetailsActivity;
import com.drareren.fenvebex.epu2021.activities.details.ProgramDetailsActivity;
import com.drareren.fenvebex.epu2021.activities.splash.ThirdSplashActivity;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.DocumentItem;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Session;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;

public final class Navigator {

    /**
     * Singleton instance; the static $default helpers take it as their first argument and call
     * through it.
     */
    public static final Navigator INSTANCE = new Navigator();

    private Navigator() {
        super();
    }

    /**
     * Shared launcher: creates the explicit intent, sets the flags, lets extrasBuilder add extras
     * or change flags, then starts the activity. A null builder starts the screen with no extras.
     */
    private static void launch(Context context, Class<?> activityClass, Function1<? super Intent, Unit> extrasBuilder) {
        Intent intent = new Intent(context, activityClass);
        // The flags are set before the builder runs. A builder that calls setFlags, as the
        // abstract, exhibitor and faculty detail setters do, therefore overwrites both flags,
        // while builders that only call putExtra leave them in place.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extrasBuilder != null) {
            extrasBuilder.invoke(intent);
        }

        context.startActivity(intent);
    }

    /**
     * Wraps extras in ChainedIntentSetter so that a non-null title goes under "key-title" before
     * extras runs. Both title and extras may be null.
     */
    private static void startWithTitle(Context context, Class<?> activityClass, String title, Function1<? super Intent, Unit> extras) {
        launch(context, activityClass, new ChainedIntentSetter(title, extras));
    }

    /**
     * Starts the main screen with no extras; both deferred routing steps call this.
     */
    public static void openMain(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        launch(context, MainActivity.class, null);
    }

    public static void openQrReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        launch(context, QRReaderActivity.class, null);
    }

    public static void openSearch(Context context, String keyword) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        launch(context, SearchResultsActivity.class, new KeywordExtraSetter(keyword));
    }

    /**
     * Hands the bitmap to FileStore under the name "file-second-splash" before launching, because
     * only the link string travels in the intent, under "key-bitmap-background". The context is
     * passed to FileStore wrapped in a WeakReference.
     */
    public static void openThirdSplash(Context context, Bitmap bitmap, String link) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        FileStore.INSTANCE.saveBitmap(new WeakReference(context), bitmap, "file-second-splash");

        launch(context, ThirdSplashActivity.class, new BitmapBackgroundSetter(link));
    }

    public static void openCamera(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, CameraActivity.class, new CameraTitleSetter(title));
    }

    /**
     * Opens a URL in the in-app web viewer after fetching the Firebase Messaging token. A null url
     * does nothing. Otherwise the page opens later, from the token request's completion listener,
     * not before this method returns.
     */
    public static void openWebPage(Context context, String title, String url, String fcm_token) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (url != null) {
            // fcm_token becomes the mobilehash parameter, while the fetched Firebase token becomes
            // deviceID; these are two different values.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener((token) -> {
                Navigator.openWebPageWithToken(url, fcm_token, title, context, token);
            });
        }
    }

    /**
     * Completion handler for openWebPage. It returns without opening anything if the token request
     * failed; otherwise it builds the final URL and starts WebViewerActivity with that URL under
     * "key-url". The checked exception URLEncoder can throw is rethrown unchecked.
     */
    private static final void openWebPageWithToken(String url, String fcm_token, String title, Context context, Task token) {
        String finalUrl;
        try {
            Intrinsics.checkNotNullParameter(url, "$this_run");
            Intrinsics.checkNotNullParameter(context, "$context");
            Intrinsics.checkNotNullParameter(token, "token");
            if (!token.isSuccessful()) {
                return;
            }

            // The URL is held in a Ref so the local callback class below can read it. It starts
            // empty and is replaced before that class is instantiated.
            Ref.ObjectRef finalUrlRef = new Ref.ObjectRef();
            finalUrlRef.element = "";
            // Parameters are appended with "&", which relies on url already having a query part.
            // With a title, mobilehash, page and device parameters are appended; without one, only
            // device and deviceID. Example: url "list?id=1", fcm_token null and title "My Page"
            // give "list?id=1&mobilehash=&page=My+Page&device=android&deviceID=" followed by the
            // token, because URLEncoder turns the space into a plus.
            if (title != null) {
                finalUrl = url + "&mobilehash=" + (fcm_token != null ? fcm_token : "") + "&page=" + URLEncoder.encode(title, "utf-8") + "&device=android&deviceID=" + token.getResult();
            } else {
                finalUrl = url + "&device=android&deviceID=" + token.getResult();
            }

            finalUrlRef.element = finalUrl;
            // The viewer's title falls back to the R.string.interact text when none is given, but
            // in that case the URL still carries no page parameter.
            String pageTitle = title != null ? title : context.getString(R.string.interact);
            final class UrlExtraSetter extends Lambda implements Function1 {
                UrlExtraSetter() {
                    super(1);
                }

                public Object invoke(Object p1) {
                    this.invoke((Intent)p1);
                    return Unit.INSTANCE;
                }

                public final void invoke(Intent it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    it.putExtra("key-url", (String)finalUrlRef.element);
                }
            }

            startWithTitle(context, WebViewerActivity.class, pageTitle, new UrlExtraSetter());
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    public static void openAbstract(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, AbstractActivity.class, new TitleExtraSetter(title));
    }

    /**
     * Starts abstract details with no title, so startWithTitle writes no key-title, and with the
     * abstract under "key-abstractId". That setter's setFlags leaves only FLAG_ACTIVITY_NEW_TASK
     * on the intent.
     */
    public static void openAbstractDetails(Context context, ConferenceAbstract conferenceAbstract) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conferenceAbstract, "abstract");
        startWithTitle(context, AbstractDetailsActivity.class, null, new AbstractIdExtraSetter(conferenceAbstract));
    }

    /**
     * Reads the stored sign hash from the user preferences and, through runDelayed with 3000,
     * either opens the main screen or hands over to AutoLoginRouter. afterAction runs on both
     * routes once a screen has been started, so a caller should not expect it before the delay.
     */
    public static void openMainOrLogin(Context context, Function0<Unit> afterAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(afterAction, "onOpen");
        PreferenceStore.Companion companion = PreferenceStore.Companion;
        // The preference store is obtained with the application context, not with the caller's
        // context.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        PreferenceStore store = companion.getInstance(applicationContext);
        // SIGNHASH is a UserKey, so the chain below resolves to the user preference file. A key of
        // none of the five kinds throws IllegalArgumentException.
        PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
        SharedPreferences prefs;
        if (key instanceof PreferenceStore.UpdateKey) {
            prefs = store.getUpdatePrefs();
        } else if (key instanceof PreferenceStore.UserKey) {
            prefs = store.getUserPrefs();
        } else if (key instanceof PreferenceStore.SplashKey) {
            prefs = store.getSplashPrefs();
        } else if (key instanceof PreferenceStore.PopupKey) {
            prefs = store.getFirstOpenPopupPrefs();
        } else {
            if (!(key instanceof PreferenceStore.GdprKey)) {
                throw new IllegalArgumentException("Must choice BaseField class");
            }

            prefs = store.getGdprPrefs();
        }

        // typed preference read; the requested type is String, so only the first branch applies
        Object storedValue = null;
        String typeName = String.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(typeName, "T::class.java.simpleName");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String requestedType = typeName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(requestedType, "(this as java.lang.String).toLowerCase(locale)");

        Object readValue;
        typeName = String.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(typeName, "String::class.java.simpleName");
        Locale candidateLocale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(candidateLocale, "ROOT");
        String candidateType = typeName.toLowerCase(candidateLocale);
        Intrinsics.checkNotNullExpressionValue(candidateType, "(this as java.lang.String).toLowerCase(locale)");
        // Both sides are "string", so getString runs with a null default, and an absent key yields
        // null.
        if (Intrinsics.areEqual(requestedType, candidateType)) {
            readValue = prefs.getString(key.get(), null);
            storedValue = readValue instanceof String ? readValue : null;
        } else {
            typeName = Boolean.TYPE.getSimpleName();
            Intrinsics.checkNotNullExpressionValue(typeName, "Boolean::class.java.simpleName");
            candidateLocale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(candidateLocale, "ROOT");
            candidateType = typeName.toLowerCase(candidateLocale);
            Intrinsics.checkNotNullExpressionValue(candidateType, "(this as java.lang.String).toLowerCase(locale)");
            if (Intrinsics.areEqual(requestedType, candidateType)) {
                readValue = prefs.getBoolean(key.get(), false);
                storedValue = readValue instanceof Boolean ? readValue : null;
            } else {
                typeName = Integer.TYPE.getSimpleName();
                Intrinsics.checkNotNullExpressionValue(typeName, "Int::class.java.simpleName");
                candidateLocale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(candidateLocale, "ROOT");
                candidateType = typeName.toLowerCase(candidateLocale);
                Intrinsics.checkNotNullExpressionValue(candidateType, "(this as java.lang.String).toLowerCase(locale)");
                if (Intrinsics.areEqual(requestedType, candidateType)) {
                    readValue = prefs.getInt(key.get(), 0);
                    storedValue = readValue instanceof Integer ? readValue : null;
                } else {
                    typeName = Float.TYPE.getSimpleName();
                    Intrinsics.checkNotNullExpressionValue(typeName, "Float::class.java.simpleName");
                    candidateLocale = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(candidateLocale, "ROOT");
                    candidateType = typeName.toLowerCase(candidateLocale);
                    Intrinsics.checkNotNullExpressionValue(candidateType, "(this as java.lang.String).toLowerCase(locale)");
                    if (Intrinsics.areEqual(requestedType, candidateType)) {
                        readValue = prefs.getFloat(key.get(), 0.0F);
                        storedValue = readValue instanceof Float ? readValue : null;
                    } else {
                        typeName = Long.TYPE.getSimpleName();
                        Intrinsics.checkNotNullExpressionValue(typeName, "Long::class.java.simpleName");
                        candidateLocale = Locale.ROOT;
                        Intrinsics.checkNotNullExpressionValue(candidateLocale, "ROOT");
                        candidateType = typeName.toLowerCase(candidateLocale);
                        Intrinsics.checkNotNullExpressionValue(candidateType, "(this as java.lang.String).toLowerCase(locale)");
                        if (Intrinsics.areEqual(requestedType, candidateType)) {
                            readValue = prefs.getLong(key.get(), 0L);
                            storedValue = readValue instanceof Long ? readValue : null;
                        }
                    }
                }
            }
        }

        // A null or empty hash both count as no sign hash and take the login routing path. Any
        // other value schedules MainThenCallback.
        String loginToken = (String)storedValue;
        if (!(loginToken == null || ((CharSequence)loginToken).length() == 0)) {
            AppUtils.INSTANCE.runDelayed(3000, new MainThenCallback(context, afterAction));
        } else {
            AppUtils appUtils = AppUtils.INSTANCE;
            // The phone number is fetched here, before the delay, and captured in AutoLoginRouter,
            // so a number that changes during the delay is not seen.
            String phone = appUtils.getPhoneNumber(context);
            appUtils.runDelayed(3000, new AutoLoginRouter(phone, context, afterAction));
        }
    }

    /**
     * The title may be null here, and NoOpIntentConfigurer adds nothing, so the list screen gets
     * at most a "key-title" extra.
     */
    public static void openDocumentList(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        startWithTitle(context, DocumentListActivity.class, title, NoOpIntentConfigurer.instance);
    }

    public static void openDocument(Context context, String title, DocumentItem document) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(document, "document");
        // The title is written first, then the document under "key-doc"; the flags from launch
        // stay unchanged.
        startWithTitle(context, DocumentActivity.class, title, new DocumentExtraSetter(document));
    }

    public static void openExhibitors(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, ExhibitorActivity.class, new ExhibitorTitleSetter(title));
    }

    /**
     * The exhibitors grouped by partner level, opened from the exhibitor list's own exhibitors
     * button.
     */
    public static void openExhibitorsByLevel(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, ExhibitorHeaderActivity.class, new ExhibitorTitleSetter(title));
    }

    public static void openExhibitorDetails(Context context, Exhibitor exhibitor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exhibitor, "exhibitor");
        // ExhibitorExtraSetter replaces launch's flags with FLAG_ACTIVITY_NEW_TASK.
        launch(context, ExhibitorDetailsActivity.class, new ExhibitorExtraSetter(exhibitor));
    }

    /**
     * Default-argument helper: bit 4 of mask replaces title with null and bit 8 replaces fcm_token
     * with null. For example, mask 12 clears both and mask 4 keeps fcm_token. marker is not read.
     */
    public static void openUrlInBrowser$default(Navigator navigator, Context context, String url, String title, String fcm_token, int mask, Object marker) {
        if ((mask & 4) != 0) {
            title = null;
        }

        if ((mask & 8) != 0) {
            fcm_token = null;
        }

        navigator.openUrlInBrowser(context, url, title, fcm_token);
    }

    /**
     * Two-argument form with no title and no fcm_token, so the URL gets empty mobilehash and page
     * values.
     */
    public static void openUrlInBrowser(Context context, String url) {
        openUrlInBrowser(context, url, null, null);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent once the Firebase token arrives. Unlike
     * openWebPage, url must be non-null, and no in-app screen is involved.
     */
    public static void openUrlInBrowser(Context context, String url, String title, String fcm_token) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((token) -> {
            Navigator.openUrlInBrowserWithToken(url, fcm_token, title, context, token);
        });
    }

    /**
     * Completion handler for openUrlInBrowser. A failed token request opens nothing; otherwise the
     * view intent is started directly, without launch's flags or any extras.
     */
    private static final void openUrlInBrowserWithToken(String url, String fcm_token, String title, Context context, Task token) {
        String finalUrl;
        try {
            Intrinsics.checkNotNullParameter(url, "$url");
            Intrinsics.checkNotNullParameter(context, "$context");
            Intrinsics.checkNotNullParameter(token, "token");
            if (!token.isSuccessful()) {
                return;
            }

            // Unlike openWebPage, this path always appends the page parameter; a null title gives
            // an empty one.
            finalUrl = url + "&mobilehash=" + (fcm_token != null ? fcm_token : "") + "&page=" + (title != null ? URLEncoder.encode(title, "utf-8") : "") + "&device=android&deviceID=" + token.getResult();
            // For url "a?b=1", fcm_token "h" and no title, the parsed URI is
            // "a?b=1&mobilehash=h&page=&device=android&deviceID=" followed by the token result.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(finalUrl)));
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    public static void openFaculty(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        // The title is checked non-null here, before FacultyTitleSetter writes it.
        launch(context, FacultyActivity.class, new FacultyTitleSetter(title));
    }

    public static void openFacultyDetails(Context context, FacultyMember faculty) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(faculty, "faculty");
        launch(context, FacultyDetailsActivity.class, new FacultyExtraSetter(faculty));
    }

    /**
     * Neither the coordinates nor the title are checked. A null title means no "key-title" extra,
     * while null coordinates are still written.
     */
    public static void openFloorPlan(Context context, String locationX, String locationY, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        startWithTitle(context, FloorPlanActivity.class, title, new LocationExtraSetter(locationX, locationY));
    }

    /**
     * afterAction runs right after startActivity returns, not when that screen finishes.
     */
    public static void openGdpr(Context context, Function0<Unit> afterAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(afterAction, "onOpen");
        launch(context, GDPRActivity.class, null);
        afterAction.invoke();
    }

    /**
     * Default-argument helper: bit 2 of mask substitutes LoginMode.NORMAL for type, so with mask 2
     * any passed type is ignored.
     */
    public static void openLogin$default(Navigator navigator, Context context, LoginMode type, int mask, Object marker) {
        if ((mask & 2) != 0) {
            type = LoginMode.NORMAL;
        }

        navigator.openLogin(context, type);
    }

    public static void openLogin(Context context) {
        openLogin(context, LoginMode.NORMAL);
    }

    /**
     * The mode travels under "key-login-type", and launch's single-top and clear-top flags are
     * kept.
     */
    public static void openLogin(Context context, LoginMode type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "forType");
        launch(context, LoginActivity.class, new LoginTypeSetter(type));
    }

    public static void openMessages(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        launch(context, MessagesActivity.class, null);
    }

    public static void openMyVisits(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, MyVisitsActivity.class, new MyVisitsTitleSetter(title));
    }

    public static void openNetworking(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, NetworkingActivity.class, new NetworkingTitleSetter(title));
    }

    public static void openProgram(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        launch(context, ProgramActivity.class, new ProgramTitleSetter(title));
    }

    public static void openProgramDetails(Context context, Session session) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(session, "session");
        // SessionExtraSetter adds no flags, so this details screen keeps launch's single-top and
        // clear-top flags.
        launch(context, ProgramDetailsActivity.class, new SessionExtraSetter(session));
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets call sites write throw; the method
        // never returns normally.
        throw (T) thrown;
    }
}
