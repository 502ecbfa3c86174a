/*
 * Splash screen that shows a bitmap stored under FILE_SECOND_SPLASH. A background colour can be
 * passed in the Intent extras. After SPLASH_TIME it reads the stored GDPR consent and opens either
 * the GDPR screen or the main or login screen. Each route gets a callback that finishes this
 * activity. onCreate must set pref before the delayed task runs, because that task reads it
 * through getPref.
 */
package com.drareren.fenvebex.epu2021.activities.splash;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drareren.fenvebex.epu2021.binding.ActivitySecondSplashBinding;
import com.drareren.fenvebex.epu2021.contacts.AppUtils;
import com.drareren.fenvebex.epu2021.contacts.FileStore;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;

public final class ThirdSplashActivity extends AppCompatActivity {
    /**
     * The extra's value must be a colour string that Color.parseColor accepts; a value it rejects
     * makes parseColor throw inside onCreate.
     */
    public static final String KEY_BITMAP_BACKGROUND = "key-bitmap-background";
    public static final String FILE_SECOND_SPLASH = "file-second-splash";
    private static final int SPLASH_TIME = 2000;

    protected PreferenceStore pref;
    private ActivitySecondSplashBinding binding;

    protected final PreferenceStore getPref() {
        return pref;
    }

    protected final void setPref(PreferenceStore pref) {
        this.pref = pref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set as the content view before splashImage is touched below.
        binding = ActivitySecondSplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set here, before the delayed task is scheduled, because that task reads the store
        // through getPref.
        setPref(PreferenceStore.Companion.getInstance(this.getApplicationContext()));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String background = bundle.getString(KEY_BITMAP_BACKGROUND);
            if (background != null) {
                binding.splashImage.setBackgroundColor(Color.parseColor(background));
            }
        }
        Bitmap bitmap = FileStore.INSTANCE.loadBitmap(new WeakReference<>(this), FILE_SECOND_SPLASH);
        binding.splashImage.setImageBitmap(bitmap);
        // onCreate returns at once; consent is checked only when runDelayed later invokes this
        // callback.
        AppUtils.INSTANCE.runDelayed(SPLASH_TIME, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                checkConsentAndNavigate();
                return Unit.INSTANCE;
            }

            public final void checkConsentAndNavigate() {
                PreferenceStore store = ThirdSplashActivity.this.getPref();
                // The key is always GdprKey.GDPR, so the branch chain below always ends in
                // getGdprPrefs.
                PreferenceStore.PreferenceKey field = PreferenceStore.GdprKey.GDPR;
                // Each kind of field is kept in its own preferences file
                SharedPreferences preferences;
                if (field instanceof PreferenceStore.UserKey) {
                    preferences = store.getUserPrefs();
                } else if (field instanceof PreferenceStore.UpdateKey) {
                    preferences = store.getUpdatePrefs();
                } else if (field instanceof PreferenceStore.SplashKey) {
                    preferences = store.getSplashPrefs();
                } else if (field instanceof PreferenceStore.PopupKey) {
                    preferences = store.getFirstOpenPopupPrefs();
                } else {
                    if (!(field instanceof PreferenceStore.GdprKey)) {
                        // Reached only for a key kind not listed above.
                        throw new IllegalArgumentException("Must choice BaseField class");
                    }
                    preferences = store.getGdprPrefs();
                }
                // A missing entry yields null, which is handled the same way as an empty string.
                String consent = preferences.getString(field.get(), null);
                // Without a stored consent the GDPR screen is shown first
                if (consent == null || consent.length() == 0) {
                    Navigator.INSTANCE.openGdpr(
                            ThirdSplashActivity.this,
                            new FinishOnGdprOpened(ThirdSplashActivity.this)
                    );
                } else {
                    // Any non-empty stored value counts as consent; its content is not inspected.
                    Navigator.INSTANCE.openMainOrLogin(
                            ThirdSplashActivity.this,
                            new FinishOnMainOrLoginOpened(ThirdSplashActivity.this)
                    );
                }
            }
        });
    }
}
