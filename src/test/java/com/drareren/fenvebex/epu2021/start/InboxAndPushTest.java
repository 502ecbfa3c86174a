/*
 * Checks how the inbox and push messages are handled against the test backend. The inbox test
 * loads messages into Realm through the repository, opens MessagesActivity and waits for the
 * messages to be marked read. The push test calls the messaging service's callbacks directly. It
 * reads the posted notifications and their content intents from the shadow NotificationManager and
 * expects a new token to reach the server's install list.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.activities.MessagesActivity;
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity;
import com.drareren.fenvebex.epu2021.model.InboxItem;
import com.drareren.fenvebex.epu2021.services.K4FirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

/** J8 inbox and J9 push messages. */
public class InboxAndPushTest extends BackendTest {

    /**
     * True when no stored inbox item is unread; an empty inbox also counts as all read, which is
     * why the inbox test checks the count first.
     */
    private boolean allRead() {
        for (InboxItem item : Realm.getDefaultInstance().where(InboxItem.class).findAll()) {
            if (!item.isRead()) return false;
        }
        return true;
    }

    @Test
    public void j8_theInboxListsTheBackendsMessagesAndMarksThemRead() throws Exception {
        signIn("5f1c0a9e7b3d4c2a");
        // Loads the signed-in user's messages into Realm; the test then waits for the two that the
        // backend holds.
        repository().loadItems(true, r -> null);
        waitFor(() -> Realm.getDefaultInstance().where(InboxItem.class).findAll().size() == 2);
        // At least one message starts unread, so the later wait shows that the screen marks them.
        assertTrue(!allRead());

        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerViewMessages);
        // Both messages must be shown before their text and read state are checked.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Welcome to EPU 2021! The opening plenary starts at 9:00 in Room A.",
                ((TextView) list.getChildAt(0).findViewById(R.id.textViewMessage)).getText().toString());
        // Marking messages read is asynchronous, so the test waits instead of asserting.
        waitFor(this::allRead);
    }

    @Test
    public void j9_pushMessagesPostNotificationsAndANewTokenIsSentOn() throws Exception {
        K4FirebaseMessagingService service = Robolectric.buildService(K4FirebaseMessagingService.class).create().get();
        NotificationManager manager = app().getSystemService(NotificationManager.class);

        // A data-only message with a text is posted on the standard channel and opens the home
        // screen.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "Workshop moved").build());
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification inbox = shadowOf(manager).getNotification(0);
        assertEquals("standard-messages-channel", inbox.getChannelId());
        assertEquals("Workshop moved", inbox.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        Intent opens = shadowOf(inbox.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The pushed message is also expected in the inbox store, which then holds two items.
        assertEquals(2, Realm.getDefaultInstance().where(InboxItem.class).findAll().size());

        // A message with a conversation id is handled as a chat, and its notification is keyed by
        // the hash of that id, so the same conversation always maps to the same notification id.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("senderId", "u2")
                .addData("conversationId", "c1").setNotification("Bob", "Hello").build());
        // This is read without a wait, so the chat notification must already be posted when
        // onMessageReceived returns.
        Notification chat = shadowOf(manager).getNotification("c1".hashCode());
        assertEquals("Bob", chat.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(NetworkingActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onNewToken("new-token");
        waitFor(() -> !server.getInstalls().isEmpty());
        // The install id is compared with the token Firebase reports, not with the string passed
        // to onNewToken.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.getInstalls().get(0).get("id"));
    }
}
