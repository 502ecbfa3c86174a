package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ItemFacultyBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

/**
 * Binds one faculty member row: summary and enabled markers, logo, and display name.
 */
public final class SpeakerViewHolder extends BaseViewHolder<FacultyMember> {

    private final ItemFacultyBinding binding;

    public SpeakerViewHolder(@NonNull ItemFacultyBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(@NonNull FacultyMember item) {
        //handle with item summary
        ViewUtils.INSTANCE.setVisible(binding.layoutEntityUtil.noteIcon, item.hasBody());
        ViewUtils.INSTANCE.setVisible(binding.layoutEntityUtil.starIcon, item.isActive());

        // The placeholder shows while the logo loads, and stays when the load fails.
        Glide.with(itemView.getContext())
                .load(item.getLogoUrl())
                .placeholder(R.drawable.ic_faculty_details)
                .into(binding.imageViewFacultyImage);

        // Both names present gives "Last, First"; with only one present that name alone is shown,
        // and with neither the text is null so the view below can be hidden.
        binding.textViewFacultyFullName.setText(TextUtils.isEmpty(item.getFirstName()) || TextUtils.isEmpty(item.getLastName())
                ? !TextUtils.isEmpty(item.getFirstName()) ? item.getFirstName() :
                !TextUtils.isEmpty(item.getLastName()) ? item.getLastName() : null
                : String.format("%s, %s", item.getLastName(), item.getFirstName()));

        // Runs after setText, so a null name from the fallback chain hides the view.
        ViewUtils.INSTANCE.hideEmptyTextViews(binding.textViewFacultyFullName);
    }


}
