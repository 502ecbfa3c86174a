/*
 * Checks that a new user's isNetworkActive field turns true once ConvoDetailsActivity is set up,
 * and that pausing and stopping the activity starts UserOfflineStatusSetterService, which writes
 * false and then stops itself. Robolectric only records a started service, so the test builds the
 * service from the recorded Intent.
 */
package com.drareren.fenvebex.epu2021.networking

import android.content.Intent
import com.drareren.fenvebex.epu2021.activities.ConvoDetailsActivity
import com.drareren.fenvebex.epu2021.services.UserOfflineStatusSetterService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J33: presence, active while the app is used and offline once it goes to the background. */
class PresenceTest : NetworkingTest() {
    @Test
    fun activeWhileAnActivityIsStartedOfflineAfterTheLastStops() {
        val anna = newUser("Anna Petit")
        assertFalse(doc("users/$anna").getBoolean("isNetworkActive")!!)
        val screen = Robolectric.buildActivity(ConvoDetailsActivity::class.java, Intent(app(), ConvoDetailsActivity::class.java)).setup()
        assertTrue(doc("users/$anna").getBoolean("isNetworkActive")!!)

        screen.pause().stop()
        val service = shadowOf(app()).nextStartedService
        assertEquals(UserOfflineStatusSetterService::class.java.name, service.component!!.className)
        // Creating the service from the recorded Intent is what runs its work, so the flag can
        // only be false once create() has returned.
        val running = Robolectric.buildService(UserOfflineStatusSetterService::class.java, service).create()
        assertFalse(doc("users/$anna").getBoolean("isNetworkActive")!!)
        assertTrue(shadowOf(running.get()).isStoppedBySelf)
        screen.destroy()
    }
}
