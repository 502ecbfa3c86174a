/*
 * Fills one program row for a session. The icons follow the item's extra-url and display flags.
 * Time, date, title, the type-and-theme line and room are then set, each hidden when empty. When
 * the session has a background color, it tints the type-and-theme line.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemProgramBinding;
import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.contacts.TextFormatter;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

public final class SessionViewHolder extends BaseViewHolder<Session> {

    private final ItemProgramBinding binding;

    public SessionViewHolder(@NonNull ItemProgramBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(@NonNull Session item) {

        ViewUtils.INSTANCE.setVisible(binding.entityUtil.noteIcon, item.hasExtraUrl());
        ViewUtils.INSTANCE.setVisible(binding.entityUtil.starIcon, item.isFlaggedForDisplay());

        // Start and end go on two lines with every colon turned into "h", so "09:00" and "10:30"
        // show as "09h00" and "10h30".
        ViewUtils.INSTANCE.setTextOrHide(binding.time, String.format("%s\n%s", item.getStartTime(), item.getEndTime()).replace(":", "h"));
        // Reformats the stored date from the YYYY_MM_DD pattern to the dd_MMM pattern.
        ViewUtils.INSTANCE.setTextOrHide(binding.date, DateFormatter.INSTANCE.format(item.getDate(), DateFormatter.DateFormat.YYYY_MM_DD, DateFormatter.DateFormat.dd_MMM));
        ViewUtils.INSTANCE.setTextOrHide(binding.title, item.getTitle());
        // The line under the title joins the session's type and theme, e.g. "Plenary, Heart failure".
        ViewUtils.INSTANCE.setTextOrHide(binding.description, TextFormatter.INSTANCE.join(item.getTypeLabel(), item.getThemeLabel()));


        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a non-empty
        // value must be a color string it accepts.
        if (!TextUtils.isEmpty(item.getBackgroundColor())) {
            binding.description.setTextColor(Color.parseColor(item.getBackgroundColor()));
        }
        ViewUtils.INSTANCE.setTextOrHide(binding.room, item.getRoom());

        // Runs after the color change as a final hide pass over title, description and room.
        ViewUtils.INSTANCE.hideEmptyTextViews(binding.title, binding.description, binding.room);

    }
}
