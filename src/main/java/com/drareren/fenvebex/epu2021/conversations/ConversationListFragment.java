/*
 * Shows the user's conversations in a searchable list by chaining two listeners: contacts load
 * first, then conversations. onViewReady wires search, the recycler and pull-to-refresh, then
 * calls loadContacts. Each contacts update stores the contacts and replaces the conversations
 * listener. Each conversations update stores the list, pushes it to the adapter and stops the
 * refresh spinner. The stored conversations and contacts are shared state read by the search
 * filter, and onDestroy removes both listener registrations.
 */
package com.drareren.fenvebex.epu2021.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.list.decor.VerticalSpacingDecoration;

import com.google.firebase.firestore.ListenerRegistration;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.ChatActivity;
import com.drareren.fenvebex.epu2021.contacts.ContactRepository;
import com.drareren.fenvebex.epu2021.binding.ListWithSearchBinding;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.repository.networking.Conversation;
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment;
import com.drareren.fenvebex.epu2021.ui.listing.base.ItemClickEvent;
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ConversationListFragment extends BaseBindingFragment<ListWithSearchBinding> {

    /**
     * Live conversations listener, replaced on every contacts update so at most one stays
     * registered.
     */
    private ListenerRegistration conversationsRegistration;
    private ListenerRegistration contactsRegistration;
    private ConversationAdapter adapter = new ConversationAdapter();
    /**
     * Latest unfiltered conversations; search results are derived from it and onSearchClosed
     * restores it.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private List<Contact> contacts = new ArrayList<>();

    public ConversationListFragment() {
        // The singleton inflater builds the ListWithSearchBinding that the base class exposes
        // through getBinding.
        super(BindingInflater.INSTANCE);
    }

    /**
     * Filter the list of conversations by the specified input query.
     *
     * @param query the query by which to filter the list.
     *
     * @return the conversations with a member whose full name contains the query.
     */
    private List<Conversation> filterConversations(final String query) {
        // A conversation is kept when some contact's full name contains the query
        // case-insensitively and that contact's auth id is one of its members. The break stops it
        // being added twice. Example: query "an" with Anna (a1) and Dan (d2) keeps a conversation
        // with members [a1, d2] once. An empty query matches every name, so each conversation with
        // any known contact member is kept.
        final List<Conversation> filtered = new ArrayList<>();
        for (final var conversation : conversations) {
            for (final var contact : contacts) {
                if (StringsKt.contains(contact.getFullName(), query, true) &&
                        conversation.getMemberIds().contains(contact.getAuthId())) {
                    filtered.add(conversation);
                    break;
                }
            }
        }
        return filtered;
    }

    private void loadContacts() {
        // The spinner shown here is cleared only by ConversationsLoadedHandler once conversations
        // arrive.
        getBinding().refreshLayout.setRefreshing(true);
        // Removing the old registration first keeps repeated refreshes from stacking duplicate
        // contact listeners.
        if (contactsRegistration != null) {
            contactsRegistration.remove();
        }
        contactsRegistration = ContactRepository.INSTANCE.observeContacts(new ContactsLoadedHandler(this));
    }

    private void setupRecycler(final View view) {
        // The click handler keeps the root view to get a context for launching the chat screen.
        adapter.setOnSelectionListener(new ConversationClickHandler(view));
        getBinding().listRecyclerView.setAdapter(adapter);
        getBinding().listRecyclerView.addItemDecoration(new VerticalSpacingDecoration(getResources().getDimension(R.dimen.divider_size),
                ContextCompat.getColor(view.getContext(), R.color.divider_color)));
        // A pull to refresh replaces the contacts listener.
        getBinding().refreshLayout.setOnRefreshListener(this::loadContacts);
    }

    private void setupSearch() {
        getBinding().searchView.setOnSearchListener(new OnSearchListenerAdapter() {
            @Override
            public void onSearchTextChanged(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                // Filters the last loaded lists; the next conversations update calls replaceItems
                // with the full list whatever the search text is.
                adapter.replaceItems(filterConversations(text));
            }

            @Override
            public void onSearchClosed() {
                adapter.replaceItems(conversations);
            }
        });
    }

    @Override
    public void onViewReady(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Search and the adapter are wired before loading starts, so the first results land in a
        // ready list.
        setupSearch();
        setupRecycler(view);
        loadContacts();
    }

    @Override
    public void onDestroy() {
        // Both listeners are detached so no further callbacks reach this fragment.
        if (contactsRegistration != null) {
            contactsRegistration.remove();
        }
        if (conversationsRegistration != null) {
            conversationsRegistration.remove();
        }
        super.onDestroy();
    }

    /**
     * Function-object form of ListWithSearchBinding.inflate; the 3 passed to Lambda is its arity.
     */
    static final class BindingInflater extends Lambda<ListWithSearchBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, ListWithSearchBinding> {
        public static final BindingInflater INSTANCE = new BindingInflater();

        BindingInflater() {
            super(3);
        }

        @Override
        public ListWithSearchBinding invoke(LayoutInflater p1, ViewGroup p2, Boolean p3) {
            return ListWithSearchBinding.inflate(p1, p2, p3);
        }
    }

    /**
     * Stores the loaded contacts and starts listening to the conversations.
     */
    static final class ContactsLoadedHandler extends Lambda<Unit> implements Function1<List<? extends Contact>, Unit> {
        final ConversationListFragment fragment;

        ContactsLoadedHandler(final ConversationListFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        @Override
        public Unit invoke(List<? extends Contact> contacts) {
            // Raw cast bridges the wildcard list to the List<Contact> that onLoaded takes.
            onLoaded((List) contacts);
            return Unit.INSTANCE;
        }

        public final void onLoaded(List<Contact> contacts) {
            Intrinsics.checkNotNullParameter(contacts, "contacts");

            // Stored for filterConversations, which matches the query against these names and ids.
            fragment.contacts = contacts;
            // Every contacts update replaces the conversations listener.
            if (fragment.conversationsRegistration != null) {
                fragment.conversationsRegistration.remove();
            }
            fragment.conversationsRegistration =
                    ContactRepository.INSTANCE.observeConversations(new ConversationsLoadedHandler(fragment, contacts));
        }
    }

    /**
     * Shows the loaded conversations and ends the refresh indicator.
     */
    static final class ConversationsLoadedHandler extends Lambda<Unit> implements Function1<List<? extends Conversation>, Unit> {
        final ConversationListFragment fragment;
        final List<Contact> contacts;

        ConversationsLoadedHandler(final ConversationListFragment fragment, final List<Contact> contacts) {
            super(1);
            this.fragment = fragment;
            this.contacts = contacts;
        }

        @Override
        public Unit invoke(List<? extends Conversation> it) {
            onLoaded((List) it);
            return Unit.INSTANCE;
        }

        public final void onLoaded(List<Conversation> it) {
            Intrinsics.checkNotNullParameter(it, "it");

            // Kept so filtering and onSearchClosed work from the latest full list.
            fragment.conversations = it;
            fragment.adapter.setContacts(contacts);
            fragment.adapter.replaceItems(it);
            // Ends the refresh indicator that loadContacts turned on.
            fragment.getBinding().refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the chat screen for the clicked conversation.
     */
    static final class ConversationClickHandler extends Lambda<Unit> implements Function1<ItemClickEvent<Conversation>, Unit> {
        final View view;

        ConversationClickHandler(final View view) {
            super(1);
            this.view = view;
        }

        @Override
        public Unit invoke(ItemClickEvent<Conversation> itemClicked) {
            onItemClicked(itemClicked);
            return Unit.INSTANCE;
        }

        public final void onItemClicked(ItemClickEvent<Conversation> itemClicked) {
            Intrinsics.checkNotNullParameter(itemClicked, "itemClicked");

            // Starts the chat screen from the row view's context with the clicked conversation.
            final var launcher = ChatActivity.Companion;
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            launcher.startWithConversation(context, itemClicked.getItem());
        }
    }
}
