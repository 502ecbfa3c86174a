/*
 * Shows a mixed list of suggestions in a RecyclerView: Session, FacultyMember, Exhibitor and
 * ConferenceAbstract entries, plus Header rows. replaceItems swaps in a new list and either
 * refreshes everything or sends a diff. getItemViewType and onCreateViewHolder agree on a header
 * layout for view type 0 and an entry layout for type 1. onBindViewHolder shows each item's title
 * or name and sends a tap to the matching Navigator detail screen.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Session;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<? extends Object> items = new ArrayList<>();

    public final void replaceItems(List<? extends Object> newData) {
        if (newData.isEmpty()) {
            // An empty input becomes a single Header with empty text, so getItemCount returns 1,
            // not 0.
            items = Arrays.asList(new Header(""));
            notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Every old and new pair counts as the same item, so only areContentsTheSame
                    // tells entries apart. Differences then appear as changed rows, with inserts
                    // or removals where the sizes differ.
                    return true;
                }

                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newData.size();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Case-sensitive match on toString, so a row is redrawn only when its text
                    // form changes, for example Header("A") against Header("a").
                    return StringsKt.equals(
                            items.get(oldItemPosition).toString(),
                            newData.get(newItemPosition).toString(),
                            false
                    );
                }
            });

            // calculateDiff already ran against the old list above, so items must be reassigned
            // only after it returns.
            boolean wasEmpty = items.isEmpty();
            items = newData;

            // A previously empty list gets a full refresh instead of dispatching the diff.
            if (wasEmpty)
                notifyDataSetChanged();
            else
                diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes =
                viewType == 0
                        ? R.layout.item_suggestion_header
                        : R.layout.item_suggestion;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        view.setTag(Integer.valueOf(viewType));
        return new SuggestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get view type 0 and every other item gets 1, which must match the layout
        // choice in onCreateViewHolder.
        return !(items.get(position) instanceof Header) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the root view of both inflated layouts to be a TextView.
        TextView textView = (TextView) holder.itemView;
        Context context = holder.itemView.getContext();
        Object item = items.get(position);

        // Any item that is not one of the four model types is cast to Header, so the list may hold
        // only these five types.
        textView.setText(item instanceof Session ? ((Session) item).getTitle()
                : item instanceof FacultyMember ? ((FacultyMember) item).getDisplayName()
                : item instanceof Exhibitor ? ((Exhibitor) item).getName()
                : item instanceof ConferenceAbstract ? ((ConferenceAbstract) item).getTitle()
                : ((Header) item).getText());

        // Header rows also receive a listener, but a tap on one matches no branch and does
        // nothing.
        textView.setOnClickListener(view -> {
            if (item instanceof Session) {
                Navigator.INSTANCE.openProgramDetails(context, (Session) item);
            } else if (item instanceof FacultyMember) {
                Navigator.INSTANCE.openFacultyDetails(context, (FacultyMember) item);
            } else if (item instanceof Exhibitor) {
                Navigator.INSTANCE.openExhibitorDetails(context, (Exhibitor) item);
            } else if (item instanceof ConferenceAbstract) {
                Navigator.INSTANCE.openAbstractDetails(context, (ConferenceAbstract) item);
            }
        });
    }
}
