package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A sub-theme of the abstracts; an abstract lists its sub-theme ids.
 */
open class SubTheme(
    @PrimaryKey
    @SerializedName("Id")
    open var id: Int? = null,
    @SerializedName("Name")
    open var name: String? = null,
    @SerializedName("Label")
    open var label: String? = null
) : RealmObject()
