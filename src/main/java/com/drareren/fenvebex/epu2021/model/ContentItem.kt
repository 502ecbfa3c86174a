package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A tile of the home grid: the page it opens (permalink and link) and how it looks.
 */
open class ContentItem(
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Link")
    open var link: String? = null,
    @SerializedName("Permalink")
    open var permalink: String? = null,
    @SerializedName("IconUrl")
    open var iconUrl: String? = null,
    @SerializedName("BackgroundImage")
    open var backgroundImage: String? = null,
    @SerializedName("BackgroundColor")
    open var backgroundColor: String? = null,
    @SerializedName("TextColor")
    open var textColor: String? = null,
    @SerializedName("ColumnSpan")
    open var columnSpan: Int = 1,
    @SerializedName("ViewId")
    open var viewId: Int? = null,
    @SerializedName("IsLoginRequired")
    open var isLoginRequired: Boolean = false
) : RealmObject()
