package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A push message of the inbox; isRead is kept locally across refreshes.
 */
open class InboxItem(
    @PrimaryKey
    @SerializedName("Id")
    open var id: String? = null,
    @SerializedName("Category")
    open var category: String? = null,
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Message")
    open var message: String? = null,
    // "yyyy-MM-dd kk:mm"
    @SerializedName("Date")
    open var date: String? = null,
    open var isRead: Boolean = false
) : RealmObject()
