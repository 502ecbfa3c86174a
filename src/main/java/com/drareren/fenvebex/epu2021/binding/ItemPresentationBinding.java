/*
 * Inflates or wraps the item_presentation layout and exposes two buttons and three
 * AppCompatTextView fields for one presentation entry. inflate resolves the root against the given
 * parent without attaching it, attaches it only on request and hands it to bind. bind checks
 * buttonAbstract, buttonAskQuestion, textViewFullNamePresentation, textViewStartTime and
 * textViewTitle in that order, stopping at the first absent id. It then throws a
 * NullPointerException with that resource name, so a returned binding never has a null field.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemPresentationBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button abstractButton;

    public final Button askQuestionButton;

    /**
     * Typed as AppCompatTextView; a view of another class under textViewFullNamePresentation makes
     * bind throw ClassCastException at the assignment.
     */
    public final AppCompatTextView fullNamePresentation;

    /**
     * Found under textViewStartTime.
     */
    public final AppCompatTextView startTime;

    /**
     * Found under textViewTitle.
     */
    public final AppCompatTextView title;

    private ItemPresentationBinding(LinearLayout rootView, Button abstractButton,
                                    Button askQuestionButton, AppCompatTextView fullNamePresentation,
                                    AppCompatTextView startTime, AppCompatTextView title) {
        this.rootView = rootView;
        this.abstractButton = abstractButton;
        this.askQuestionButton = askQuestionButton;
        this.fullNamePresentation = fullNamePresentation;
        this.startTime = startTime;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemPresentationBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToRoot) {
        // false keeps the returned view the root, which bind casts. A true attachToRoot with a
        // null parent throws NullPointerException in addView.
        View root = inflater.inflate(R.layout.item_presentation, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPresentationBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // The success path returns inside this block, so leaving it by break always leads to the
        // throw with id set to the failing lookup.
        missingId: {
            id = R.id.buttonAbstract;
            // findViewById is generic: a non-null view of another class under this id throws
            // ClassCastException here, whereas an absent one gives null and takes the break.
            Button abstractButton = rootView.findViewById(id);
            if (abstractButton == null) {
                break missingId;
            }

            id = R.id.buttonAskQuestion;
            Button askQuestionButton = rootView.findViewById(id);
            if (askQuestionButton == null) {
                break missingId;
            }

            id = R.id.textViewFullNamePresentation;
            AppCompatTextView fullNamePresentation = rootView.findViewById(id);
            if (fullNamePresentation == null) {
                break missingId;
            }

            id = R.id.textViewStartTime;
            AppCompatTextView startTime = rootView.findViewById(id);
            if (startTime == null) {
                break missingId;
            }

            // The id name textViewTitle also appears in item_program. Each lookup searches only
            // this root, so the two layouts don't interfere.
            id = R.id.textViewTitle;
            AppCompatTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // five lookups have succeeded.
            return new ItemPresentationBinding((LinearLayout) rootView, abstractButton,
                    askQuestionButton, fullNamePresentation, startTime, title);
        }
        // If both buttons exist but textViewStartTime and textViewTitle are absent, the earlier
        // lookup fails first and the message ends in ":id/textViewStartTime".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
