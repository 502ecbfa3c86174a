/*
 * Fills a schedule row with the time span, the title and a comma-separated list of speaker names.
 * Each name is a tappable link that opens that speaker's faculty profile through Navigator. The
 * adapter uses getBinding to wire the row's buttons, while bind handles the text and spans.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemPresentationBinding;
import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

/*
    A click on a speaker name opens the faculty member profile.
 */
public final class PresentationViewHolder extends BaseViewHolder<Presentation> {

    private final ItemPresentationBinding binding;

    public PresentationViewHolder(@NonNull ItemPresentationBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bind(@NonNull Presentation item) {
        // A null formatted start time adds nothing, so the field may begin with the end time or
        // stay empty.
        String startTime = DateFormatter.INSTANCE.format(item.getIntervention().getStartTime(), DateFormatter.DateFormat.kk_mm, DateFormatter.DateFormat.HH_mm);
        String timeValue = "";
        if (startTime != null) {
            timeValue += startTime;
        }
        String endTime = DateFormatter.INSTANCE.format(item.getIntervention().getEndTime(), DateFormatter.DateFormat.kk_mm, DateFormatter.DateFormat.HH_mm);
        if (endTime != null) {
            // The end time goes on a second line, so a start of 09:00 and an end of 09:30 show as
            // two lines.
            timeValue += "\n" + endTime;
        }

        binding.startTime.setText(timeValue);

        binding.title.setText(item.getIntervention().getTitle());

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        if (item.getSpeakers() != null) {
            int index = 0;
            for (final FacultyMember speaker : item.getSpeakers()) {
                // The separator depends on the speaker's place in the list, because index counts
                // every speaker, whether named or not.
                if (index != 0) {
                    spanBuilder.append(", ");
                }
                // Both names give "Last, First". With one part empty, only the other is used. With
                // both empty, the result is null and the speaker gets no text or link.
                String fullName = (TextUtils.isEmpty(speaker.getFirstName()) || TextUtils.isEmpty(speaker.getLastName())
                        ? !TextUtils.isEmpty(speaker.getFirstName()) ? speaker.getFirstName() :
                        !TextUtils.isEmpty(speaker.getLastName()) ? speaker.getLastName() : null
                        : String.format("%s, %s", speaker.getLastName(), speaker.getFirstName()));
                if (fullName != null) {
                    spanBuilder.append(fullName);
                    // The span covers only the name just appended. After "Doe, Jane" (9 chars)
                    // plus ", ", appending "Roe, Max" gives a span from 11 to 19. Exclusive ends
                    // keep later text out of the span.
                    spanBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NotNull View widget) {
                            Navigator.INSTANCE.openFacultyDetails(itemView.getContext(), speaker);
                        }

                        @Override
                        public void updateDrawState(@NotNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Removes the default link underline and keeps the rest of the link
                            // styling.
                            ds.setUnderlineText(false);
                        }
                    }, spanBuilder.length() - fullName.length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index++;
            }
        }
        final int color = Color.parseColor("#683BA2");
        binding.fullNamePresentation.setTextColor(color);
        binding.fullNamePresentation.setText(spanBuilder);

        // Without LinkMovementMethod, the text view would not pass taps on to the ClickableSpans.
        binding.fullNamePresentation.setMovementMethod(LinkMovementMethod.getInstance());

        ViewUtils.INSTANCE.hideEmptyTextViews(binding.title, binding.fullNamePresentation);

    }

    public final ItemPresentationBinding getBinding() {
        return binding;
    }
}
