package com.drareren.fenvebex.epu2021.networking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drareren.fenvebex.epu2021.BackendTest
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.contacts.ContactRepository
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.SelectedContactHolder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * Base of the networking tests: participants signed up as the login does (Firebase account,
 * users document through ContactRepository), taking turns as the one signed-in user. Names end
 * with a per-test tag, since the Firebase stand-in keeps its data for the whole run; the tall
 * screen shows every row of the lists.
 */
@Config(qualifiers = "w360dp-h5000dp")
abstract class NetworkingTest : BackendTest() {
    /**
     * Six characters of a random UUID, new for each test, so names from earlier tests never match.
     */
    protected val tag = UUID.randomUUID().toString().take(6)
    /**
     * Each user's email, kept so signInAs can sign them in again; every account shares the
     * password "secret".
     */
    private val emails = mutableMapOf<String, String>()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Signs up a participant, visible to the others or not, and leaves them signed in. */
    protected fun newUser(name: String, visible: Boolean = true): String {
        val email = "${UUID.randomUUID()}@example.org"
        // Reads the task's result at once, which needs the task to have completed by then.
        val uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret").result.user!!.uid
        emails[uid] = email
        var done = false
        // The callback only reports completion; waitFor blocks until it has run.
        ContactRepository.registerDevice(Contact(authId = uid, fullName = "$name $tag")) { done = true }
        waitFor { done }
        // Applies to the account just created and signed in.
        ContactRepository.setNetworkEnabledTask(visible)
        // Fills SelectedContactHolder with this user, so later steps act as them.
        signInAs(uid)
        return uid
    }

    /** Signs the participant in and reads their own contact, as the login does. */
    protected fun signInAs(uid: String) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emails[uid]!!, "secret")
        // The observer exists only to fill SelectedContactHolder; it is removed once that names
        // the uid, so it does not follow later sign-ins.
        val registration = ContactRepository.observeCurrentContact {}
        waitFor { SelectedContactHolder.selectedContact?.authId == uid }
        registration.remove()
    }

    /**
     * Reads the task's result at once, like the sign-up.
     */
    protected fun doc(path: String) = FirebaseFirestore.getInstance().document(path).get().result

    /**
     * Fails when the users document is missing or cannot be read as a Contact.
     */
    protected fun contact(uid: String) = doc("users/$uid").toObject(Contact::class.java)!!

    /** The activity that this one started last, started as Android would. */
    protected fun startedBy(activity: Activity) = start(shadowOf(activity).nextStartedActivity)

    protected fun start(intent: Intent): Activity {
        // The class name comes from the intent's component, so the intent must be explicit.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume; the controller is kept so closeActivities can
        // tear it down, and the idle lets listeners deliver.
        return Robolectric.buildActivity(type, intent).setup().also { controllers += it; idle(300) }.get()
    }

    @After
    fun closeActivities() {
        // Already destroyed activities are skipped, since sendChat calls this in the middle of a
        // test and it runs again after it.
        controllers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** The hub as the home tile opens it (Navigator.openNetworking). */
    protected fun openHub(): FragmentActivity =
        start(Intent(app(), NetworkingActivity::class.java).putExtra("key-title", "Networking")) as FragmentActivity

    /** Taps the row of the hub's page that shows the text, and starts what it opens. */
    protected fun open(hub: FragmentActivity, index: Int, text: String): Activity {
        // The first row that contains the text gets the click; first() throws if no row shows it.
        val rows = page(hub, index) as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { text in texts(it) }.performClick()
        return startedBy(hub)
    }

    /** The first participant writes each text to the second, from the second's contact row. */
    protected fun sendChat(from: String, to: String, vararg texts: String) {
        // The sender must be signed in before the hub opens, so the hub and chat are theirs.
        signInAs(from)
        // Page 0 lists contacts; the recipient's row shows the stored full name, tag included.
        val chat = open(openHub(), 0, contact(to).fullName)
        for (text in texts) {
            chat.findViewById<TextView>(R.id.editTextInput).text = text
            chat.findViewById<View>(R.id.buttonSend).performClick()
            // Lets each send complete before the next text is entered.
            idle(50)
        }
        // Closes every activity started so far, so the next hub opens fresh; the sender stays
        // signed in.
        closeActivities()
    }

    /** The texts shown in the view and its visible children, in order. */
    protected fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, and neither do its children.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page of the hub's pager (0 contacts, 1 conversations). */
    protected fun page(hub: FragmentActivity, index: Int): View =
        hub.supportFragmentManager.fragments.first { it.javaClass.simpleName == if (index == 0) "ContactsFragment" else "ConversationListFragment" }
            .requireView().findViewById(R.id.listWithSearchRecyclerView)
}
