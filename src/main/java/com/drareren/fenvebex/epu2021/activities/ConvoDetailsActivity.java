/*
 * Shows a details screen whose layout toolbar serves as the action bar, titled from a string
 * resource and showing an up arrow. Selecting up finishes the activity.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ActivityConvoDetailsBinding;

/**
 * Activity responsible for presenting the details of a convo
 *
 */
public final class ConvoDetailsActivity extends AppCompatActivity {

    private ActivityConvoDetailsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityConvoDetailsBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        setTitle(getString(R.string.details));

        setSupportActionBar(binding.appToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu selection counts as handled, not only home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }
}
