/*
 * Shows the conference abstracts in a list with a search box and a category filter, and narrows
 * the list as the user types or picks items. loadAbstracts observes the repository and keeps the
 * latest list in abstracts. It also hands that list to the adapter and rebuilds the categories and
 * their items from the repository's sources, themes and sub-themes. filterItemsBySearch derives
 * the shown list from abstracts, the normalized search text and the selected items, and the
 * listeners wired in bindListeners either call it or reload. binding must be set in onCreate
 * before any of this runs, because each read of it throws while it is null.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity;
import com.drareren.fenvebex.epu2021.activities.base.Screen;
import com.drareren.fenvebex.epu2021.binding.ActivityAbstractBinding;
import com.drareren.fenvebex.epu2021.contacts.AppUtils;
import com.drareren.fenvebex.epu2021.contacts.DiacriticsRemoverKt;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.AbstractAuthor;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.model.SubTheme;
import com.drareren.fenvebex.epu2021.model.Theme;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;
import com.drareren.fenvebex.epu2021.schedule.adapters.AbstractAdapter;
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory;
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration;
import com.fenvebex.key4eventslibs.widgets.categoryselector.Category;
import com.fenvebex.key4eventslibs.widgets.categoryselector.DefaultOnCategorySelectListener;
import com.fenvebex.key4eventslibs.widgets.listitemselector.ListItem;
import com.fenvebex.key4eventslibs.widgets.listitemselector.OnListItemSelectorListenerAdapter;
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter;

import app.view.ObjectChecks;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public final class AbstractActivity extends BaseNavActivity {

    /**
     * Categories offered by the category selector. Each load clears and refills this list, so it
     * holds at most one each of type, theme and subThemes, in that order.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    /**
     * Items of all categories kept in one list. An item's category is read from its id, which
     * populateCategoryItems builds as "$<fieldId>:<id>". Selection state lives on these objects,
     * so recreating them on a load drops any selection.
     */
    private final ArrayList<ListItem> listItems = new ArrayList<>();
    /**
     * The adapter is built on the first getAdapter call rather than in the constructor, so
     * getRepository is first called at that point. Later calls return the same adapter.
     */
    private final Lazy<AbstractAdapter> adapter$delegate;
    /**
     * Latest list delivered by the repository; it is never null. Filtering starts from this list,
     * not from what the adapter currently shows.
     */
    private List<? extends ConferenceAbstract> abstracts = new ArrayList<>();
    /**
     * Assigned in onCreate. Each read below checks it and throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private ActivityAbstractBinding binding;

    public AbstractActivity() {
        adapter$delegate = LazyKt.lazy(() -> AbstractAdapter.FACTORY.create(getRepository()));
    }

    private final AbstractAdapter getAdapter() {
        return adapter$delegate.getValue();
    }

    /**
     * Called on create, on pull-to-refresh, when the search closes, and when filtering has nothing
     * to filter by. In each case, once data arrives, the current filter result is replaced and the
     * item selections are rebuilt unselected.
     */
    private final void loadAbstracts() {
        getRepository().observeAbstracts(resource -> {
            Intrinsics.checkNotNullParameter(resource, "resource");
            ActivityAbstractBinding activityAbstractBinding = binding;
            if (activityAbstractBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The spinner shows only while the status is LOADING and stops for any other status,
            // whether or not data came with it.
            activityAbstractBinding.swipeRefresh.setRefreshing(resource.getStatus() == ResourceStatus.LOADING);
            List<? extends ConferenceAbstract> list = resource.getData();
            // A null payload becomes an empty list, so the adapter is emptied and
            // rebuildCategories adds no category.
            abstracts = list == null ? new ArrayList<>() : list;
            getAdapter().replaceItems(abstracts);
            rebuildCategories(abstracts);
            return Unit.INSTANCE;
        });
    }

    /**
     * Recomputes the shown list in three stages. First it finds the sources, themes, sub-themes
     * and tags whose names (and, for tags, descriptions) contain the search text. Then it narrows
     * abstracts by the selected type, theme and sub-theme items in turn. Finally it searches
     * abstracts and combines both results. Text matching is case-insensitive, and both sides go
     * through removeDiacritics first.
     */
    private final void filterItemsBySearch() {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The query is normalized once here. Each candidate string goes through the same
        // removeDiacritics call before the case-insensitive contains check, so both sides are
        // compared in the same form.
        String searchText = DiacriticsRemoverKt.removeDiacritics(activityAbstractBinding.searchView.getSearchText());
        boolean hasSearchText = searchText.length() > 0;
        // Counts items selected in any category, whether or not that category has been marked
        // active.
        boolean hasSelectedItems = !getSelectedItems().isEmpty();
        // With no text and no selected item there is nothing to filter by, so the list is reloaded
        // from the repository instead. The reload also rebuilds the categories and items.
        if (!hasSearchText && !hasSelectedItems) {
            loadAbstracts();
            return;
        }
        // Each matching source, theme, sub-theme or tag later lets an abstract match by id even
        // when none of its own text contains the query. For example, a query that matches a
        // theme's name selects every abstract carrying that theme's id.
        ArrayList<AbstractSource> matchingSources = new ArrayList<>();
        for (AbstractSource abstractSource : getRepository().getSources()) {
            String name = abstractSource.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && StringsKt.contains(normalized, searchText, true)) {
                matchingSources.add(abstractSource);
            }
        }
        ArrayList<Theme> matchingThemes = new ArrayList<>();
        for (Theme theme : getRepository().getThemes()) {
            String name = theme.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && StringsKt.contains(normalized, searchText, true)) {
                matchingThemes.add(theme);
            }
        }
        ArrayList<SubTheme> matchingSubThemes = new ArrayList<>();
        for (SubTheme subTheme : getRepository().getSubThemes()) {
            String name = subTheme.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && StringsKt.contains(normalized, searchText, true)) {
                matchingSubThemes.add(subTheme);
            }
        }
        // A tag matches on its name first. Its description is checked only when the name is null
        // or does not match.
        ArrayList<AbstractTag> matchingTags = new ArrayList<>();
        for (AbstractTag abstractTag : getRepository().getTags()) {
            boolean matches;
            String name = abstractTag.getName();
            String normalizedName;
            if (name != null && (normalizedName = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && StringsKt.contains(normalizedName, searchText, true)) {
                matches = true;
            } else {
                String description = abstractTag.getDescription();
                String normalizedDescription;
                matches = description != null
                        && (normalizedDescription = DiacriticsRemoverKt.removeDiacritics(description)) != null
                        && StringsKt.contains(normalizedDescription, searchText, true);
            }
            if (matches) {
                matchingTags.add(abstractTag);
            }
        }
        // Categories whose isActive flag is set. applyCategoryCheckStates sets that flag for each
        // category that has a selected item.
        List<Category> selectedCategories = getSelectedCategories();
        // Selected items of all active categories, pooled together. Each filter stage below picks
        // its own items back out by id.
        ArrayList<ListItem> selectedCategoryItems = new ArrayList<>();
        for (Category category : selectedCategories) {
            selectedCategoryItems.addAll(getSelectedItemsForCategory(category));
        }
        boolean filterByType = false;
        for (Category category : selectedCategories) {
            if (Intrinsics.areEqual(category.getFieldId(), "type")) {
                filterByType = true;
                break;
            }
        }
        boolean filterByTheme = false;
        for (Category category : selectedCategories) {
            if (Intrinsics.areEqual(category.getFieldId(), "theme")) {
                filterByTheme = true;
                break;
            }
        }
        boolean filterBySubThemes = false;
        for (Category category : selectedCategories) {
            if (Intrinsics.areEqual(category.getFieldId(), "subThemes")) {
                filterBySubThemes = true;
                break;
            }
        }
        // True when any of the three stages runs. It decides below whether the category stages'
        // output is used at all.
        boolean filterByCategory = filterByType || filterByTheme || filterBySubThemes;
        // The stages run in the order type, theme, sub-theme, and each one filters the previous
        // stage's output. An abstract must therefore match every active category, but only one
        // selected item within each category, which is why each inner loop breaks on the first
        // hit.
        List<? extends ConferenceAbstract> iterable = abstracts;
        if (filterByType) {
            ArrayList<ConferenceAbstract> byType = new ArrayList<>();
            for (ConferenceAbstract conferenceAbstract : iterable) {
                for (ListItem listItem : selectedCategoryItems) {
                    String id = listItem.getId();
                    // An id like "$type:3" contains "type". The same holds for the theme and
                    // subThemes checks below.
                    if (id != null && StringsKt.contains(id, "type", false)) {
                        String itemId = listItem.getId();
                        // The abstract's type id is matched against the id after the ":", so for
                        // id "$type:3" a type id of 3 matches and 13 or 1 do not.
                        if (itemId != null && StringsKt.endsWith(itemId,
                                ":" + conferenceAbstract.getTypeId(), false)) {
                            byType.add(conferenceAbstract);
                            break;
                        }
                    }
                }
            }
            iterable = byType;
        }
        if (filterByTheme) {
            ArrayList<ConferenceAbstract> byTheme = new ArrayList<>();
            for (ConferenceAbstract conferenceAbstract : iterable) {
                for (ListItem listItem : selectedCategoryItems) {
                    String id = listItem.getId();
                    // The case-sensitive contains keeps sub-theme items out here: "$subThemes:4"
                    // has a capital T, so it does not contain "theme".
                    if (id != null && StringsKt.contains(id, "theme", false)) {
                        String itemId = listItem.getId();
                        if (itemId != null && StringsKt.endsWith(itemId,
                                ":" + conferenceAbstract.getThemeId(), false)) {
                            byTheme.add(conferenceAbstract);
                            break;
                        }
                    }
                }
            }
            iterable = byTheme;
        }
        if (filterBySubThemes) {
            ArrayList<ConferenceAbstract> bySubThemes = new ArrayList<>();
            for (ConferenceAbstract conferenceAbstract : iterable) {
                for (ListItem listItem : selectedCategoryItems) {
                    String id = listItem.getId();
                    if (id != null && StringsKt.contains(id, "subThemes", false)) {
                        // Abstracts without a sub-theme list never pass this stage.
                        RealmList<Integer> subThemesValue = conferenceAbstract.getSubThemes();
                        if (subThemesValue != null) {
                            // item ids are built as "$<fieldId>:<id>"
                            String itemId = listItem.getId();
                            List parts;
                            Integer subThemeId;
                            // For "$subThemes:12" the split gives ["$subThemes", "12"], so
                            // subThemeId is 12 and the abstract passes when its list contains 12.
                            if (itemId != null && (parts = StringsKt.split(itemId, new String[]{":"}, false, 0)) != null) {
                                String idPart = (String) parts.get(1);
                                subThemeId = idPart == null ? null : Integer.valueOf(Integer.parseInt(idPart));
                            } else {
                                subThemeId = null;
                            }
                            if (subThemesValue.contains(subThemeId)) {
                                bySubThemes.add(conferenceAbstract);
                                break;
                            }
                        }
                    }
                }
            }
            iterable = bySubThemes;
        }
        // Stays empty when there is no search text. That empty list is shown only if no category
        // filter is active either.
        List<ConferenceAbstract> searchResults = new ArrayList<>();
        if (hasSearchText) {
            ArrayList<ConferenceAbstract> matching = new ArrayList<>();
            // The search runs over all abstracts, not over the category-filtered list; the two
            // results are intersected afterwards.
            for (ConferenceAbstract conferenceAbstract : abstracts) {
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                if (matchesSearch(searchText, conferenceAbstract,
                        matchingSources, matchingThemes, matchingSubThemes, matchingTags)) {
                    matching.add(conferenceAbstract);
                }
            }
            searchResults = matching;
        }
        // With a category filter active, the result is the distinct intersection of the
        // category-filtered list and the search results, or the category-filtered list alone when
        // there is no search text. With no category filter, the search results are shown as they
        // are.
        List result = filterByCategory ? (hasSearchText
                ? CollectionsKt.toList(CollectionsKt.intersect(iterable, searchResults)) : iterable) : searchResults;
        getAdapter().replaceItems(result);
    }

    /**
     * Returns true on the first hit. It checks the abstract's number, its title and area1 to
     * area10 as text. Then it checks whether the type id equals a matching source's id, the theme
     * id equals a matching theme's id, the sub-theme list holds a matching sub-theme's id, or a
     * co-author's author id equals a matching tag's id. str is used as given, so the caller must
     * normalize it first.
     */
    private final boolean matchesSearch(String str, ConferenceAbstract conferenceAbstract,
            List<? extends AbstractSource> list, List<? extends Theme> list2, List<? extends SubTheme> list3,
            List<? extends AbstractTag> list4) {
        String value;
        String normalized;
        if ((value = conferenceAbstract.getNumber()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getTitle()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea1()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea2()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea3()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea4()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea5()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea6()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea7()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea8()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea9()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea10()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && StringsKt.contains(normalized, str, true)) {
            return true;
        }
        for (AbstractSource abstractSource : list) {
            Integer id = abstractSource.getId();
            // Sources are compared with the abstract's type id, the same pairing that
            // populateCategoryItems uses to build the type category's items.
            if (id != null && id.equals(conferenceAbstract.getTypeId())) {
                return true;
            }
        }
        for (Theme theme : list2) {
            Integer id = theme.getId();
            if (id != null && id.equals(conferenceAbstract.getThemeId())) {
                return true;
            }
        }
        for (SubTheme subTheme : list3) {
            RealmList<Integer> subThemesValue = conferenceAbstract.getSubThemes();
            if (subThemesValue != null && subThemesValue.contains(subTheme.getId())) {
                return true;
            }
        }
        for (AbstractTag abstractTag : list4) {
            // Tags are linked only through co-authors, so an abstract with no co-author list never
            // matches through a tag.
            RealmList<AbstractAuthor> tagsValue = conferenceAbstract.getCoAuthors();
            if (tagsValue != null) {
                for (AbstractAuthor tagLink : tagsValue) {
                    if (Intrinsics.areEqual(tagLink.getAuthorId(), abstractTag.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private final List<Category> getSelectedCategories() {
        ArrayList<Category> arrayList = new ArrayList<>();
        for (Category category : categories) {
            if (category.isActive()) {
                arrayList.add(category);
            }
        }
        return arrayList;
    }

    /**
     * The returned list is new, but it holds the same ListItem objects as listItems, so selection
     * flags set on them show up in listItems too.
     */
    private final List<ListItem> getItemsForCategory(Category category) {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem listItem : listItems) {
            String id = listItem.getId();
            // Item ids contain their category's field id, e.g. "$theme:7" for "theme".
            if (id != null && StringsKt.contains(id, category.getFieldId(), false)) {
                arrayList.add(listItem);
            }
        }
        return arrayList;
    }

    /**
     * Returns the first category whose isSelected flag is set; this flag is separate from the
     * isActive flag used for filtering. It throws NoSuchElementException when no category is
     * selected.
     */
    private final Category getSelectedCategory() {
        for (Category next : categories) {
            if (next.isSelected()) {
                return next;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Covers all categories. filterItemsBySearch uses it only to decide whether there is anything
     * to filter by.
     */
    private final List<ListItem> getSelectedItems() {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem listItem : listItems) {
            if (listItem.isSelected()) {
                arrayList.add(listItem);
            }
        }
        return arrayList;
    }

    private final List<ListItem> getSelectedItemsForCategory(Category category) {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem listItem : getItemsForCategory(category)) {
            if (listItem.isSelected()) {
                arrayList.add(listItem);
            }
        }
        return arrayList;
    }

    /**
     * Replaces both categories and listItems. A category is added only when at least one abstract
     * has a value for its field. Its items come from the repository's full source, theme or
     * sub-theme list, not just from the values the abstracts use. The items are recreated
     * unselected, so any earlier selection is lost.
     */
    private final void rebuildCategories(List<? extends ConferenceAbstract> list) {
        if (list != null) {
            // Both lists are cleared together, so no item outlives its category.
            categories.clear();
            listItems.clear();
            Collection<ConferenceAbstract> arrayList = new ArrayList<>();
            for (ConferenceAbstract next : list) {
                if (ObjectChecks.isNotNull(next.getTypeId())) {
                    arrayList.add(next);
                }
            }
            if (!arrayList.isEmpty()) {
                // The category label comes from string resources. The field id "type" is what item
                // ids and the filters key on.
                String string = getString(R.string.type);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.type)");
                Category category = new Category("type", string, false, false, 12, null);
                categories.add(category);
                populateCategoryItems(category);
            }
            Collection<ConferenceAbstract> arrayList2 = new ArrayList<>();
            for (ConferenceAbstract next2 : list) {
                if (ObjectChecks.isNotNull(next2.getThemeId())) {
                    arrayList2.add(next2);
                }
            }
            if (!arrayList2.isEmpty()) {
                String string2 = getString(R.string.theme);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.theme)");
                Category category2 = new Category("theme", string2, false, false, 12, null);
                categories.add(category2);
                populateCategoryItems(category2);
            }
            Collection<ConferenceAbstract> arrayList3 = new ArrayList<>();
            for (ConferenceAbstract next3 : list) {
                RealmList<Integer> subThemesValue = next3.getSubThemes();
                if (!(subThemesValue == null || subThemesValue.isEmpty())) {
                    arrayList3.add(next3);
                }
            }
            if (!arrayList3.isEmpty()) {
                String string3 = getString(R.string.sub_theme);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.sub_theme)");
                Category category3 = new Category("subThemes", string3, false, false, 12, null);
                categories.add(category3);
                populateCategoryItems(category3);
            }
            // The rebuilt list is handed to the selector even when it is empty, so an empty load
            // clears the shown categories.
            ActivityAbstractBinding activityAbstractBinding = binding;
            if (activityAbstractBinding != null) {
                activityAbstractBinding.categorySelectorView.setCategories(categories);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    /**
     * Expands the item list, then fills it with that category's items. Their selected flags carry
     * over whatever selection has been made so far.
     */
    private final void showItemsForCategory(Category category) {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding != null) {
            activityAbstractBinding.listItemSelectorView.expandList();
            ActivityAbstractBinding activityAbstractBinding2 = binding;
            if (activityAbstractBinding2 != null) {
                activityAbstractBinding2.listItemSelectorView.setListItems(getItemsForCategory(category));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Appends one unselected item for each distinct repository entry of the category's field; an
     * unknown field id adds nothing. For a theme with id 7 the item id is "$theme:7". The filters
     * later match such an id by checking that it contains the field id and by reading the part
     * after the colon.
     */
    private final void populateCategoryItems(Category category) {
        String fieldId = category.getFieldId();
        ArrayList<ListItem> target;
        Collection<ListItem> items;
        if (Intrinsics.areEqual(fieldId, "type")) {
            target = listItems;
            Iterable iterable = CollectionsKt.distinct(getRepository().getSources());
            items = new ArrayList<>();
            for (AbstractSource abstractSource : (Iterable<AbstractSource>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + abstractSource.getId(),
                        abstractSource.getName(), false));
            }
        } else if (Intrinsics.areEqual(fieldId, "theme")) {
            target = listItems;
            Iterable iterable = CollectionsKt.distinct(getRepository().getThemes());
            items = new ArrayList<>();
            for (Theme theme : (Iterable<Theme>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + theme.getId(), theme.getName(), false));
            }
        } else if (Intrinsics.areEqual(fieldId, "subThemes")) {
            target = listItems;
            Iterable iterable = CollectionsKt.distinct(getRepository().getSubThemes());
            items = new ArrayList<>();
            for (SubTheme subTheme : (Iterable<SubTheme>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + subTheme.getId(), subTheme.getName(),
                        false));
            }
        } else {
            return;
        }
        target.addAll(items);
    }

    /**
     * Wires the three widgets. The search view drives filtering and resets everything on close.
     * The category selector opens a category's items. The item selector saves or clears selections
     * and re-filters.
     */
    private final void bindListeners() {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityAbstractBinding.searchView.setOnSearchListener(new OnSearchListenerAdapter() {
            @Override
            public void onSearchOpened() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Pull-to-refresh is disabled while the search is open. A refresh would call
                // loadAbstracts, whose data rebuilds the items and drops the current selection.
                activityAbstractBinding.swipeRefresh.setEnabled(false);
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding2.categorySelectorView.expandCategories();
            }

            @Override
            public void onSearchTextChanged(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                // Each text change re-filters at once. With empty text and no selection, this
                // becomes a reload.
                filterItemsBySearch();
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelectorView.collapseList();
            }

            @Override
            public void onSearchClosed() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding.swipeRefresh.setEnabled(true);
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding2.listItemSelectorView.collapseList();
                ActivityAbstractBinding activityAbstractBinding3 = binding;
                if (activityAbstractBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding3.categorySelectorView.collapseCategories();
                ActivityAbstractBinding activityAbstractBinding4 = binding;
                if (activityAbstractBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding4.categorySelectorView.clearSelection();
                clearItemSelection();
                loadAbstracts();
            }
        });
        ActivityAbstractBinding activityAbstractBinding2 = binding;
        if (activityAbstractBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityAbstractBinding2.categorySelectorView.setOnCategorySelectListener(new DefaultOnCategorySelectListener() {
            @Override
            public void onCategorySelected(Category category) {
                Intrinsics.checkNotNullParameter(category, "category");
                showItemsForCategory(category);
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Hides the keyboard while the category's item list is shown.
                AppUtils.INSTANCE.setKeyboardVisible(AbstractActivity.this,
                        (EditText) activityAbstractBinding.searchView.findViewById(R.id.editTextSearch), false);
            }

            @Override
            public void onCategoryCleared() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelectorView.collapseList();
            }
        });
        ActivityAbstractBinding activityAbstractBinding3 = binding;
        if (activityAbstractBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityAbstractBinding3.listItemSelectorView.setOnListItemSelectorListener(new OnListItemSelectorListenerAdapter() {
            @Override
            public void onAllUnselected() {
                // Only the items of the currently selected category are cleared, and the list is
                // not re-filtered here.
                clearCategoryItemSelection();
            }

            @Override
            public void onItemsSaved(List<ListItem> selectedItems) {
                Intrinsics.checkNotNullParameter(selectedItems, "selectedItems");
                applyCategoryCheckStates();
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelectorView.collapseList();
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAbstractBinding2.categorySelectorView.setCategories(categories);
                filterItemsBySearch();
            }
        });
    }

    /**
     * Clears every item of every category. The categories' active flags are left as they are.
     */
    private final void clearItemSelection() {
        for (ListItem selected : listItems) {
            selected.setSelected(false);
        }
    }

    /**
     * Uses the same field-id contains test as getItemsForCategory, so clearing "theme" leaves
     * "$subThemes:..." items selected.
     */
    private final void clearCategoryItemSelection() {
        String fieldId = getSelectedCategory().getFieldId();
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem next : listItems) {
            String id = next.getId();
            if (id != null && StringsKt.contains(id, fieldId, false)) {
                arrayList.add(next);
            }
        }
        for (ListItem selected : arrayList) {
            selected.setSelected(false);
        }
    }

    /**
     * A category becomes active exactly when at least one of its items is selected. For example,
     * with only "$type:3" selected, type is active while theme and subThemes are not.
     */
    private final void applyCategoryCheckStates() {
        for (Category category : categories) {
            boolean z = false;
            for (ListItem listItem : listItems) {
                String id = listItem.getId();
                if (id != null && StringsKt.contains(id, category.getFieldId(), false) && listItem.isSelected()) {
                    z = true;
                    break;
                }
            }
            category.setActive(z);
        }
    }

    @Override
    public void onInitView(Bundle bundle, Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
    }

    @Override
    public SyncCategory[] getSyncServices() {
        return new SyncCategory[]{SyncCategory.ABSTRACTS};
    }

    @Override
    public Screen getPageType() {
        return Screen.LIST;
    }

    @Override
    public void onActionSelected(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters here. binding is assigned and set as content before anything reads it, the
        // adapter is attached before loadAbstracts fills it, and the listeners are bound before
        // the first load.
        super.onCreate(bundle);
        ActivityAbstractBinding activityAbstractBinding = ActivityAbstractBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(activityAbstractBinding, "inflate(layoutInflater)");
        binding = activityAbstractBinding;
        if (activityAbstractBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(activityAbstractBinding.getRoot());
        // When settings load, a set color becomes the search view's background, and a null color
        // leaves the background unchanged. Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse.
        getSettingsObserver().whenLoaded((Settings it) -> {
            Intrinsics.checkNotNullParameter(it, "it");
            String color = it.getColorValue();
            if (color != null) {
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                ActivityAbstractBinding currentBinding = binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                currentBinding.searchView.setBackground(drawable);
            }
            return Unit.INSTANCE;
        });
        // Tapping a row opens that abstract's details through ItemOpener.
        getAdapter().setOnItemClickListener(ItemOpener.INSTANCE);
        ActivityAbstractBinding activityAbstractBinding2 = binding;
        if (activityAbstractBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityAbstractBinding2.recyclerView.setAdapter(getAdapter());
        ViewUtils viewUtils = ViewUtils.INSTANCE;
        ActivityAbstractBinding activityAbstractBinding3 = binding;
        if (activityAbstractBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView recyclerView = activityAbstractBinding3.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        viewUtils.addDecorationOnce(recyclerView, new DividerItemDecoration());
        ActivityAbstractBinding activityAbstractBinding4 = binding;
        if (activityAbstractBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Pull-to-refresh reloads from the repository, which also resets the categories and item
        // selections once data arrives.
        activityAbstractBinding4.swipeRefresh.setOnRefreshListener(() -> loadAbstracts());
        bindListeners();
        loadAbstracts();
    }
}
