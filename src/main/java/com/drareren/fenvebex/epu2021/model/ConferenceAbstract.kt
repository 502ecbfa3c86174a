/*
 * A Realm-stored record of one conference abstract that Gson fills from JSON using the keys in the
 * @SerializedName annotations, and that can be copied between Android components through a Parcel.
 * The parcel constructor and writeToParcel must handle the constructor properties in the same
 * order. The last four constructor properties and the body-declared references carry no JSON key
 * annotation. Presentable callers see selection and content through isSelected and body.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConferenceAbstract(
    @PrimaryKey
    @SerializedName("Id")
    open var abstractId: Int? = null,
    @SerializedName("Number")
    open var number: String? = null,
    @SerializedName("Category")
    open var categoryId: Int? = null,
    @SerializedName("Type")
    open var typeId: Int? = null,
    @SerializedName("Theme")
    open var themeId: Int? = null,
    @SerializedName("CoAuthorMain")
    open var coAuthorMainId: Int? = null,
    @SerializedName("CoAuthorPresenter")
    open var coAuthorPresenterId: Int? = null,
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Area1")
    open var area1: String? = null,
    @SerializedName("Area2")
    open var area2: String? = null,
    @SerializedName("Area3")
    open var area3: String? = null,
    @SerializedName("Area4")
    open var area4: String? = null,
    @SerializedName("Area5")
    open var area5: String? = null,
    @SerializedName("Area6")
    open var area6: String? = null,
    @SerializedName("Area7")
    open var area7: String? = null,
    @SerializedName("Area8")
    open var area8: String? = null,
    @SerializedName("Area9")
    open var area9: String? = null,
    @SerializedName("Area10")
    open var area10: String? = null,
    @SerializedName("Lastupdate")
    open var lastUpdate: String? = null,

    @SerializedName("SubThemes")
    open var subThemes: RealmList<Int>? = null,
    @SerializedName("CoAuthors")
    open var coAuthors: RealmList<AbstractAuthor>? = null,
    @SerializedName("Figures")
    open var figures: RealmList<AbstractFigure>? = null,

    open var body: String? = null,
    open var sortIndex: Int = 0,
    open var isSelected: Boolean = false,
    open var note: String? = null

) : RealmObject(), Presentable, Parcelable {
    // session, presentation, schedule and attachment are not written by writeToParcel, so a copy
    // rebuilt from a Parcel has all four null.
    open var session: AbstractTag? = null
    open var presentation: Presentation? = null
    open var schedule: SubTheme? = null

    open var attachment: AbstractSource? = null

    // Reads fields in exactly the order writeToParcel writes them, so a new constructor property
    // must be added at the same position in both. The nullable Ints pair readValue with
    // writeValue, so a null written comes back as null through the as? Int cast. Each list is
    // rebuilt by spreading the read array into a new RealmList.
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createIntArray()?.let { RealmList<Int>(*it.toTypedArray()) },
        parcel.createTypedArrayList(AbstractAuthor)?.let { RealmList<AbstractAuthor>(*it.toTypedArray()) },
        parcel.createTypedArrayList(AbstractFigure)?.let { RealmList<AbstractFigure>(*it.toTypedArray()) },
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }


    // Presentable's notion of being chosen is the isSelected flag.
    override fun isChosen(): Boolean {
        return isSelected
    }

    // False for both a null body and an empty string.
    override fun hasBody(): Boolean {
        return !body.isNullOrEmpty()
    }

    // The Int? fields use writeValue rather than writeInt because writeInt cannot represent null,
    // while sortIndex is non-null and uses writeInt.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(abstractId)
        parcel.writeString(number)
        parcel.writeValue(categoryId)
        parcel.writeValue(typeId)
        parcel.writeValue(themeId)
        parcel.writeValue(coAuthorMainId)
        parcel.writeValue(coAuthorPresenterId)
        parcel.writeString(title)
        parcel.writeString(area1)
        parcel.writeString(area2)
        parcel.writeString(area3)
        parcel.writeString(area4)
        parcel.writeString(area5)
        parcel.writeString(area6)
        parcel.writeString(area7)
        parcel.writeString(area8)
        parcel.writeString(area9)
        parcel.writeString(area10)
        parcel.writeString(lastUpdate)
        // A null subThemes is written as a null array and read back as a null list.
        parcel.writeIntArray(subThemes?.toIntArray())
        // As with subThemes, a null coAuthors or figures list is read back as null.
        parcel.writeTypedList(coAuthors)
        parcel.writeTypedList(figures)
        parcel.writeString(body)
        parcel.writeInt(sortIndex)
        // The flag travels as one byte, and the reader treats any non-zero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(note)
    }

    // Zero declares no special contents such as file descriptors in the parceled data.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
    // mechanism looks up to rebuild instances.
    companion object CREATOR : Parcelable.Creator<ConferenceAbstract> {
        override fun createFromParcel(parcel: Parcel): ConferenceAbstract {
            return ConferenceAbstract(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ConferenceAbstract?> {
            return arrayOfNulls(size)
        }


    }

}
