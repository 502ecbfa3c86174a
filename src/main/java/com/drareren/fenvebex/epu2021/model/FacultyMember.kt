/*
 * A Realm-stored faculty member that Gson fills from JSON by the annotated keys, with a
 * Presentable view through isActive and summary, and that can be copied through a Parcel. The
 * parcel constructor and writeToParcel handle the same fields in the same order. getDisplayName
 * and hasSortIndexOrNote derive display values from the stored fields without changing them.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class FacultyMember(
    @PrimaryKey
    @SerializedName("Num")
    open var number: String? = null,
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Lastname")
    open var lastName: String? = null,
    @SerializedName("Firstname")
    open var firstName: String? = null,
    @SerializedName("City")
    open var city: String? = null,
    @SerializedName("Country")
    open var country: String? = null,
    @SerializedName("LogoUrl")
    open var logoUrl: String? = null,
    @SerializedName("CV")
    open var cv: String? = null,
    @SerializedName("Sessions")
    open var sessions: RealmList<FacultySession>? = null,
    @SerializedName("Interventions")
    open var interventions: RealmList<FacultyIntervention>? = null,
    open var summary: String? = null,
    open var sortIndex: Int = 0,
    open var isActive: Boolean = false,
    open var note: String? = null
) : RealmObject(), Parcelable, Presentable {

    /**
     * Presentable's chosen state is the isActive flag.
     */
    override fun isChosen(): Boolean = isActive

    /**
     * Content presence is judged from summary only, not cv.
     */
    override fun hasBody(): Boolean = !summary.isNullOrEmpty()

    /**
     * With both names non-empty the result is last name, comma, first name: first X and last Y
     * give "Y, X". If only one is present it is returned alone. If neither is present the result
     * is null.
     */
    fun getDisplayName(): String? = when {
        !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> String.format(
            "%s, %s",
            lastName,
            firstName
        )
        !firstName.isNullOrEmpty() -> firstName
        !lastName.isNullOrEmpty() -> lastName
        else -> null
    }


    /**
     * The default sortIndex of 0 and a null note give false. A negative sortIndex also counts as
     * absent.
     */
    open fun hasSortIndexOrNote(): Boolean =
        sortIndex > 0 || !note.isNullOrEmpty()

    /**
     * The !! means a Parcel whose sessions or interventions list was written as null throws a
     * NullPointerException here. A successful read always yields non-null lists for these two
     * fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        RealmList<FacultySession>(*parcel.createTypedArrayList(FacultySession)!!.toTypedArray()),
        RealmList<FacultyIntervention>(*parcel.createTypedArrayList(FacultyIntervention)!!.toTypedArray()),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the read order in the parcel constructor field for field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        parcel.writeString(title)
        parcel.writeString(lastName)
        parcel.writeString(firstName)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(logoUrl)
        parcel.writeString(cv)
        parcel.writeTypedList(sessions)
        parcel.writeTypedList(interventions)
        parcel.writeString(summary)
        parcel.writeInt(sortIndex)
        // The flag is stored as a byte, and the reader treats any non-zero value as true.
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR provides the static field the Parcelable mechanism uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<FacultyMember> {
        override fun createFromParcel(parcel: Parcel): FacultyMember {
            return FacultyMember(parcel)
        }

        override fun newArray(size: Int): Array<FacultyMember?> {
            return arrayOfNulls(size)
        }
    }
}
