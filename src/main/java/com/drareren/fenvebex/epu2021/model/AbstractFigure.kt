/*
 * A Realm-stored figure reference that can also be passed as a Parcelable, with figureId as its
 * only parcelled value.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A figure of an abstract, referred to by id.
 */
open class AbstractFigure(
    @SerializedName("Id")
    open var figureId: Int? = null
) : RealmObject(), Parcelable {

    /**
     * Mirrors writeToParcel: writeValue tags null too, so a missing id comes back as null through
     * the safe cast.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(figureId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AbstractFigure> {
        override fun createFromParcel(parcel: Parcel): AbstractFigure = AbstractFigure(parcel)

        override fun newArray(size: Int): Array<AbstractFigure?> = arrayOfNulls(size)
    }
}
