package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A tag. In a session it refers to an entry of the tag table by id; the table entry carries the
 * referred id in tagId and the tag's name.
 */
open class Tag(
    @SerializedName("Id")
    open var id: Int? = null,
    @SerializedName("IdCategory")
    open var tagId: Int? = null,
    @SerializedName(value = "Label", alternate = ["Name"])
    open var name: String? = null
) : RealmObject(), Parcelable {

    /**
     * Same order as writeToParcel: id, tagId, name. Both ids go through readValue so a missing id
     * stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    /**
     * Only the resolved name is kept, whichever of "Label" or "Name" Gson filled it from.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(tagId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag = Tag(parcel)

        override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
    }
}
