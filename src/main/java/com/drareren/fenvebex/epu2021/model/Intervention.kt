package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A presentation inside a session; number is the number of its abstract, when it has one.
 */
open class Intervention(
    @PrimaryKey
    @SerializedName("Id")
    open var id: String? = null,
    @SerializedName("SessionId")
    open var sessionId: String? = null,
    @SerializedName("Title")
    open var title: String? = null,
    @SerializedName("Number")
    open var number: String? = null,
    @SerializedName("AbstractId")
    open var abstractId: String? = null,
    @SerializedName("Start")
    open var startTime: String? = null,
    @SerializedName("Finish")
    open var endTime: String? = null,
    @SerializedName("Ordre")
    open var order: Int? = null
) : RealmObject()
