package com.drareren.fenvebex.epu2021.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.list.decor.VerticalSpacingDecoration;
import app.view.ViewExtensionsKt;

import com.google.firebase.firestore.y;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.ChatActivity;
import com.drareren.fenvebex.epu2021.contacts.ContactRepository;
import com.drareren.fenvebex.epu2021.databinding.FragmentListWithSearchBinding;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.repository.networking.Conversation;
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment;
import com.drareren.fenvebex.epu2021.ui.listing.base.ItemClickEvent;
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter;
import com.fenvebex.key4eventslibs.widgets.search.SearchView;

import e.h.e.a;

import i.e0.g_2;
import i.t;
import i.z.b.q;
import i.z.c.j_2;
import i.z.c.k_2;
import i.z.c.l_2;

import java.util.ArrayList;
import java.util.List;

public final class ConversationListFragment extends BaseBindingFragment<FragmentListWithSearchBinding> {

    private y conversationsRegistration;
    private y contactsRegistration;
    private ConversationAdapter adapter = new ConversationAdapter();
    private List<Conversation> conversations = new ArrayList<>();
    private List<Contact> contacts = new ArrayList<>();

    public ConversationListFragment() {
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
        final List<Conversation> filtered = new ArrayList<>();
        for (final var conversation : conversations) {
            for (final var contact : contacts) {
                // Matches case-insensitively on the contact's full name, then checks the contact's
                // auth id is one of the conversation's members.
                if (g_2.C(contact.getFullName(), query, true) &&
                        conversation.getMemberIds().contains(contact.getAuthId())) {
                    filtered.add(conversation);
                    break;
                }
            }
        }
        return filtered;
    }

    private void loadContacts() {
        // The refresh indicator stays on until the conversation handler receives its first list.
        getBinding().refreshLayout.setRefreshing(true);
        // Conversations are only observed after contacts arrive, because filtering and the adapter
        // need the contact list.
        contactsRegistration = ContactRepository.INSTANCE.observeContacts(new ContactsLoadedHandler(this));
    }

    private void setupRecycler(final View view) {
        adapter.setOnItemClickListener(new ConversationClickHandler(view));
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.h(new VerticalSpacingDecoration(M().getDimension(R.dimen.divider_size),
                a.d(view.getContext(), R.color.divider_color)));
        // A pull to refresh registers a new contacts listener and overwrites the stored
        // registration without removing the previous one.
        getBinding().refreshLayout.setOnRefreshListener(this::loadContacts);
    }

    private void setupSearch() {
        final SearchView searchView = getBinding().listWithSearchSearchView;
        ViewExtensionsKt.configure(searchView);
        getBinding().listWithSearchSearchView.setOnSearchListener(new OnSearchListenerAdapter() {
            @Override
            public void onSearch(String text) {
                k_2.e(text, "text");
                // The search filters the latest loaded lists, so results reflect whatever the
                // listeners last delivered.
                adapter.replaceItems(filterConversations(text));
            }

            @Override
            public void onSearchCleared() {
                // Clearing the search restores the full unfiltered list.
                adapter.replaceItems(conversations);
            }
        });
    }

    @Override
    public void onViewReady(final View view) {
        k_2.e(view, "view");

        // Search and recycler are wired before loading starts, so the first results have an
        // adapter to land in.
        setupSearch();
        setupRecycler(view);
        loadContacts();
    }

    @Override
    public void u0() {
        // Both listeners are removed here so callbacks stop before the fragment is destroyed;
        // either may still be null if loading never got that far.
        if (contactsRegistration != null) {
            contactsRegistration.remove();
        }
        if (conversationsRegistration != null) {
            conversationsRegistration.remove();
        }
        super.u0();
    }

    static final class BindingInflater extends j_2 implements q<LayoutInflater, ViewGroup, Boolean, FragmentListWithSearchBinding> {
        public static final BindingInflater INSTANCE = new BindingInflater();

        BindingInflater() {
            super(3, FragmentListWithSearchBinding.class, "inflate",
                    "inflate(Landroid/view/LayoutInflater;" +
                            "Landroid/view/ViewGroup;Z)" +
                            "Lcom/drareren/fenvebex/epu2021/databinding/FragmentListWithSearchBinding;",
                    0);
        }

        @Override
        public FragmentListWithSearchBinding b(LayoutInflater p1, ViewGroup p2, Boolean p3) {
            return FragmentListWithSearchBinding.inflate(p1, p2, p3);
        }
    }

    /**
     * Stores the loaded contacts and starts listening to the conversations.
     */
    static final class ContactsLoadedHandler extends l_2 implements i.z.b.l_2<List<? extends Contact>, t> {
        final ConversationListFragment fragment;

        ContactsLoadedHandler(final ConversationListFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        @Override
        public t d(List<? extends Contact> contacts) {
            onLoaded((List) contacts);
            return t.a;
        }

        public final void onLoaded(List<Contact> contacts) {
            k_2.e(contacts, "contacts");

            fragment.contacts = contacts;
            // Every contacts update starts another conversations listener and replaces the stored
            // registration, so only the latest one is removed later.
            fragment.conversationsRegistration =
                    ContactRepository.INSTANCE.observeConversations(new ConversationsLoadedHandler(fragment, contacts));
        }
    }

    /**
     * Shows the loaded conversations and ends the refresh indicator.
     */
    static final class ConversationsLoadedHandler extends l_2 implements i.z.b.l_2<List<? extends Conversation>, t> {
        final ConversationListFragment fragment;
        final List<Contact> contacts;

        ConversationsLoadedHandler(final ConversationListFragment fragment, final List<Contact> contacts) {
            super(1);
            this.fragment = fragment;
            this.contacts = contacts;
        }

        @Override
        public t d(List<? extends Conversation> it) {
            onLoaded((List) it);
            return t.a;
        }

        public final void onLoaded(List<Conversation> it) {
            k_2.e(it, "it");

            fragment.conversations = it;
            // The contacts captured when this listener was created are handed to the adapter, not
            // the fragment's current list.
            fragment.adapter.setContacts(contacts);
            fragment.adapter.replaceItems(it);
            // Touches the binding, so this callback must only run while the view exists.
            fragment.getBinding().refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the chat screen for the clicked conversation.
     */
    static final class ConversationClickHandler extends l_2 implements i.z.b.l_2<ItemClickEvent<Conversation>, t> {
        final View view;

        ConversationClickHandler(final View view) {
            super(1);
            this.view = view;
        }

        @Override
        public t d(ItemClickEvent<Conversation> itemClicked) {
            onItemClicked(itemClicked);
            return t.a;
        }

        public final void onItemClicked(ItemClickEvent<Conversation> itemClicked) {
            k_2.e(itemClicked, "itemClicked");

            final var launcher = ChatActivity.Companion;
            Context context = view.getContext();
            k_2.d(context, "view.context");
            // Uses the clicked view's context to start the chat screen for that conversation.
            launcher.startWithConversation(context, itemClicked.getItem());
        }
    }
}
