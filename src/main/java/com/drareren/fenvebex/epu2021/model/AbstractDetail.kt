package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The abstracts' headings (the labels of their ten text areas), with the hash of the abstracts
 * list and the number of abstracts. One row only: the key is constant.
 */
open class AbstractDetail(
    @PrimaryKey
    open var id: Int = 0,
    @SerializedName("Hash")
    open var hash: String? = null,
    @SerializedName("Count")
    open var count: Int? = null,
    @SerializedName("Area1Label")
    open var area1Label: String? = null,
    @SerializedName("Area2Label")
    open var area2Label: String? = null,
    @SerializedName("Area3Label")
    open var area3Label: String? = null,
    @SerializedName("Area4Label")
    open var area4Label: String? = null,
    @SerializedName("Area5Label")
    open var area5Label: String? = null,
    @SerializedName("Area6Label")
    open var area6Label: String? = null,
    @SerializedName("Area7Label")
    open var area7Label: String? = null,
    @SerializedName("Area8Label")
    open var area8Label: String? = null,
    @SerializedName("Area9Label")
    open var area9Label: String? = null,
    @SerializedName("Area10Label")
    open var area10Label: String? = null
) : RealmObject()
