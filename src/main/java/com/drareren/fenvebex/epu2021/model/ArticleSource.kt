package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A room of the venue, with the floor plan that shows it.
 */
open class ArticleSource(
    @PrimaryKey
    @SerializedName("Id")
    open var id: Int = 0,
    @SerializedName("Name")
    open var name: String? = null,
    @SerializedName("Order")
    open var order: Int? = null,
    @SerializedName("PlanUrl")
    open var planUrl: String? = null,
    @SerializedName("PlanTitle")
    open var planTitle: String? = null,
    @SerializedName("PlanName")
    open var planName: String? = null
) : RealmObject()
