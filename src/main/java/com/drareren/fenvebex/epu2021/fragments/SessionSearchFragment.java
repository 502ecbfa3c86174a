/*
 * Lets the user browse sessions in a ViewPager, grouped by name, and narrow them through a
 * SearchView by text and by filters. onItemsLoaded shows the full grouped list, then builds filter
 * groups from the sessions' category, theme, room and tag values and gives them to the search
 * view. Search callbacks go through updateResults, which runs searchSessions on the query and
 * filters and puts the regrouped result into the same adapter, while a reset loads the items
 * again. The adapter must be attached in onViewCreated before any of these run. Repository updates
 * only ask the adapter to refresh, and onDestroyView unregisters that listener.
 */
package com.drareren.fenvebex.epu2021.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ProgramListBinding;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.model.Tag;
import com.drareren.fenvebex.epu2021.ui.base.BaseFragment;
import com.drareren.fenvebex.epu2021.calendar.ArticlePagerAdapter;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView.Filter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SessionSearchFragment extends BaseFragment {

    private ProgramListBinding binding;
    private ArticlePagerAdapter adapter;
    /**
     * A single instance, so removeOnUpdateListener receives the same object that
     * addOnUpdateListener did.
     */
    private final ReloadAction reloadAction = new ReloadAction();

    /**
     * Throws a NullPointerException if used before onCreateView sets binding.
     */
    private final ProgramListBinding requireBinding() {
        ProgramListBinding programListBinding = this.binding;
        Intrinsics.checkNotNull(programListBinding);
        return programListBinding;
    }

    // One filter per value, without empty labels, sorted by label
    private final List<Filter> buildSearchItems(List<String> tags, Filter.Type type) {
        // Duplicates are removed from the raw values first, keeping first occurrences, so Hall,
        // Lab, Hall gives two filters.
        Iterable values = CollectionsKt.distinct(tags);
        Collection items = new ArrayList();
        for (String it : (Iterable<String>) values) {
            // The first Filter argument is the value with type.getField() appended, so the same
            // text in two groups gives different first arguments.
            items.add(new Filter(Intrinsics.stringPlus(it, type.getField()), type, it, false));
        }

        Iterable allItems = (List<Filter>) items;
        Collection labelledItems = new ArrayList();
        for (Object item : allItems) {
            CharSequence label = ((Filter) item).getName();
            // Filters whose name is null or empty are dropped.
            if (!(label == null || label.length() == 0)) {
                labelledItems.add(item);
            }
        }
        // SearchItemComparator sorts by name; no null names are left after the check above.
        return CollectionsKt.sortedWith((List) labelledItems, new SearchItemComparator());
    }

    /**
     * A null filter list searches on the query alone, as onTextChanged does.
     */
    private final void updateResults(String query, List<Filter> filter) {
        ArticlePagerAdapter articlePagerAdapter = this.adapter;
        if (articlePagerAdapter != null) {
            // Throws if a search arrives before onViewCreated has created the adapter.
            articlePagerAdapter.updateItems(groupByName(searchSessions(query, filter)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the ReloadAction added in onViewCreated, so updates stop reaching the
        // adapter once the view is gone.
        getProgramActivity().getRepository().removeOnUpdateListener(reloadAction);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getProgramActivity().getThemeManager().whenLoaded(new ThemeColorObserver());
        // Repository updates refresh the pages already shown without running the search again,
        // until the view is destroyed.
        getProgramActivity().getRepository().addOnUpdateListener(reloadAction);
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // A new adapter is built for each view from the child fragment manager, replacing any
        // adapter from a previous view.
        this.adapter = new ArticlePagerAdapter(childFragmentManager);
        ViewPager viewPager = requireBinding().programsPager;
        ArticlePagerAdapter articlePagerAdapter = this.adapter;
        if (articlePagerAdapter != null) {
            viewPager.setAdapter(articlePagerAdapter);
            // The listener is set only after the adapter is attached, because every search path
            // writes to the adapter.
            requireBinding().programsSearchView.setListener(new SearchView.SearchListener() {
                @Override
                public void onSearch(String query, List<Filter> filter) {
                    updateResults(query, filter);
                }

                @Override
                public void onReset() {
                    // A reset starts a fresh load through observeItems rather than calling
                    // updateResults.
                    observeItems();
                }

                @Override
                public void onFilterListToggled(boolean isShown) {
                }

                @Override
                public void onTextChanged(String query) {
                    updateResults(query, null);
                }

                @Override
                public void onSubmit(String query) {
                    // Submitting searches on the text alone, as typing does; selected filters are
                    // applied only through onSearch.
                    updateResults(query, null);
                }
            });
            // Loads the items once the pager and the search listener are in place.
            observeItems();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onItemsLoaded(List<? extends Session> sessions) {
        List tags;
        // Returns early when getContext() is null, leaving the adapter and filters unchanged.
        if (getContext() == null) return;
        // The context check above is needed because getString below throws when the fragment has
        // no context.
        ArticlePagerAdapter articlePagerAdapter = this.adapter;
        if (articlePagerAdapter != null) {
            articlePagerAdapter.updateItems(groupByName(sessions));
            // The adapter has already received groupByName(null) at this point; with no sessions,
            // the filter list is left as it was.
            if (sessions == null) return;
            // Filter groups are appended in a fixed order (categories, themes, rooms, tags), and
            // each group is sorted on its own, so the combined list is not sorted across groups.
            List<Filter> filters = new ArrayList<>();
            // Sessions with a null category, theme or room add nothing to that group.
            Collection categories = new ArrayList();
            for (Object element : sessions) {
                String category = ((Session) element).getCategoryLabel();
                if (category != null) {
                    categories.add(category);
                }
            }
            String categoryLabel = getString(R.string.category);
            Intrinsics.checkNotNullExpressionValue(categoryLabel, "getString(R.string.category)");
            filters.addAll(buildSearchItems((List) categories, new Filter.Type("labelCategorySession", categoryLabel, false, false)));
            Collection themes = new ArrayList();
            for (Object element : sessions) {
                String theme = ((Session) element).getThemeLabel();
                if (theme != null) {
                    themes.add(theme);
                }
            }
            String themeLabel = getString(R.string.theme);
            Intrinsics.checkNotNullExpressionValue(themeLabel, "getString(R.string.theme)");
            filters.addAll(buildSearchItems((List) themes, new Filter.Type("labelThemeSession", themeLabel, false, false)));
            Collection rooms = new ArrayList();
            for (Object element : sessions) {
                String room = ((Session) element).getRoom();
                if (room != null) {
                    rooms.add(room);
                }
            }
            String roomLabel = getString(R.string.room);
            Intrinsics.checkNotNullExpressionValue(roomLabel, "getString(R.string.room)");
            filters.addAll(buildSearchItems((List) rooms, new Filter.Type("room", roomLabel, false, false)));
            Collection tagLists = new ArrayList();
            // Tag names are gathered per session, skipping sessions without a tag list and tags
            // with a null name, and are then flattened into one list.
            for (Object item : sessions) {
                List<Tag> sessionTags = ((Session) item).getTags();
                if (sessionTags == null) {
                    tags = null;
                } else {
                    Collection tagNames = new ArrayList();
                    for (Tag it : sessionTags) {
                        String tag = it.getName();
                        if (tag != null) {
                            tagNames.add(tag);
                        }
                    }
                    tags = (List) tagNames;
                }
                if (tags != null) {
                    tagLists.add(tags);
                }
            }
            Iterable flattenedTags = CollectionsKt.flatten((List) tagLists);
            Iterable allTags = CollectionsKt.sorted(flattenedTags);
            // For tag lists b, a and a, the flattened list b, a, a becomes a, b after sorting and
            // removing duplicates.
            List tagValues = CollectionsKt.distinct(allTags);
            String tagLabel = getString(R.string.tag);
            Intrinsics.checkNotNullExpressionValue(tagLabel, "getString(R.string.tag)");
            filters.addAll(buildSearchItems(tagValues, new Filter.Type("tag", tagLabel, false, false)));
            // All four groups reach the search view in a single call.
            requireBinding().programsSearchView.setFilters(filters);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = ProgramListBinding.inflate(inflater, parent, false);
        LinearLayout root = requireBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    // Tints the search bar and the header with the event's colour, when one is configured
    private final class ThemeColorObserver extends Lambda<Unit> implements Function1<Settings, Unit> {
        ThemeColorObserver() {
            super(1);
        }

        @Override
        public Unit invoke(Settings settings) {
            applyThemeColor(settings);
            return Unit.INSTANCE;
        }

        /**
         * Leaves both backgrounds unchanged when no colour is set; a string Color.parseColor
         * cannot read throws IllegalArgumentException.
         */
        public final void applyThemeColor(Settings settings) {
            Intrinsics.checkNotNullParameter(settings, "it");
            String color = settings.getThemeColor();
            if (color != null) {
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                requireBinding().programsSearchView.setBackground(drawable);
                requireBinding().tabLayout.getRoot().setBackground(drawable);
            }
        }
    }

    /**
     * A Kotlin no-argument callback; invoke delegates to reload and returns Unit.
     */
    private final class ReloadAction extends Lambda<Unit> implements Function0<Unit> {
        ReloadAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            reload();
            return Unit.INSTANCE;
        }

        public final void reload() {
            ArticlePagerAdapter articlePagerAdapter = adapter;
            // Throws if an update arrives while adapter is still null, which is before
            // onViewCreated assigns it.
            if (articlePagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            articlePagerAdapter.refresh();
        }
    }
}
