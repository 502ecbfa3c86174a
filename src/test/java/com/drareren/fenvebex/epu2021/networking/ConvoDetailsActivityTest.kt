/*
 * Starts the conversation details screen with no extras, then checks its action bar title and that
 * Up finishes it.
 */
package com.drareren.fenvebex.epu2021.networking

import android.content.Intent
import com.drareren.fenvebex.epu2021.activities.ConvoDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem

/** J32: the conversation details screen. */
class ConvoDetailsActivityTest : NetworkingTest() {
    @Test
    fun showsDetailsTitleAndUpCloses() {
        val details = start(Intent(app(), ConvoDetailsActivity::class.java)) as ConvoDetailsActivity
        assertEquals("Details", details.supportActionBar!!.title)
        // A menu item with the home id is what the Up button sends.
        details.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(details.isFinishing)
    }
}
