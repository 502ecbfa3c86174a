/*
 * Builds a search bar widget that pairs a text query with grouped, checkable filters. The
 * constructor inflates the layout and wires two RecyclerViews: a horizontal row with one button
 * per filter Type, and a vertical checklist of the Filters of the currently selected Type. It also
 * wires the click, focus, key and editor listeners, all of which read and mutate the shared
 * filters list and selectedType. Each Filter carries its own isSelected flag, which the checklist
 * toggles. The button row stays empty until setFilters is called, and results leave through the
 * Listener as onSearch, onSubmit, onReset and onFilterListToggled.
 */
package com.drareren.fenvebex.epu2021.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.binding.ItemFilterBinding
import com.drareren.fenvebex.epu2021.binding.ItemSearchViewFilterButtonBinding
import com.drareren.fenvebex.epu2021.contacts.AppUtils.setKeyboardVisible
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.contacts.ViewUtils.showViews
import com.drareren.fenvebex.epu2021.animation.AnimationAdapter
import com.drareren.fenvebex.epu2021.ui.listing.base.BaseViewHolder
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter
import androidx.core.view.ViewCompat
import java.io.Serializable
import net.cachapa.expandablelayout.ExpandableLayout

class SearchView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private lateinit var editTextSearch: EditText
    private lateinit var buttonSearch: ImageButton
    private lateinit var buttonCancel: ImageButton
    private lateinit var buttonDelete: ImageButton
    private lateinit var buttonSetFilters: View
    private lateinit var imageViewFilterIndicator: View
    private lateinit var expandableLayoutFilterList: ExpandableLayout
    private lateinit var expandableLayoutFilterButton: ExpandableLayout
    private lateinit var recyclerViewFilterButtons: RecyclerView
    private lateinit var recyclerViewFilterItems: RecyclerView
    lateinit var buttonRemoveFilters: View
    private lateinit var filterItemAdapter: FilterItemAdapter
    private lateinit var filterButtonAdapter: FilterButtonAdapter
    /**
     * Holds every filter given to setFilters; the button row and the checklist both derive their
     * items from this list.
     */
    private var filters: List<Filter> = ArrayList()
    /**
     * The Type whose button is currently chosen; it is null until the indicator first moves, and
     * getFiltersByType and updateRemoveFiltersVisibility both match against it.
     */
    private var selectedType: Filter.Type? = null
    /**
     * True only after the indicator animation ends; tapping the same Type's button again while
     * this is true hides the indicator instead of moving it.
     */
    private var isIndicatorVisible = false
    private var isSearchFocused = false
    private var listener: Listener? = null

    init {
        View.inflate(context, R.layout.view_search_programs, this)
        findViewById<EditText>(R.id.editTextSearch).let { editText ->
            editTextSearch = editText
        }

        findViewById<ImageButton>(R.id.buttonSearch).let { button ->
            buttonSearch = button
        }

        findViewById<ImageButton>(R.id.buttonCancel).let { button ->
            buttonCancel = button
        }

        findViewById<ImageButton>(R.id.buttonDelete).let { button ->
            buttonDelete = button
        }

        findViewById<View>(R.id.buttonSetFilters).let { button ->
            buttonSetFilters = button
        }

        findViewById<View>(R.id.buttonRemoveFilters).let { button ->
            buttonRemoveFilters = button
        }

        findViewById<View>(R.id.imageViewFilterIndicator).let { root ->
            imageViewFilterIndicator = root
        }

        findViewById<ExpandableLayout>(R.id.expandableLayoutFilterList).let { root ->
            expandableLayoutFilterList = root
        }

        findViewById<ExpandableLayout>(R.id.expandableLayoutFilterButton).let { root ->
            expandableLayoutFilterButton = root
        }

        findViewById<RecyclerView>(R.id.recyclerViewFilterButtons).let { view ->
            recyclerViewFilterButtons = view
        }

        findViewById<RecyclerView>(R.id.recyclerViewFilterItems).let { view ->
            recyclerViewFilterItems = view
        }

        filterItemAdapter = FilterItemAdapter()
        // The click handler receives this SearchView, so it can reach private members through the
        // companion functions below.
        filterButtonAdapter = FilterButtonAdapter().apply {
            setOnItemClickListener(FilterTypeSelector(this@SearchView))
        }

        recyclerViewFilterButtons.apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            adapter = filterButtonAdapter
        }

        recyclerViewFilterItems.apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )

            // The checked-change callback must be set before the adapter is attached, because
            // FilterItemAdapter hands the callback to each view holder when that holder is
            // created.
            filterItemAdapter.setOnCheckedChangedListener(FilterCheckedAction(this@SearchView))

            adapter = filterItemAdapter

            // Disabling nested scrolling lets the checklist scroll together with its enclosing
            // layout instead of on its own.
            ViewCompat.setNestedScrollingEnabled(this, false)
        }

        buttonSetFilters.setOnClickListener {
            // The indicator is hidden first, so the filter list collapses at the same time as the
            // search is submitted with the current selection.
            hideFilterIndicator()
            submitSearch()
        }

        buttonRemoveFilters.setOnClickListener {
            // Clears only the selected Type's filters, then reloads the checklist and re-evaluates
            // whether this button should stay visible.
            clearFilterSelection(selectedType)
            filterItemAdapter.replaceItems(getFiltersByType())
            updateRemoveFiltersVisibility()
        }

        buttonSearch.setOnClickListener {
            editTextSearch.requestFocus()
        }

        buttonDelete.setOnClickListener {
            editTextSearch.text.clear()
        }

        buttonCancel.setOnClickListener {
            // Moves focus to the SearchView itself, away from the text field, before the state is
            // reset.
            requestFocus()
            clearAdapterSelections()
            // Re-enables the field, because animateIndicatorTo disables it while a filter list is
            // open and the query is empty.
            editTextSearch.isEnabled = true
            editTextSearch.text.clear()
            resetSearch()
        }

        // Only gaining focus is handled: the search icon slides left by its own width and the
        // cancel button slides back to its resting position. Losing focus changes nothing here;
        // resetSearch reverses both moves.
        editTextSearch.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                isSearchFocused = true
                buttonSearch.animate()
                    .translationX(-buttonSearch.width.toFloat())
                    .setDuration(150)
                buttonCancel.animate()
                    .translationX(0F)
                    .setDuration(150)

                showFilterButtons()
            }
        }

        editTextSearch.addTextChangedListener(SearchTextWatcher(this@SearchView))

        editTextSearch.setOnKeyListener { _, keyCode, event ->
            when {
                // Only the key-up event of Back is handled while the field has focus, so that one
                // press triggers exactly one cancel. Returning true consumes the event.
                event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && editTextSearch.isFocused -> {
                    buttonCancel.callOnClick()
                    true
                }
                else -> false
            }
        }

        editTextSearch.setOnEditorActionListener { textView, actionId, _ ->
            when {
                // A non-empty query hides the keyboard and submits, and false lets the default
                // editor-action handling continue. An empty query returns true, so the action is
                // consumed and nothing is submitted.
                textView.text.isNotEmpty() -> {
                    context.setKeyboardVisible(editTextSearch, false)
                    val query = textView.text.toString()
                    when {
                        // Without any selected filter the query goes out through onSubmit alone.
                        // Otherwise submitSearch sends it through onSearch together with the
                        // selected filters.
                        getActiveFilters().isEmpty() -> listener?.onSubmit(query)
                        else -> submitSearch()
                    }
                    hideFilterIndicator()
                    false
                }

                else -> true
            }
        }
    }

    private fun clearAdapterSelections() {
        filterButtonAdapter.clearAll()
        filterItemAdapter.clearSelection()
    }

    /**
     * With a null type, no Filter in the shared list is touched, but the checklist adapter's items
     * are still cleared and redrawn.
     */
    private fun clearFilterSelection(type: Filter.Type?) {
        type?.let {
            filters.filter { it.type == type }.forEach { it.isSelected = false } }
        filterItemAdapter.clearSelection()
        filterItemAdapter.notifyDataSetChanged()
    }

    private fun submitSearch() {
        // The buttons are marked first, so each Type that has a selected filter shows its check
        // icon before the listener reacts.
        filterButtonAdapter.markActive(filters)
        listener?.onSearch(editTextSearch.text.toString(), getActiveFilters())
    }

    /**
     * Either hides the indicator, when the same Type is tapped while the indicator is shown, or
     * records the new Type and slides the indicator to translationX over 100 ms.
     */
    private fun animateIndicatorTo(translationX: Float, type: Filter.Type?) {
        when {
            selectedType == type && isIndicatorVisible -> {
                hideFilterIndicator()
            }

            else -> {
                selectedType = type
                imageViewFilterIndicator
                    .animate()
                    .translationX(translationX)
                    .setDuration(100)
                    .setInterpolator(
                        DecelerateInterpolator()
                    )
                    .setListener(
                        object : AnimatorListenerAdapter() {

                            override fun onAnimationStart(animation: Animator) {
                                // The checklist is reloaded as soon as the slide begins, so it
                                // already holds the new Type's filters when the list expands in
                                // onAnimationEnd.
                                filterItemAdapter.replaceItems(getFiltersByType())
                                updateRemoveFiltersVisibility()
                                context.setKeyboardVisible(editTextSearch, false)
                                if (editTextSearch.text.isEmpty()) {
                                    // The field is disabled only while it is empty, so a typed
                                    // query stays editable while filters are picked.
                                    editTextSearch.isEnabled = false
                                }
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                isIndicatorVisible = true
                                imageViewFilterIndicator.showViews()
                                expandableLayoutFilterList.expand()
                            }
                        }
                    )
            }
        }
    }

    private fun showFilterButtons() {
        when {
            // With no filters there are no buttons, so the row is neither expanded nor reported to
            // the listener.
            filters.isNotEmpty() -> {
                expandableLayoutFilterButton.expand()
                listener?.onFilterListToggled(true)
            }
        }
    }

    private fun updateRemoveFiltersVisibility() {
        // Shows the button only if some selected filter's Type field equals the selected Type's
        // field. While selectedType is null, only selected filters whose type is also null count,
        // because two null strings compare equal.
        buttonRemoveFilters.isVisible = filters.any {
            it.isSelected && it.type?.field.equals(selectedType?.field)
        }
    }

    private fun collapseFilterButtons() {
        when {
            filters.isNotEmpty() -> {
                expandableLayoutFilterButton.collapse()
                listener?.onFilterListToggled(false)
            }
        }
    }

    private fun hideFilterIndicator() {
        // The flag is cleared at once, but the list collapses only when the 100 ms fade-out, which
        // leaves the indicator INVISIBLE, has ended.
        isIndicatorVisible = false
        filterButtonAdapter.clearSelection()
        ViewUtils.animateShowViews(
            animResId = android.R.anim.fade_out,
            duration = 100,
            visibility = ViewUtils.Visibility.INVISIBLE,
            animListener = object : AnimationAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    expandableLayoutFilterList.collapse()
                }
            },
            views = *arrayOf(imageViewFilterIndicator))
    }

    private fun resetSearch() {
        // Reverses the focus animation: the search icon returns to 0 and the cancel button slides
        // right by its own width.
        buttonSearch.animate()
            .translationX(0F)
            .setDuration(150)
            .start()
        buttonCancel.animate()
            .translationX(buttonCancel.width.toFloat())
            .setDuration(150)
            .start()
        context.setKeyboardVisible(editTextSearch, false)
        hideFilterIndicator()
        collapseFilterButtons()
        clearAdapterSelections()
        listener?.onReset()
    }

    private fun getActiveFilters(): List<Filter> {
        // distinct relies on Filter.equals, so filters that are equal in all four fields are sent
        // only once.
        return filters.filter { it.isSelected }.distinct()
    }

    private fun getFiltersByType(): List<Filter> {
        // Matches by label. When selectedType is null, this returns the filters whose type is
        // null.
        return filters.filter { it.type?.label.equals(selectedType?.label) }
    }

    /**
     * A null list is ignored and the previous filters are kept. For filters with types A, A, B and
     * an unnamed C, the row shows A and B: the first Type per field wins, filters with an empty
     * name are skipped, and filters without a type are dropped by mapNotNull.
     */
    fun setFilters(filters: List<Filter>?) {
        if (filters != null) {
            this.filters = filters
            val types = filters
                .filter { !it.name.isNullOrEmpty() }
                .distinctBy { it.type?.field }
                .mapNotNull { it.type }
            filterButtonAdapter.replaceItems(types)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * These static functions give code outside this class access to private members and methods of
     * a given SearchView.
     */
    companion object {
        @JvmStatic
        fun getFilterButtonAdapter(view: SearchView): FilterButtonAdapter = view.filterButtonAdapter

        @JvmStatic
        fun moveSelectionIndicator(view: SearchView, translationX: Float, type: Filter.Type) =
            view.animateIndicatorTo(translationX, type)

        @JvmStatic
        fun updateRemoveFiltersVisibility(view: SearchView) = view.updateRemoveFiltersVisibility()

        @JvmStatic
        fun getQueryListener(view: SearchView): Listener? = view.listener

        @JvmStatic
        fun getClearButton(view: SearchView): View = view.buttonDelete
    }

    interface Listener {
        fun onFilterListToggled(isShown: Boolean)

        fun onReset()

        fun onSearch(query: String, filters: List<Filter>)

        fun onSubmit(query: String)

        fun onTextChanged(query: String)
    }

    /**
     * Supplies empty defaults for three callbacks, so subclasses must still implement onReset and
     * onSubmit.
     */
    abstract class SearchListener: Listener {
        override fun onFilterListToggled(isShown: Boolean) {}

        override fun onSearch(query: String, filters: List<Filter>) {}

        override fun onTextChanged(query: String) {}
    }

    class Filter(
        val id: String? = null,
        val type: Type? = null,
        val name: String? = null,
        var isSelected: Boolean = false
    ): Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them; isSelected is cast to a
         * non-null Boolean.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Type::class.java.classLoader) as Type?,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as Boolean
        )

        /**
         * Serializable so that Parcel.writeValue can store it inside a Filter.
         */
        class Type(
            val field: String,
            val label: String,
            var isSelected: Boolean = false,
            var isActive: Boolean = false
        ): Serializable {
            // Equality includes the mutable isSelected and isActive flags, so two Types with the
            // same field and label stop being equal once their flags differ.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Type) return false

                if (field != other.field) return false
                if (label != other.label) return false
                if (isSelected != other.isSelected) return false
                if (isActive != other.isActive) return false

                return true
            }

            override fun hashCode(): Int {
                var result = field.hashCode()
                result = 31 * result + label.hashCode()
                result = 31 * result + if (isSelected) 1 else 0
                result = 31 * result + if (isActive) 1 else 0
                return result
            }

            override fun toString(): String {
                return "Type(field=$field, label=$label, isSelected=$isSelected, isActive=$isActive)"
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeValue(type)
            parcel.writeString(name)
            parcel.writeValue(isSelected)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Filter) return false

            if (id != other.id) return false
            if (type != other.type) return false
            if (name != other.name) return false
            if (isSelected != other.isSelected) return false

            return true
        }

        override fun hashCode(): Int {
            // The nullable hashCode extension yields 0 for a null id, type or name, so no field
            // needs a null check.
            var result = id.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + if (isSelected) 1 else 0
            return result
        }

        override fun toString(): String {
            return "Filter(id=$id, type=$type, name=$name, isSelected=$isSelected)"
        }

        /**
         * Named CREATOR, as the Parcelable contract requires, and it rebuilds each Filter through
         * the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter {
                return Filter(parcel)
            }

            override fun newArray(size: Int): Array<Filter?> {
                return arrayOfNulls(size)
            }
        }
    }

    class FilterButtonAdapter: DiffListAdapter<Filter.Type, FilterButtonAdapter.FilterButtonViewHolder>() {

        /**
         * Set in onAttachedToRecyclerView, so the adapter must be attached before any item is
         * bound.
         */
        private lateinit var parentView: RecyclerView

        override fun onBindViewHolder(holder: FilterButtonViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            var margin = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.margin_4dp)
            // The first item drops its start margin, the last drops its end margin, and middle
            // items subtract both margins. With one item, only the first branch runs.
            when (position) {
                0 -> {
                    layoutParams.marginStart = 0
                }
                itemCount - 1 -> {
                    layoutParams.marginEnd = 0
                }
                else -> {
                    margin *= 2
                }
            }

            // Buttons share the parent's width equally
            holder.itemView.layoutParams.width = parentView.width/itemCount - margin
            holder.itemView.requestLayout()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterButtonViewHolder {
            return FilterButtonViewHolder(
                ItemSearchViewFilterButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            parentView = recyclerView
        }

        /**
         * Resets both flags on every Type; clearSelection, by contrast, leaves isActive untouched.
         */
        fun clearAll() {
            items.forEach { type ->
                type.isSelected = false
                type.isActive = false
            }
            notifyDataSetChanged()
        }

        /**
         * Compares fields ignoring case; every Type whose field matches is selected and all others
         * are deselected.
         */
        fun selectByField(selected: Filter.Type) {
            items.forEach { type ->
                type.isSelected = type.field.equals(selected.field, true)
            }
            notifyDataSetChanged()
        }

        /**
         * Uses Type.equals, so a filter counts only if its Type also matches this button's
         * isSelected and isActive flags.
         */
        fun markActive(filters: List<Filter>) {
            items.forEach { type ->
                type.isActive = filters.any {
                    it.type == type
                            && it.isSelected
                }
            }
            notifyDataSetChanged()
        }

        fun clearSelection() {
            items.forEach { it.isSelected = false }
            notifyDataSetChanged()
        }
        inner class FilterButtonViewHolder(private val itemBinding: ItemSearchViewFilterButtonBinding) : BaseViewHolder<Filter.Type>(itemBinding) {
            override fun bind(item: Filter.Type) {
                item.let { self ->
                    with(itemBinding.button) {
                        text = self.label
                        isActivated = self.isActive
                        setCompoundDrawablesWithIntrinsicBounds(
                            if (self.isActive) {
                                R.drawable.ic_check_primary_24dp
                            } else {
                                0
                            },
                            0,
                            0,
                            0
                        )
                    }
                }
            }
        }
    }

    class FilterItemAdapter: DiffListAdapter<Filter, FilterItemAdapter.FilterItemViewHolder>() {

        /**
         * Captured by each view holder when it is created, so setting a new listener later does
         * not reach existing holders.
         */
        private var onCheckedChanged: (() -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder = FilterItemViewHolder(
            ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onCheckedChanged
        )

        fun clearSelection() {
            items.forEach { it.isSelected = false }
            notifyDataSetChanged()
        }

        fun setOnCheckedChangedListener(listener: () -> Unit) {
            onCheckedChanged = listener
        }

        inner class FilterItemViewHolder(
            private val itemBinding: ItemFilterBinding,
            private val onCheckedChanged: (() -> Unit)?
        ) : BaseViewHolder<Filter>(itemBinding) {

            override fun bind(item: Filter) {
                item.let { self ->
                    with(itemBinding.checkBox) {
                        // The listener is attached before isChecked is assigned. If a recycled
                        // checkbox changes state here, the callback writes the same value back and
                        // still invokes onCheckedChanged.
                        setOnCheckedChangeListener { _, isChecked ->
                            self.isSelected = isChecked
                            onCheckedChanged?.invoke()
                        }
                        isChecked = self.isSelected
                        text = self.name
                    }
                }
            }
        }
    }
}
