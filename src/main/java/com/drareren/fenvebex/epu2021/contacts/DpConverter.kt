package com.drareren.fenvebex.epu2021.contacts;

import android.content.res.Resources;
import android.util.DisplayMetrics;

fun Int.pxToDp(): Int {
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
    // Integer division: densityDpi 420 / 160 gives 2, so 300 px gives 150, not about 114.
    val density: Int = displayMetrics.densityDpi.div(DisplayMetrics.DENSITY_DEFAULT)
    // Below 160 dpi the density rounds to 0, so the value is returned unchanged.
    return if (density < 1) this else this.div(density)
}
