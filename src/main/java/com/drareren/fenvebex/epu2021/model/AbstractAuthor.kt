/*
 * A Realm-stored link to a co-author's id that can also be passed as a Parcelable, with authorId
 * as the only value written.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Link from an abstract to one of its co-authors (an AbstractTag).
 */
open class AbstractAuthor(
    @SerializedName("Id")
    open var authorId: Int? = null
) : RealmObject(), Parcelable {

    /**
     * Reads back what writeValue wrote, so a null id stays null, and the safe cast keeps a non-Int
     * value from throwing.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(authorId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AbstractAuthor> {
        override fun createFromParcel(parcel: Parcel): AbstractAuthor = AbstractAuthor(parcel)

        override fun newArray(size: Int): Array<AbstractAuthor?> = arrayOfNulls(size)
    }
}
