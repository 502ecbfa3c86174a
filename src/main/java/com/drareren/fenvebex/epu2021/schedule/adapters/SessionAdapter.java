/*
 * Lists program sessions. Each row inflates an ItemProgramBinding and binds it through
 * SessionViewHolder, while DiffListAdapter supplies list storage and diffing.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramBinding;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

public final class SessionAdapter extends DiffListAdapter<Session,SessionViewHolder> {


    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        ItemProgramBinding binding = ItemProgramBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SessionViewHolder(binding);
    }
}
