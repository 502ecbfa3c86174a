/*
 * Receives the result of a settings load started by ViewLoadRunnable. When data is present, it
 * fixes the row count, registers a HeightChangeListener and fills the grid. It then styles the
 * search bar and title, starts three Glide loads, binds the banner links, starts the syncs, and
 * finally hides the progress views. When data is null, it only shows the progress views.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.bumptech.glide.Glide;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.services.sync.AbstractSyncService;
import com.drareren.fenvebex.epu2021.services.sync.MainSyncService;
import com.drareren.fenvebex.epu2021.services.sync.MyVisitsSyncService;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Applies loaded settings to the main screen: grid rows, colours, title, images, banners, then starts
 * syncing.
 */
final class SettingsHandler extends Lambda<Unit> implements Function1<ApiDefaults<? extends Settings>,
        Unit> {
    final MainActivity activity;

    SettingsHandler(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(ApiDefaults<? extends Settings> o) {
        handleSettings(o);
        return Unit.INSTANCE;
    }

    public final void handleSettings(ApiDefaults<? extends Settings> it) {
        Settings settings = it.getData();
        if (settings != null) {
            // Row count is computed once and shared by the layout listener and row population.
            int rowCount = MainActivity.countGridRows(activity, settings);
            // The listener is attached before the rows are filled, and it updates the row heights
            // whenever the scroll view's height changes.
            MainActivity.getBinding(activity).contentHome.homeScrollView.addOnLayoutChangeListener(new HeightChangeListener(activity, rowCount));

            MainActivity.fillGridRows(activity, settings, rowCount);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // stops every step after this one, including starting the syncs and hiding the
            // progress views.
            MainActivity.getBinding(activity).searchViewMain.setBackground(
                    new ColorDrawable(
                            Color.parseColor(
                                    settings.getSearchBarColor()
                            )
                    )
            );

            ViewUtils.INSTANCE.setTextOrHide(
                    activity.getToolbarBinding().title,
                    settings.getHomeTitle()
            );

            // The top and bottom images go through custom bitmap targets that hide their view when
            // a load fails; the background image loads straight into its ImageView.
            Glide.with(this.activity.getApplicationContext())
                    .asBitmap()
                    .load(settings.getHomeTopImage())
                    .into(new TopImageTarget(activity));

            Glide.with(activity.getApplicationContext())
                    .load(settings.getHomeBackgroundImage())
                    .into(MainActivity.getBinding(activity).contentHome.mainBackgroundImage);

            Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(settings.getHomeBottomImage())
                    .into(new BottomImageTarget(activity));
            Log.i("Quillon", "MainActivity settings.homeBottomImageLink: " + settings.getHomeBottomImageLink());

            // The bottom image link feeds the first banner, and the top image link feeds the
            // second.
            MainActivity.bindFirstBanner(activity, settings.getHomeBottomImageLink());
            MainActivity.bindSecondBanner(activity, settings.getHomeTopImageLink());
            // Syncing starts only after the settings are applied: a repository sync, the main and
            // visits sync services, and one JobIntentService job with job id 2 and an empty
            // intent.
            activity.getRepository().syncData();
            MainSyncService.Starter.enqueue(activity);
            MyVisitsSyncService.companion.start(activity);
            JobIntentService.enqueueWork(activity, AbstractSyncService.class, 2, new Intent());

            // Progress bar and its description are hidden together once settings are applied,
            // and both shown when data is null.
            MainActivity.getBinding(activity).contentHome.progressBar.setVisibility(
                    View.GONE);
            MainActivity.getBinding(activity).contentHome.progressDescription.setVisibility(
                    View.GONE);
        } else {
            MainActivity.getBinding(activity).contentHome.progressBar.setVisibility(
                    View.VISIBLE);
            MainActivity.getBinding(activity).contentHome.progressDescription.setVisibility(View.VISIBLE);
        }
    }

}
