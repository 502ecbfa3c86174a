/*
 * Fills one row of a conversation list: bind picks an icon and title from the conversation type,
 * builds a one-line preview of the last message, and sets bold or normal text by seen state. Names
 * come from ContactCache, and "me" is the contact in SelectedContactHolder, except for the seen
 * check, which uses the signed-in FirebaseAuth uid. Both must be set before bind runs.
 */
package com.drareren.fenvebex.epu2021.conversations

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.binding.ConversationItemBinding
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache
import com.drareren.fenvebex.epu2021.repository.networking.Conversation
import com.drareren.fenvebex.epu2021.repository.networking.SelectedContactHolder
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder

class ConversationViewHolder(private val binding: ConversationItemBinding): BaseViewHolder<Conversation>(binding) {

    /**
     * Runs for every item shown, including recycled rows, so each view property that varies is set
     * on every call.
     */
    override fun bind(item: Conversation) {
        binding.threadTypeImage.setImageResource(iconRes(item))
        binding.nameText.text = title(item)
        binding.messageText.text = previewText(item)
        updateSeenStyle(item)
    }

    private fun title(conversation: Conversation): String {
        return if (isPrivateConversation(conversation)) privateTitle(
            conversation
        ) else groupTitle(conversation)
    }

    /**
     * Takes the first member key that is not the current contact and looks up its full name in the
     * cache. It gives an empty string when there is no other member or that contact is not cached;
     * for example, members {me, u7} with u7 absent from ContactCache yields "".
     */
    private fun privateTitle(conversation: Conversation): String {
        return conversation
            .members
            .keys
            .filter { it != currentUser().authId }
            .firstOrNull()
            ?.let { id ->
                ContactCache.contacts.firstOrNull { it.authId == id }
            }
            ?.fullName
            .orEmpty()
    }

    /**
     * Lists only cached contacts whose authId is in memberIds, in cache order, so uncached members
     * are left out and the current contact is included if cached, e.g. "Ana, Ben".
     */
    private fun groupTitle(conversation: Conversation): String {
        return ContactCache.contacts
            .filter { conversation.memberIds.contains(it.authId) }
            .map { it.fullName }
            .joinToString(", ")
    }

    /**
     * Without a lastMessage the conversation counts as not sent by me and shows no preview.
     */
    private fun previewText(conversation: Conversation): String? {
        return if (isSentByMe(conversation)) previewFromMe(conversation) else previewFromOthers(conversation)
    }
    private fun imagePreviewWithSender(conversation: Conversation): String {
        // The whole resource string is lowercased, then prefixed with the last message's sender
        // name.
        return "${conversation.lastMessage?.fullName} ${itemView.context.getString(R.string.sent_a_photo).lowercase()}"
    }
    private fun ownImagePreview(): String {
        return "You ${itemView.context.getString(R.string.sent_a_photo).lowercase()}"
    }
    /**
     * A null or unrecognised message type falls through to the plain text preview.
     */
    private fun previewFromOthers(conversation: Conversation): String? {
        return when (conversation.lastMessage?.type) {
            "image" -> {
                imagePreviewWithSender(conversation)
            }

            "welcomeGroup" -> {
                addedToGroupText()
            }

            else -> {

                textPreview(
                   conversation
                )

            }
        }
    }
    private fun previewFromMe(conversation: Conversation): String? {
        return when (conversation.lastMessage?.type) {
            "image" -> {
                ownImagePreview()
            }

            "welcomeGroup" -> {
                createdGroupText()
            }

            else -> {
                ownTextPreview(
                    conversation
                )
            }
        }
    }
    private fun textPreview(conversation: Conversation): String? {
        val text = conversation.lastMessage?.text
        // A missing or empty text gives no preview (null) rather than a bare sender prefix.
        return if (text.isNullOrEmpty()) null else {
            // Private chats show the bare text, while other chats prefix the sender, e.g. "Ben:
            // hi".
            if (isDirectChat(conversation)) text else "${conversation.lastMessage?.fullName}: $text"
        }
    }
    private fun ownTextPreview(conversation: Conversation): String? {
        val text = conversation.lastMessage?.text
        return if (text.isNullOrEmpty()) null else "You: $text"
    }
    /**
     * Throws if no user is signed in. This Firebase uid, not the selected contact's authId, is
     * what isSeenBy is checked against.
     */
    private val currentUserId get() = FirebaseAuth.getInstance().currentUser!!.uid
    private fun iconRes(conversation: Conversation): Int {
        return if (isPrivateConversation(conversation)) R.drawable.ic_person else R.drawable.ic_group
    }
    private fun addedToGroupText(): String {
        return itemView.context.getString(R.string.added_to_a_group)
    }
    private fun createdGroupText(): String {
        return itemView.context.getString(R.string.created_a_new_group)
    }

    private fun isPrivateConversation(conversation: Conversation) =
        conversation.type == "private"

    private fun isSentByMe(conversation: Conversation) =
        conversation.lastMessage?.senderId == currentUser().authId || isWelcomeGroupCreator(
            conversation
        )

    /**
     * Throws if no contact has been selected, and every title and sender check depends on it.
     */
    private fun currentUser() = SelectedContactHolder.selectedContact!!

    private fun isWelcomeGroupCreator(conversation: Conversation): Boolean {
        return conversation.lastMessage?.type == "welcomeGroup" &&
                conversation.createdBy == currentUser().authId
    }

    /**
     * Same test as isPrivateConversation; here it decides whether the sender prefix is dropped.
     */
    private fun isDirectChat(conversation: Conversation) =
        conversation.type == "private"


    private fun updateSeenStyle(conversation: Conversation) {
        // A conversation without a last message counts as seen
        val isSeen = conversation.lastMessage?.isSeenBy(currentUserId) ?: true

        // Both branches set style and color, so a recycled row that was unread does not stay bold.
        val style = if (isSeen) Typeface.NORMAL else Typeface.BOLD
        val color = if (isSeen) R.color.defaultText else R.color.colorBlack

        // A null typeface keeps the view's default family and applies only the style.
        binding.nameText.setTypeface(null, style)
        binding.nameText.setTextColor(
            ContextCompat.getColor(itemView.context, color)
        )
        binding.messageText.setTypeface(null, style)
        binding.messageText.setTextColor(
            ContextCompat.getColor(itemView.context, color)
        )
    }

}
