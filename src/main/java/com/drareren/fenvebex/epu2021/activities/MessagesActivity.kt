/*
 * Shows the message list in a RecyclerView with pull-to-refresh, reading items from the repository
 * inherited from BaseNavActivity. On create it subscribes to a topic named by the activity title,
 * marks all messages read and loads the list with refresh; each later swipe reloads the same way.
 * It declares no sync categories and leaves the navigation hooks empty.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityMessagesBinding
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.schedule.adapters.MessageAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration

class MessagesActivity : BaseNavActivity() {
    private lateinit var binding: ActivityMessagesBinding
    /**
     * Created with the activity and attached in onCreate; loadMessages feeds it new items.
     */
    private val adapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository.subscribeToTopic(title as String)
        repository.markAllMessagesRead()

        binding.apply {
            recyclerViewMessages.adapter = adapter
            ViewUtils.addDecorationOnce(recyclerViewMessages, DividerItemDecoration(null, null))
            swipeRefreshLayout.setOnRefreshListener { loadMessages(true) }
        }

        loadMessages(true)
    }

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) { }

    override fun getSyncServices(): Array<SyncCategory>? = null

    override fun getPageType(): Screen = Screen.VIEWER

    override fun onActionSelected(view: View) { }

    /**
     * Both callers pass true, so each load asks for fresh data.
     */
    private fun loadMessages(isRefresh: Boolean) {
        repository.loadItems(isRefresh) {
            // The spinner stays on only while the status is LOADING, and the adapter receives
            // it.data for every status delivered.
            binding.swipeRefreshLayout.isRefreshing = it.status == ResourceStatus.LOADING
            adapter.replaceItems(it.data)
        }
    }
}
