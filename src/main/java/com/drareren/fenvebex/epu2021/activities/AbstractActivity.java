package com.drareren.fenvebex.epu2021.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity;
import com.drareren.fenvebex.epu2021.activities.base.Screen;
import com.drareren.fenvebex.epu2021.binding.ActivityAbstractBinding;
import com.drareren.fenvebex.epu2021.contacts.DiacriticsRemoverKt;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.AbstractTagLink;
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

import i.f_2;
import i.g_2;
import i.t;
import i.u.j_2;
import i.z.c.k_2;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public final class AbstractActivity extends BaseNavActivity {

    private final ArrayList<Category> categories = new ArrayList<>();
    private final ArrayList<ListItem> listItems = new ArrayList<>();
    private final f_2 viewModel$delegate;
    private List<? extends ConferenceAbstract> abstracts = new ArrayList<>();
    private ActivityAbstractBinding binding;

    public AbstractActivity() {
        // The adapter is created lazily on first use, once getRepository() is available.
        viewModel$delegate = g_2.a(() -> AbstractAdapter.Companion.newInstance(getRepository()));
    }

    private final AbstractAdapter getViewModel() {
        return (AbstractAdapter) viewModel$delegate.getValue();
    }

    /**
     * Registers an observer on the repository's abstracts. Each emission replaces the shown list
     * and rebuilds the categories, which also clears every item selection held in listItems.
     */
    private final void loadAbstracts() {
        getRepository().observeAbstracts(resource -> {
            k_2.e(resource, "resource");
            ActivityAbstractBinding activityAbstractBinding = binding;
            if (activityAbstractBinding == null) {
                k_2.q("binding");
                throw null;
            }
            activityAbstractBinding.swipeRefresh.setRefreshing(resource.getStatus() == ResourceStatus.LOADING);
            List<? extends ConferenceAbstract> list = resource.getData();
            // Missing data becomes an empty list, so later filtering never iterates over null.
            abstracts = list == null ? new ArrayList<>() : list;
            getViewModel().replaceItems(abstracts);
            rebuildCategories(abstracts);
            return t.a;
        });
    }

    /**
     * Rebuilds the adapter contents from the current search text and the selected category items.
     * Names of sources, themes, sub-themes and tags are compared after diacritics are removed,
     * ignoring case, so that abstracts can match through the entities they refer to.
     */
    private final void filterItemsBySearch() {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding == null) {
            k_2.q("binding");
            throw null;
        }
        String searchText = activityAbstractBinding.searchView.getSearchText();
        boolean hasSearchText = searchText.length() > 0;
        boolean hasSelectedItems = !getSelectedItems().isEmpty();
        // With no search text and no selected items, the full list is reloaded from the repository
        // rather than filtered locally.
        if (!hasSearchText && !hasSelectedItems) {
            loadAbstracts();
            return;
        }
        ArrayList<AbstractSource> matchingSources = new ArrayList<>();
        for (AbstractSource abstractSource : getRepository().getSources()) {
            String name = abstractSource.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && i.e0.g_2.C(normalized, searchText, true)) {
                matchingSources.add(abstractSource);
            }
        }
        ArrayList<Theme> matchingThemes = new ArrayList<>();
        for (Theme theme : getRepository().getThemes()) {
            String name = theme.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && i.e0.g_2.C(normalized, searchText, true)) {
                matchingThemes.add(theme);
            }
        }
        ArrayList<SubTheme> matchingSubThemes = new ArrayList<>();
        for (SubTheme subTheme : getRepository().getSubThemes()) {
            String name = subTheme.getName();
            String normalized;
            if (name != null && (normalized = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && i.e0.g_2.C(normalized, searchText, true)) {
                matchingSubThemes.add(subTheme);
            }
        }
        ArrayList<AbstractTag> matchingTags = new ArrayList<>();
        for (AbstractTag abstractTag : getRepository().getTags()) {
            boolean matches;
            String name = abstractTag.getName();
            String normalizedName;
            if (name != null && (normalizedName = DiacriticsRemoverKt.removeDiacritics(name)) != null
                    && i.e0.g_2.C(normalizedName, searchText, true)) {
                matches = true;
            } else {
                String description = abstractTag.getDescription();
                String normalizedDescription;
                matches = description != null
                        && (normalizedDescription = DiacriticsRemoverKt.removeDiacritics(description)) != null
                        && i.e0.g_2.C(normalizedDescription, searchText, true);
            }
            if (matches) {
                matchingTags.add(abstractTag);
            }
        }
        List<Category> selectedCategories = getSelectedCategories();
        ArrayList<ListItem> selectedCategoryItems = new ArrayList<>();
        for (Category category : selectedCategories) {
            selectedCategoryItems.addAll(getSelectedItemsForCategory(category));
        }
        boolean filterByType = false;
        for (Category category : selectedCategories) {
            if (k_2.a(category.getFieldId(), "type")) {
                filterByType = true;
                break;
            }
        }
        boolean filterByTheme = false;
        for (Category category : selectedCategories) {
            if (k_2.a(category.getFieldId(), "theme")) {
                filterByTheme = true;
                break;
            }
        }
        boolean filterBySubThemes = false;
        for (Category category : selectedCategories) {
            if (k_2.a(category.getFieldId(), "subThemes")) {
                filterBySubThemes = true;
                break;
            }
        }
        boolean filterByCategory = filterByType || filterByTheme || filterBySubThemes;
        List<? extends ConferenceAbstract> iterable = abstracts;
        // The three category filters chain one after another: each narrows the previous list.
        // Within one category, an abstract passes if it matches any selected item of that
        // category.
        if (filterByType) {
            ArrayList<ConferenceAbstract> byType = new ArrayList<>();
            for (ConferenceAbstract conferenceAbstract : iterable) {
                for (ListItem listItem : selectedCategoryItems) {
                    String id = listItem.getId();
                    // This is a prefix test on "type" against an id like "$type:3", and that id
                    // starts with "$". The same holds for the theme and subThemes checks below.
                    if (id != null && i.e0.g_2.E(id, "type", false, 2, null)) {
                        String itemId = listItem.getId();
                        // The abstract's type id is matched by prefix, not by equality. For id
                        // "$type:3", a type id of 3 matches, but so would any type id whose text
                        // is a prefix of the whole item id string.
                        if (itemId != null && i.e0.g_2.E(itemId,
                                String.valueOf(conferenceAbstract.getTypeIdValue()), false, 2, null)) {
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
                    if (id != null && i.e0.g_2.E(id, "theme", false, 2, null)) {
                        String itemId = listItem.getId();
                        if (itemId != null && i.e0.g_2.E(itemId,
                                String.valueOf(conferenceAbstract.getThemeIdValue()), false, 2, null)) {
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
                    if (id != null && i.e0.g_2.E(id, "subThemes", false, 2, null)) {
                        RealmList<Integer> subThemesValue = conferenceAbstract.getSubThemesValue();
                        if (subThemesValue != null) {
                            // item ids are built as "$<fieldId>:<id>"
                            String itemId = listItem.getId();
                            List parts;
                            Integer subThemeId;
                            // Item ids look like "$subThemes:12", so splitting on ":" puts the
                            // numeric id at index 1; an id with no ":" would fail here, and a
                            // non-numeric part would throw from parseInt.
                            if (itemId != null && (parts = i.e0.g_2.j0(itemId, new String[]{":"}, false, 0, 6,
                                    null)) != null) {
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
        List<ConferenceAbstract> searchResults = new ArrayList<>();
        if (hasSearchText) {
            ArrayList<ConferenceAbstract> matching = new ArrayList<>();
            // Search runs over all loaded abstracts, not over the category-filtered list. The two
            // sets are combined only at the end.
            for (ConferenceAbstract conferenceAbstract : abstracts) {
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    k_2.q("binding");
                    throw null;
                }
                if (matchesSearch(activityAbstractBinding2.searchView.getSearchText(), conferenceAbstract,
                        matchingSources, matchingThemes, matchingSubThemes, matchingTags)) {
                    matching.add(conferenceAbstract);
                }
            }
            searchResults = matching;
        }
        // With a category filter active, the result is the distinct intersection of the
        // category-filtered list and the search results. With no search text, searchResults stays
        // empty, so the intersection is empty too. With no category filter, the search results are
        // shown as they are.
        List result = filterByCategory ? j_2.c0(j_2.h0(iterable, searchResults)) : searchResults;
        getViewModel().replaceItems(result);
    }

    /**
     * True if any text field of the abstract matches the search text after diacritics are removed,
     * ignoring case, or if it refers to one of the pre-matched sources, themes, sub-themes or
     * tags. Fields are tried in order, and the first hit returns.
     */
    private final boolean matchesSearch(String str, ConferenceAbstract conferenceAbstract,
            List<? extends AbstractSource> list, List<? extends Theme> list2, List<? extends SubTheme> list3,
            List<? extends AbstractTag> list4) {
        String value;
        String normalized;
        if ((value = conferenceAbstract.getNumberValue()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getTitleValue()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea1Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea2Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea3Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea4Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea5Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea6Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea7Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea8Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea9Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        if ((value = conferenceAbstract.getArea10Value()) != null
                && (normalized = DiacriticsRemoverKt.removeDiacritics(value)) != null
                && i.e0.g_2.C(normalized, str, true)) {
            return true;
        }
        // A source matches through the abstract's type id, so sources stand in for the "type"
        // category.
        for (AbstractSource abstractSource : list) {
            Integer id = abstractSource.getId();
            if (id != null && id.equals(conferenceAbstract.getTypeIdValue())) {
                return true;
            }
        }
        for (Theme theme : list2) {
            Integer id = theme.getId();
            if (id != null && id.equals(conferenceAbstract.getThemeIdValue())) {
                return true;
            }
        }
        for (SubTheme subTheme : list3) {
            RealmList<Integer> subThemesValue = conferenceAbstract.getSubThemesValue();
            if (subThemesValue != null && subThemesValue.contains(subTheme.getId())) {
                return true;
            }
        }
        for (AbstractTag abstractTag : list4) {
            RealmList<AbstractTagLink> tagsValue = conferenceAbstract.getTagsValue();
            if (tagsValue != null) {
                for (AbstractTagLink tagLink : tagsValue) {
                    if (k_2.a(tagLink.getTagId(), abstractTag.getId())) {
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

    private final List<ListItem> getItemsForCategory(Category category) {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem listItem : listItems) {
            String id = listItem.getId();
            // This is a prefix match on the field id, but item ids start with "$". Whether it
            // holds depends on how the field id is compared with that leading "$".
            if (id != null && i.e0.g_2.E(id, category.getFieldId(), false, 2, null)) {
                arrayList.add(listItem);
            }
        }
        return arrayList;
    }

    /**
     * Throws NoSuchElementException when no category is selected. Callers assume a selection
     * exists.
     */
    private final Category getSelectedCategory() {
        for (Category next : categories) {
            if (next.isSelected()) {
                return next;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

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
     * A category is added only when at least one abstract carries a value for it. Clearing
     * categories and listItems first keeps repeated emissions from adding duplicates.
     */
    private final void rebuildCategories(List<? extends ConferenceAbstract> list) {
        if (list != null) {
            categories.clear();
            listItems.clear();
            Collection<ConferenceAbstract> arrayList = new ArrayList<>();
            for (ConferenceAbstract next : list) {
                if (ObjectChecks.isNotNull(next.getTypeIdValue())) {
                    arrayList.add(next);
                }
            }
            if (!arrayList.isEmpty()) {
                String string = getString(R.string.type);
                k_2.d(string, "getString(R.string.type)");
                Category category = new Category("type", string, false, false, 12, null);
                categories.add(category);
                populateCategoryItems(category);
            }
            Collection<ConferenceAbstract> arrayList2 = new ArrayList<>();
            for (ConferenceAbstract next2 : list) {
                if (ObjectChecks.isNotNull(next2.getThemeIdValue())) {
                    arrayList2.add(next2);
                }
            }
            if (!arrayList2.isEmpty()) {
                String string2 = getString(R.string.theme);
                k_2.d(string2, "getString(R.string.theme)");
                Category category2 = new Category("theme", string2, false, false, 12, null);
                categories.add(category2);
                populateCategoryItems(category2);
            }
            Collection<ConferenceAbstract> arrayList3 = new ArrayList<>();
            for (ConferenceAbstract next3 : list) {
                RealmList<Integer> subThemesValue = next3.getSubThemesValue();
                if (!(subThemesValue == null || subThemesValue.isEmpty())) {
                    arrayList3.add(next3);
                }
            }
            if (!arrayList3.isEmpty()) {
                String string3 = getString(R.string.sub_theme);
                k_2.d(string3, "getString(R.string.sub_theme)");
                Category category3 = new Category("subThemes", string3, false, false, 12, null);
                categories.add(category3);
                populateCategoryItems(category3);
            }
            ActivityAbstractBinding activityAbstractBinding = binding;
            if (activityAbstractBinding != null) {
                // The selector gets the freshly built list, so earlier active or selected category
                // states are dropped.
                activityAbstractBinding.categorySelector.setCategories(categories);
            } else {
                k_2.q("binding");
                throw null;
            }
        }
    }

    private final void showItemsForCategory(Category category) {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding != null) {
            activityAbstractBinding.listItemSelector.show();
            ActivityAbstractBinding activityAbstractBinding2 = binding;
            if (activityAbstractBinding2 != null) {
                activityAbstractBinding2.listItemSelector.setListItems(getItemsForCategory(category));
            } else {
                k_2.q("binding");
                throw null;
            }
        } else {
            k_2.q("binding");
            throw null;
        }
    }

    /**
     * Adds one ListItem per repository entry, with the id formatted as "$<fieldId>:<id>", for
     * example "$theme:7". The filters and the category lookups depend on this format.
     */
    private final void populateCategoryItems(Category category) {
        String fieldId = category.getFieldId();
        ArrayList<ListItem> target;
        Collection<ListItem> items;
        if (k_2.a(fieldId, "type")) {
            target = listItems;
            Iterable iterable = j_2.D(getRepository().getSources());
            items = new ArrayList<>(j_2.p(iterable, 10));
            for (AbstractSource abstractSource : (Iterable<AbstractSource>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + abstractSource.getId(),
                        abstractSource.getName(), false, 4, null));
            }
        } else if (k_2.a(fieldId, "theme")) {
            target = listItems;
            Iterable iterable = j_2.D(getRepository().getThemes());
            items = new ArrayList<>(j_2.p(iterable, 10));
            for (Theme theme : (Iterable<Theme>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + theme.getId(), theme.getName(), false,
                        4, null));
            }
        } else if (k_2.a(fieldId, "subThemes")) {
            target = listItems;
            Iterable iterable = j_2.D(getRepository().getSubThemes());
            items = new ArrayList<>(j_2.p(iterable, 10));
            for (SubTheme subTheme : (Iterable<SubTheme>) iterable) {
                items.add(new ListItem("$" + category.getFieldId() + ":" + subTheme.getId(), subTheme.getName(),
                        false, 4, null));
            }
        } else {
            return;
        }
        target.addAll(items);
    }

    private final void bindListeners() {
        ActivityAbstractBinding activityAbstractBinding = binding;
        if (activityAbstractBinding == null) {
            k_2.q("binding");
            throw null;
        }
        activityAbstractBinding.searchView.setOnSearchListener(new OnSearchListenerAdapter() {
            @Override
            public void onSearchOpened() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                // Pull-to-refresh is turned off while searching, since a refresh would reload the
                // full list over the filtered one.
                activityAbstractBinding.swipeRefresh.setEnabled(false);
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding2.categorySelector.show();
            }

            @Override
            public void onSearchTextChanged(String text) {
                k_2.e(text, "text");
                filterItemsBySearch();
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelector.hide();
            }

            @Override
            public void onSearchClosed() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding.swipeRefresh.setEnabled(true);
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding2.listItemSelector.hide();
                ActivityAbstractBinding activityAbstractBinding3 = binding;
                if (activityAbstractBinding3 == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding3.categorySelector.hide();
                ActivityAbstractBinding activityAbstractBinding4 = binding;
                if (activityAbstractBinding4 == null) {
                    k_2.q("binding");
                    throw null;
                }
                // Closing the search resets category and item selection and then reloads, so the
                // next opening starts with no filter.
                activityAbstractBinding4.categorySelector.getAdapterController().clearSelection();
                clearItemSelection();
                loadAbstracts();
            }
        });
        ActivityAbstractBinding activityAbstractBinding2 = binding;
        if (activityAbstractBinding2 == null) {
            k_2.q("binding");
            throw null;
        }
        activityAbstractBinding2.categorySelector.setOnCategorySelectListener(new DefaultOnCategorySelectListener() {
            @Override
            public void onCategorySelected(Category category) {
                k_2.e(category, "category");
                showItemsForCategory(category);
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding.searchView.hideKeyboard();
            }

            @Override
            public void onSelectorClosed() {
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelector.hide();
            }
        });
        ActivityAbstractBinding activityAbstractBinding3 = binding;
        if (activityAbstractBinding3 == null) {
            k_2.q("binding");
            throw null;
        }
        activityAbstractBinding3.listItemSelector.setOnListItemSelectorListener(new OnListItemSelectorListenerAdapter() {
            @Override
            public void onClearSelection() {
                clearCategoryItemSelection();
            }

            @Override
            public void onItemsSelected(List<ListItem> selectedItems) {
                k_2.e(selectedItems, "selectedItems");
                // Category active flags must be updated before filtering, because
                // filterItemsBySearch reads them through getSelectedCategories.
                applyCategoryCheckStates();
                ActivityAbstractBinding activityAbstractBinding = binding;
                if (activityAbstractBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding.listItemSelector.hide();
                ActivityAbstractBinding activityAbstractBinding2 = binding;
                if (activityAbstractBinding2 == null) {
                    k_2.q("binding");
                    throw null;
                }
                activityAbstractBinding2.categorySelector.refresh();
                filterItemsBySearch();
            }
        });
    }

    private final void clearItemSelection() {
        for (ListItem selected : listItems) {
            selected.setSelected(false);
        }
    }

    /**
     * Deselects only the items belonging to the currently selected category. Items of other
     * categories keep their state.
     */
    private final void clearCategoryItemSelection() {
        String fieldId = getSelectedCategory().getFieldId();
        ArrayList<ListItem> arrayList = new ArrayList<>();
        for (ListItem next : listItems) {
            String id = next.getId();
            if (id != null && i.e0.g_2.E(id, fieldId, false, 2, null)) {
                arrayList.add(next);
            }
        }
        for (ListItem selected : arrayList) {
            selected.setSelected(false);
        }
    }

    /**
     * A category is marked active when at least one of its items is selected.
     * getSelectedCategories reads this flag to decide which filters apply.
     */
    private final void applyCategoryCheckStates() {
        for (Category category : categories) {
            boolean z = false;
            for (ListItem listItem : listItems) {
                String id = listItem.getId();
                if (id != null && i.e0.g_2.E(id, category.getFieldId(), false, 2, null) && listItem.isSelected()) {
                    z = true;
                    break;
                }
            }
            category.setActive(z);
        }
    }

    @Override
    public void handleIntent(Bundle bundle, Intent intent) {
        k_2.e(intent, "intent");
    }

    @Override
    public SyncCategory[] getSyncCategories() {
        return new SyncCategory[]{SyncCategory.ABSTRACTS};
    }

    @Override
    public Screen getScreen() {
        return Screen.LIST;
    }

    @Override
    public void onActionSelected(View view) {
        k_2.e(view, "view");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityAbstractBinding activityAbstractBinding = ActivityAbstractBinding.inflate(getLayoutInflater());
        k_2.d(activityAbstractBinding, "inflate(layoutInflater)");
        binding = activityAbstractBinding;
        if (activityAbstractBinding == null) {
            k_2.q("binding");
            throw null;
        }
        setContentView(activityAbstractBinding.getRoot());
        // The search bar background follows the colour in the settings. Color.parseColor throws if
        // the value is not a colour string that Android accepts.
        getSettingsObserver().observe((Settings it) -> {
            k_2.e(it, "it");
            String color = it.getColorValue();
            if (color != null) {
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                ActivityAbstractBinding currentBinding = binding;
                if (currentBinding == null) {
                    k_2.q("binding");
                    throw null;
                }
                currentBinding.searchView.setBackground(drawable);
            }
            return t.a;
        });
        getViewModel().setOnItemClickListener(ItemOpener.INSTANCE);
        ActivityAbstractBinding activityAbstractBinding2 = binding;
        if (activityAbstractBinding2 == null) {
            k_2.q("binding");
            throw null;
        }
        activityAbstractBinding2.recyclerViewAbstract.setAdapter(getViewModel());
        ViewUtils viewUtils = ViewUtils.INSTANCE;
        ActivityAbstractBinding activityAbstractBinding3 = binding;
        if (activityAbstractBinding3 == null) {
            k_2.q("binding");
            throw null;
        }
        RecyclerView recyclerView = activityAbstractBinding3.recyclerViewAbstract;
        k_2.d(recyclerView, "binding.recyclerViewAbstract");
        viewUtils.addItemDecoration(recyclerView, new DividerItemDecoration(null, null, 3, null));
        ActivityAbstractBinding activityAbstractBinding4 = binding;
        if (activityAbstractBinding4 == null) {
            k_2.q("binding");
            throw null;
        }
        activityAbstractBinding4.swipeRefresh.setOnRefreshListener(() -> loadAbstracts());
        bindListeners();
        // The initial load runs after the listeners are bound and the adapter is attached.
        loadAbstracts();
    }
}
