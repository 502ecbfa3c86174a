/*
 * Lists the available documents and opens the one the user taps through Navigator.openDocument.
 * onCreate first fills the adapter from the repository's stored documents inside withRealmAsync,
 * then asks the repository for the remote list through syncSignHash. Each callback from that
 * request sets the refresh spinner and replaces the adapter's items. Pulling to refresh repeats
 * the request.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.DocumentListBinding
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.response.FilesResponse
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.schedule.adapters.ContentAdapter
import com.drareren.fenvebex.epu2021.contacts.Navigator

class DocumentListActivity : BaseNavActivity() {

    private lateinit var binding: DocumentListBinding

    private val adapter = ContentAdapter()

    private fun loadDocuments() {
        repository.syncSignHash { result: ApiDefaults<FilesResponse?> ->
            binding.refreshLayout.isRefreshing = result.status == ResourceStatus.LOADING
            // A result without data, such as a loading or failed one, clears the list rather than
            // keeping the stored items.
            adapter.replaceItems(result.data?.files?.toList() ?: emptyList())
        }
    }

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocumentListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository.subscribeToTopic(title as String)

        binding.documentsRecyclerView.adapter = adapter
        repository.withRealmAsync {
            // Both this block and loadDocuments call replaceItems, so whichever finishes last
            // decides what the list shows.
            adapter.replaceItems(repository.getDocuments().toList())
        }
        adapter.setOnItemClickListener { item: DocumentItem, _: View, _: Int ->
            Navigator.openDocument(this, item.title ?: "", item)
        }
        binding.refreshLayout.setOnRefreshListener {
            loadDocuments()
        }
        loadDocuments()
    }

    override fun getPageType(): Screen {
        return Screen.VIEWER
    }

    override fun getSyncServices(): Array<SyncCategory>? {
        return arrayOf(SyncCategory.PDF_FILES)
    }

    override fun onActionSelected(mode: View) {
    }
}
