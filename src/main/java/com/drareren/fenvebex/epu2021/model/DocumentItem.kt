package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A document of the attendee's file list. remoteDate is the server's version of the file; date is
 * the version that was downloaded and kept, set locally once a download has finished.
 */
open class DocumentItem(
    @PrimaryKey
    @SerializedName("Id")
    open var id: String? = null,
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Text")
    open var text: String? = null,
    @SerializedName("FileName")
    open var fileName: String? = null,
    @SerializedName("Url")
    open var url: String? = null,
    @SerializedName("Date")
    open var remoteDate: String? = null,
    open var date: String? = null
) : RealmObject(), Parcelable {

    /**
     * True while the kept copy is older than the server's version, or when none was kept yet.
     */
    fun needsUpdate(): Boolean = date != remoteDate

    /**
     * Reads the seven strings in the order writeToParcel writes them, so a change to one order
     * must be made in the other too.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the parcel constructor: id, title, text, fileName, url, remoteDate, date.
        // A null string is written as null and read back as null.
        listOf(id, title, text, fileName, url, remoteDate, date).forEach { parcel.writeString(it) }
    }

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocumentItem> {
        override fun createFromParcel(parcel: Parcel): DocumentItem = DocumentItem(parcel)

        override fun newArray(size: Int): Array<DocumentItem?> = arrayOfNulls(size)
    }
}
