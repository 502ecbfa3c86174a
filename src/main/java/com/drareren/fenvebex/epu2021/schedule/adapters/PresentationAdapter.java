/*
 * Binds schedule presentations to rows and wires two optional callbacks, one for asking a question
 * about a presentation and one for opening an intervention's abstract. The listeners are set after
 * construction and are read twice: at bind time for button visibility and again at click time. For
 * each row, the repository decides whether the abstract button shows.
 */
package com.drareren.fenvebex.epu2021.schedule.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drareren.fenvebex.epu2021.binding.ItemPresentationBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PresentationAdapter extends DiffListAdapter<Presentation,PresentationViewHolder> {


    /**
     * Null until setPresentationListener is called. While it is null, the question button is
     * hidden and its clicks do nothing.
     */
    private Function1<? super Presentation, Unit> presentationListener;
    private Function1<? super Intervention, Unit> interventionListener;
    /**
     * Consulted on every bind to decide whether the abstract button shows.
     */
    private final ContentRepository repository;

    public PresentationAdapter(ContentRepository repo) {
        super();
        this.repository = repo;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(@NonNull PresentationViewHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        // Visibility follows the listener as it is at bind time, so rows bound before the listener
        // is set stay hidden until they are bound again.
        ViewUtils.INSTANCE.setVisible(holder.getBinding().askQuestionButton, presentationListener != null);


        // The row's position is read when clicked, so a row that a diff moved without binding it
        // again still gives its own item.
        holder.getBinding().askQuestionButton.setOnClickListener(v -> {
            if (presentationListener != null) {
                presentationListener.invoke(getItems().get(holder.getBindingAdapterPosition()));
            }
        });

        holder.getBinding().abstractButton.setOnClickListener(v -> {
            if (interventionListener != null) {
                interventionListener.invoke(getItems().get(holder.getBindingAdapterPosition()).getIntervention());
            }
        });

        // the abstract button is only shown for presentation numbers the repository knows
        final String number = getItems().get(position).getIntervention().getNumber();
        // A missing number, or one that does not parse as an integer, reaches the repository as
        // null: "12" becomes 12, and "12a" becomes null.
        boolean known = repository.isKnownPresentationId(number != null ? StringsKt.toIntOrNull(number) : null);
        ViewUtils.INSTANCE.setVisible(holder.getBinding().abstractButton, known);

    }

    @NonNull
    @Override
    public PresentationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPresentationBinding binding = ItemPresentationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PresentationViewHolder(binding);
    }

    public void setInterventionListener(@NonNull Function1<? super Intervention, Unit> listener) {
        this.interventionListener = listener;

    }

    public void setPresentationListener(@NonNull Function1<? super Presentation, Unit> listener) {
        this.presentationListener = listener;
    }


}
