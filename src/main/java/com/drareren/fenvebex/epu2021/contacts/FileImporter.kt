/*
 * Uploads a file through the given repository and reduces its status updates to one boolean
 * result.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.drareren.fenvebex.epu2021.repository.ContentRepository;

import java.io.File;

object FileImporter {
    fun importFile(repo: ContentRepository, file: File, callback: (Boolean) -> Unit) {
        repo.uploadFile(file, ResultCallback(callback))
    }
}
