package com.drareren.fenvebex.epu2021.contacts;

import android.content.res.Resources;
import android.util.DisplayMetrics;

fun Int.pxToDp(): Int {
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
    // densityDpi 420 / 160 gives 2.625, so 300 px gives 114.
    val density: Float = displayMetrics.densityDpi.toFloat().div(DisplayMetrics.DENSITY_DEFAULT)
    // Without a density (0 dpi) the value is returned unchanged.
    return if (density <= 0) this else this.div(density).toInt()
}
