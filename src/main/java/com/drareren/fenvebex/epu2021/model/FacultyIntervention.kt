/*
 * Stores one intervention id under a faculty member as a Realm row with no primary key, read from
 * JSON by Gson. It is Parcelable, writing and reading its single nullable string, so it can travel
 * with the faculty member between components.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Link from a faculty member to an intervention (a presentation) given by them.
 */
open class FacultyIntervention(
    @SerializedName("Id")
    open var interventionId: String? = null
) : RealmObject(), Parcelable {

    /**
     * Reads the one string that writeToParcel writes, and a null id comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(interventionId)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FacultyIntervention> {
        override fun createFromParcel(parcel: Parcel): FacultyIntervention = FacultyIntervention(parcel)

        override fun newArray(size: Int): Array<FacultyIntervention?> = arrayOfNulls(size)
    }
}
