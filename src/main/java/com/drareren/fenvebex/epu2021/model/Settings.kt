package com.drareren.fenvebex.epu2021.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The app's settings from the backend: home page, colours and texts. One row only: the key is
 * constant.
 */
open class Settings(
    @PrimaryKey
    open var id: Int = 0,
    @SerializedName("HomeTitle")
    open var homeTitle: String? = null,
    @SerializedName("ColumnCount")
    open var columnCount: Int = 3,
    @SerializedName("MenuItems")
    open var menuItems: RealmList<ContentItem>? = null,
    @SerializedName("HomeTopImage")
    open var homeTopImage: String? = null,
    @SerializedName("HomeTopImageLink")
    open var homeTopImageLink: String? = null,
    @SerializedName("HomeBackgroundImage")
    open var homeBackgroundImage: String? = null,
    @SerializedName("HomeBottomImage")
    open var homeBottomImage: String? = null,
    @SerializedName("HomeBottomImageLink")
    open var homeBottomImageLink: String? = null,
    @SerializedName("PrivacyText")
    open var privacyText: String? = null,
    @SerializedName("PictureUrl")
    open var pictureUrl: String? = null,
    @SerializedName("ThemeColor")
    open var themeColor: String? = null,
    @SerializedName("StatusBarColor")
    open var statusBarColor: String? = null,
    @SerializedName("SearchBarColor")
    open var searchBarColor: String? = null,
    @SerializedName("HeaderColor")
    open var headerColor: String? = null,
    @SerializedName("TabsColor")
    open var tabsColor: String? = null,
    @SerializedName("ColorValue")
    open var colorValue: String? = null,
    @SerializedName("FooterImageUrl")
    open var footerImageUrl: String? = null,
    @SerializedName("FooterLink")
    open var footerLink: String? = null
) : RealmObject()
