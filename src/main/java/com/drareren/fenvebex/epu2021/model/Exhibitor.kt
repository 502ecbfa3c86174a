/*
 * Holds one exhibitor as a Realm row whose server fields are filled by Gson and whose favourite,
 * note, rating and comment are set on the device. It is also Parcelable, so it can travel between
 * Android components. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. Presentable's isChosen and hasBody report the favourite flag and
 * whether a note exists, so a list can mark the row.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm model for an exhibitor (partner), filled from JSON by Gson; isFavorite, note, rating and
 * comment are the user's own marks, set locally.
 */
open class Exhibitor(
    @PrimaryKey
    @SerializedName("Id")
    open var id: Int? = null,
    @SerializedName("Name")
    open var name: String? = null,
    @SerializedName("Firm")
    open var firm: String? = null,
    @SerializedName("Type")
    open var type: String? = null,
    @SerializedName("Category")
    open var category: String? = null,
    @SerializedName("Stand")
    open var stand: String? = null,
    @SerializedName("Hall")
    open var hall: String? = null,
    @SerializedName("Floor")
    open var floor: String? = null,
    @SerializedName("Website")
    open var website: String? = null,
    @SerializedName("Email")
    open var email: String? = null,
    @SerializedName("Phone")
    open var phone: String? = null,
    @SerializedName("Street")
    open var street: String? = null,
    @SerializedName("Zip")
    open var zip: String? = null,
    @SerializedName("City")
    open var city: String? = null,
    @SerializedName("Country")
    open var country: String? = null,
    @SerializedName("About")
    open var about: String? = null,
    @SerializedName("LogoUrl")
    open var logoUrl: String? = null,
    @SerializedName("ImageUrl")
    open var imageUrl: String? = null,
    open var isFavorite: Boolean = false,
    open var note: String? = null,
    open var rating: Int = 0,
    open var comment: String? = null
) : RealmObject(), Parcelable, Presentable {

    /**
     * A note made only of spaces still counts, because only null or empty fails this test.
     */
    val hasNotes: Boolean
        get() = !note.isNullOrEmpty()

    /**
     * Either mark is enough: rating 0 with a null comment gives false, while rating 3 with no
     * comment gives true, and so does rating 0 with comment "ok".
     */
    val isEvaluated: Boolean
        get() = rating > 0 || !comment.isNullOrEmpty()

    override fun isChosen(): Boolean = isFavorite

    override fun hasBody(): Boolean = hasNotes

    /**
     * Reads back what writeToParcel wrote: id through readValue so a null id survives, then the 17
     * strings from name to imageUrl, one byte for isFavorite, then note, rating and comment. A
     * field added to the class must be added at the same position here and in writeToParcel, or
     * every later value shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value's type and accepts null, which writeInt could not do for a
        // nullable id.
        parcel.writeValue(id)
        // The list order here must match the order of the readString calls in the Parcel
        // constructor.
        listOf(name, firm, type, category, stand, hall, floor, website, email, phone, street, zip,
            city, country, about, logoUrl, imageUrl).forEach { parcel.writeString(it) }
        // The flag goes out as 1 or 0, and the reader turns any nonzero byte back into true.
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeString(note)
        parcel.writeInt(rating)
        parcel.writeString(comment)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the static CREATOR field to rebuild an Exhibitor from a Parcel, so the
     * companion must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<Exhibitor> {
        override fun createFromParcel(parcel: Parcel): Exhibitor = Exhibitor(parcel)

        override fun newArray(size: Int): Array<Exhibitor?> = arrayOfNulls(size)
    }
}
