/*
 * First splash screen, which sets no layout of its own. It asks AppUtils.runDelayed to wait
 * SPLASH_TIME, then starts SplashActivity and finishes itself. The screen is left only through
 * that delayed callback.
 */
package com.drareren.fenvebex.epu2021.activities.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drareren.fenvebex.epu2021.contacts.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FirstSplashActivity extends AppCompatActivity {
    /**
     * Passed unchanged to runDelayed as the delay before moving on.
     */
    private static final int SPLASH_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDelayedNavigation();
    }

    private void startDelayedNavigation() {
        AppUtils.INSTANCE.runDelayed(
                SPLASH_TIME,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        navigateToSplash();
                        return Unit.INSTANCE;
                    }

                    public final void navigateToSplash() {
                        FirstSplashActivity.this.startActivity(new Intent(FirstSplashActivity.this, SplashActivity.class));
                        // Finishing after the start takes this screen off the back stack, so Back
                        // does not return to it.
                        FirstSplashActivity.this.finish();
                    }
                }
        );
    }
}
