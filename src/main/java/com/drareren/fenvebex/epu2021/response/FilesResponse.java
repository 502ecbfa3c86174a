/*
 * Holds the document list that getAttendee returns under the JSON name Files; Gson fills the
 * field, and getFiles casts it to List<DocumentItem> without copying.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;
import com.drareren.fenvebex.epu2021.model.DocumentItem;

import java.util.List;

public final class FilesResponse {
    @SerializedName("Files")
    private List<? extends DocumentItem> files;

    @SuppressWarnings("unchecked")
    public final List<DocumentItem> getFiles() {
        return (List<DocumentItem>) files;
    }

    public final void setFiles(List<? extends DocumentItem> files) {
        this.files = files;
    }
}
