/*
 * Stores one session link of a faculty member as a Realm row without a primary key: the session
 * id, the member's position there and a sort index, read from JSON by Gson. It is Parcelable, and
 * the Parcel constructor reads the three values in the same order writeToParcel writes them.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Link from a faculty member to a session, with the role held there (chair, speaker).
 */
open class FacultySession(
    @SerializedName("Id")
    open var sessionId: String? = null,
    @SerializedName("Position")
    open var position: String? = null,
    @SerializedName("Order")
    open var sortIndex: Int? = null
) : RealmObject(), Parcelable {

    /**
     * The order is session id, position, then sort index, matching writeToParcel. The index goes
     * through readValue so that a missing Order stays null instead of becoming 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(position)
        // writeValue keeps a null sortIndex distinguishable from 0, which writeInt could not.
        parcel.writeValue(sortIndex)
    }

    override fun describeContents(): Int = 0

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FacultySession> {
        override fun createFromParcel(parcel: Parcel): FacultySession = FacultySession(parcel)

        override fun newArray(size: Int): Array<FacultySession?> = arrayOfNulls(size)
    }
}
