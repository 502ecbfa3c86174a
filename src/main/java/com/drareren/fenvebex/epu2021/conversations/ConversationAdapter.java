/*
 * List adapter for conversations that inflates one item binding per row and diffs updates with a
 * comparator keyed on the last message's timestamp. Contacts can be handed in through setContacts
 * and are kept in the adapter's field.
 */
package com.drareren.fenvebex.epu2021.conversations;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drareren.fenvebex.epu2021.binding.ConversationItemBinding;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.repository.networking.Conversation;
import com.drareren.fenvebex.epu2021.ui.listing.base.DefaultDiffComparator;
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ConversationAdapter extends DiffListAdapter<Conversation, ConversationViewHolder> {

    private List<Contact> contacts;

    public ConversationAdapter() {
        super();

        // Installs the timestamp comparator so every list update is diffed by last-message time
        // instead of full equality.
        setComparator(new ConversationDiffCallback());
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        final var binding = ConversationItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ConversationViewHolder(binding);
    }

    /**
     * Treats two conversations as unchanged when their last messages share the same timestamp.
     */
    public static final class ConversationDiffCallback extends DefaultDiffComparator<Conversation> {
        ConversationDiffCallback() {}

        @Override
        public boolean areContentsTheSame(final Conversation old, final Conversation aNew) {
            Intrinsics.checkNotNullParameter(old, "old");
            Intrinsics.checkNotNullParameter(aNew, "new");

            final var lastMessage = old.getLastMessage();
            final var timestamp = lastMessage == null ? null : lastMessage.getTimestamp();

            // With no old last message or timestamp the contents count as changed, so the row is
            // rebound; for example, old and new both without a last message still returns false.
            if (timestamp != null) {
                final var newLastMessage = aNew.getLastMessage();
                // A missing new last message yields a null argument, and equals then returns
                // false.
                return timestamp.equals(newLastMessage == null ? null : newLastMessage.getTimestamp());
            }

            return false;
        }
    }

    public final void setContacts(final List<Contact> newContacts) {
        Intrinsics.checkNotNullParameter(newContacts, "newContacts");

        contacts = newContacts;
    }
}
