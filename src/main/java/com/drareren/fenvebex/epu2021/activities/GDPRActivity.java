/*
 * Consent screen that shows the privacy text from loaded settings in a collapsible web view and
 * lets the user tick an image-based checkbox. The accept button records consent and opens the next
 * screen, but only once the box is ticked. onCreate inflates the binding, wires the click
 * listeners, then requests settings, and the settings callback fills the web view when the
 * repository answers. Two boolean fields hold the expanded and ticked states, and the accept
 * listener reads the ticked one to decide whether to go on.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity;
import com.drareren.fenvebex.epu2021.activities.base.Screen;
import com.drareren.fenvebex.epu2021.binding.GdprBinding;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.contacts.OptionalSetting;
import com.drareren.fenvebex.epu2021.contacts.PlainHtml;
import com.drareren.fenvebex.epu2021.contacts.RequirementLevel;

import app.view.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

/**
 * Accepting GDPR screen
 */
public final class GDPRActivity extends BaseNavActivity {
    /**
     * View binding
     */
    private GdprBinding binding;

    /**
     * Private policy show switch
     */
    private boolean privacyExpanded;

    /**
     * Private policy accept switch
     */
    private boolean privacyChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initViews and loadContent run, because the listeners and
        // the settings callback both read it.
        binding = GdprBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        loadContent();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public SyncCategory[] getSyncServices() {
        return null;
    }

    @Override
    public Screen getPageType() {
        return Screen.GDPR;
    }

    @Override
    public void onActionSelected(View view) {

    }

    private void initViews() {
        // The privacy text starts collapsed; the first dropDown tap expands it and turns the arrow
        // to point up.
        ViewExtensionsKt.setGone(binding.privacyContent);
        binding.dropDown.setOnClickListener(view -> {
            if (privacyExpanded) {
                privacyExpanded = false;
                binding.dropDown.setImageResource(R.drawable.ic_arrow_down);
                ViewExtensionsKt.setGone(binding.privacyContent);
            } else {
                privacyExpanded = true;
                binding.dropDown.setImageResource(R.drawable.ic_arrow_up);
                ViewExtensionsKt.setVisible(binding.privacyContent);
            }
        });

        // The checkbox is an image, so on each tap its drawable is swapped by hand to match the
        // flag.
        binding.privacyCheck.setOnClickListener(view -> {
            if (privacyChecked) {
                privacyChecked = false;
                binding.privacyCheck.setImageResource(R.drawable.ic_privacy_uncheck);
            } else {
                privacyChecked = true;
                binding.privacyCheck.setImageResource(R.drawable.ic_privacy_check);
            }
        });

        binding.acceptButton.setOnClickListener(view -> {
            // Taps are ignored until the box is ticked.
            if (privacyChecked) {
                getPreferences().setGdprData("gdpr");
                // With no login requirement, the main screen opens and this activity finishes at
                // once. Otherwise Navigator chooses between the main and login screens and closes
                // this screen through FinishAction.
                if (OptionalSetting.INSTANCE.getRequirement() == RequirementLevel.NONE) {
                    Navigator.INSTANCE.openMain(this);
                    finish();
                } else {
                    Navigator.INSTANCE.openMainOrLogin(this, new FinishAction());
                }
            }
        });
    }

    /**
     * Callback passed to Navigator that closes this consent screen when it is invoked.
     */
    private final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
        FinishAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            finishActivity();
            return Unit.INSTANCE;
        }

        public final void finishActivity() {
            finish();
        }
    }

    private void loadContent() {
        getRepository().loadSettings(new SettingsCallback());
    }

    private final class SettingsCallback extends Lambda<Unit> implements
            Function1<ApiDefaults<? extends Settings>, Unit> {
        SettingsCallback() {
            super(1);
        }

        @Override
        public Unit invoke(ApiDefaults<? extends Settings> o) {
            renderContent(o);
            return Unit.INSTANCE;
        }

        public final void renderContent(ApiDefaults<? extends Settings> it) {
            PlainHtml html = new PlainHtml();
            Settings settings = it.getData();
            // When the settings data is null, PlainHtml is given a null text.
            html.setText(settings == null ? null : settings.getPrivacyText());
            String htmlContent = html.toHtml();

            // The client receives the activity only through a weak reference.
            binding.privacyContent.setWebViewClient(new WeakWebViewClient(new WeakReference<>(GDPRActivity.this)));
            // No base URL is given, and the content is declared as UTF-8 HTML.
            binding.privacyContent.loadDataWithBaseURL(null, htmlContent,
                    "text/html; charset=utf-8", "utf-8", null);
        }
    }
}
