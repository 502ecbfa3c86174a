package com.drareren.fenvebex.epu2021.activities.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.binding.BottomNavFullBinding
import com.drareren.fenvebex.epu2021.binding.ToolbarViewerBinding
import com.drareren.fenvebex.epu2021.binding.ViewToolbarDetailBinding
import com.drareren.fenvebex.epu2021.binding.ViewToolbarGdprBinding
import com.drareren.fenvebex.epu2021.binding.ViewToolbarListBinding
import com.drareren.fenvebex.epu2021.binding.ViewToolbarMainBinding
import com.drareren.fenvebex.epu2021.contacts.DialogHelper
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import io.realm.Realm
import com.drareren.fenvebex.epu2021.model.InboxItem

/**
 * Base of the screens with the app's toolbar in the action bar: the toolbar of the screen's type,
 * its title from the "key-title" extra, and its actions. Back, QR scan, inbox, chat and log in /
 * log out are handled here; the other actions go to onActionSelected.
 */
abstract class BaseNavActivity : BaseActivity() {
    /**
     * Set only for Screen.MAIN; like listBinding and detailBinding, it throws if read on a screen
     * of another type.
     */
    lateinit var toolbarBinding: ViewToolbarMainBinding
    lateinit var listBinding: ViewToolbarListBinding
    lateinit var detailBinding: ViewToolbarDetailBinding
    /**
     * Set in onCreate, after the title. A title change before that, such as the one from
     * "key-title", reaches onTitleChanged while this is still unset.
     */
    lateinit var toolbar: View

    /**
     * The bottom navigation included in the screen's own layout, once its content is set.
     */
    val bottomNavBinding: BottomNavFullBinding
        get() = BottomNavFullBinding.bind(findViewById(R.id.bottom_nav_full))

    /**
     * Opened on every resume and closed on every pause.
     */
    var pageNavigator: ScreenNavigator? = null

    abstract fun getPageType(): Screen

    /**
     * A tap on a toolbar action that this base does not handle itself.
     */
    abstract fun onActionSelected(view: View)

    fun setPageListener(navigator: ScreenNavigator) {
        pageNavigator = navigator
    }

    fun getSettingsObserver() = themeManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is set first, so the screen's own onCreate can read it.
        intent.getStringExtra("key-title")?.let { title = it }
        super.onCreate(savedInstanceState)
        toolbar = when (getPageType()) {
            Screen.GDPR -> ViewToolbarGdprBinding.inflate(layoutInflater).root
            Screen.MAIN -> ViewToolbarMainBinding.inflate(layoutInflater).also { toolbarBinding = it }.root
            Screen.LIST -> ViewToolbarListBinding.inflate(layoutInflater).also { listBinding = it }.root
            Screen.VIEWER -> ToolbarViewerBinding.inflate(layoutInflater).root
            Screen.DETAIL -> ViewToolbarDetailBinding.inflate(layoutInflater).also { detailBinding = it }.root
        }
        // Without an action bar the toolbar is still inflated and its actions bound, but it is not
        // shown.
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(false)
            setDisplayShowCustomEnabled(true)
            // The Toolbar's default start inset is removed, so the custom view spans the full
            // width.
            setCustomView(toolbar, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            (toolbar.parent as? Toolbar)?.setContentInsetsAbsolute(0, 0)
        }
        toolbar.findViewById<android.widget.TextView>(R.id.textViewActionBarTitle)?.text = title
        bindActions()
    }

    /**
     * Each action is bound only if this type of toolbar has that view; the others are skipped.
     */
    private fun bindActions() {
        toolbar.findViewById<View>(R.id.imageViewActionBarBack)?.setOnClickListener { onBackPressed() }
        toolbar.findViewById<View>(R.id.textViewActionBarQR)?.setOnClickListener { Navigator.openQrReader(this) }
        toolbar.findViewById<View>(R.id.imageViewActionBarNotification)?.setOnClickListener { Navigator.openMessages(this) }
        toolbar.findViewById<View>(R.id.textViewActionBarMessages)?.setOnClickListener {
            Navigator.openNetworking(this, getString(R.string.messages))
        }
        toolbar.findViewById<View>(R.id.textViewActionBarLogin)?.setOnClickListener {
            if (isLoggedIn()) {
                // After logout the button is relabelled right away, without waiting for the next
                // resume.
                DialogHelper.showLogout(this, preferences) { bindLogin() }
            } else {
                Navigator.openLogin(this)
            }
        }
        // These three actions depend on the screen, so the subclass decides what they do.
        listOf(R.id.imageViewActionBarProgramMenu, R.id.imageViewActionBarShare, R.id.toolbarListImageViewActionCreateGroup)
            .mapNotNull { toolbar.findViewById<View>(it) }
            .forEach { action -> action.setOnClickListener { onActionSelected(it) } }
    }

    /**
     * A missing or empty SIGNHASH counts as logged out.
     */
    private fun isLoggedIn() = !preferences.get<String>(PreferenceStore.UserKey.SIGNHASH).isNullOrEmpty()

    private fun bindLogin() {
        toolbar.findViewById<android.widget.TextView>(R.id.textViewActionBarLogin)
            ?.setText(if (isLoggedIn()) R.string.logout else R.string.login)
    }

    /**
     * Shows the number of unread inbox messages on the toolbar, when there are any.
     */
    private fun bindUnreadCount() {
        // Queried on the main thread on every resume, so messages read on another screen are
        // reflected on return.
        val unread = Realm.getDefaultInstance().where(InboxItem::class.java).equalTo("isRead", false).findAll().size
        toolbar.findViewById<android.widget.TextView>(R.id.textViewActionBarNotificationCounter)?.run {
            text = unread.toString()
            visibility = if (unread > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * A title set after creation is shown in the toolbar too.
     */
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Skipped until onCreate has inflated the toolbar; the onCreate line above sets the first
        // title.
        if (::toolbar.isInitialized) toolbar.findViewById<android.widget.TextView>(R.id.textViewActionBarTitle)?.text = title
    }

    /**
     * Login state and unread count can change on other screens, so both are read again each time
     * this one resumes.
     */
    override fun onResume() {
        super.onResume()
        bindLogin()
        bindUnreadCount()
        pageNavigator?.openScreen()
    }

    override fun onPause() {
        // Closed before super.onPause, mirroring the open after super.onResume.
        pageNavigator?.closeScreen()
        super.onPause()
    }
}
