package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A co-author of the abstracts, with the affiliation shown under the authors' names.
 */
open class AbstractTag(
    @PrimaryKey
    @SerializedName("Id")
    open var id: Int? = null,
    @SerializedName("Firstname")
    open var firstName: String? = null,
    @SerializedName("Lastname")
    open var lastName: String? = null,
    @SerializedName("Affiliation")
    open var affiliation: String? = null,
    @SerializedName("City")
    open var city: String? = null,
    @SerializedName("Country")
    open var country: String? = null
) : RealmObject() {

    /**
     * "First Last", the name an abstract search matches.
     */
    val name: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /**
     * The affiliation alone: city and country are not part of it, and it is null when no
     * affiliation is given.
     */
    val description: String?
        get() = affiliation
}
