/*
 * Holds the abstract catalogue that getAbstractsList returns: co-authors, types, themes,
 * subthemes, categories and the abstracts themselves. Gson reads each one from the JSON name in
 * its annotation. The lists are set once through a constructor and only read afterwards; equals,
 * hashCode and toString cover all six fields.
 */
package com.drareren.fenvebex.epu2021.response;

import com.google.gson.annotations.SerializedName;
import com.drareren.fenvebex.epu2021.model.AbstractSource;
import com.drareren.fenvebex.epu2021.model.AbstractTag;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.Presentation;
import com.drareren.fenvebex.epu2021.model.SubTheme;
import com.drareren.fenvebex.epu2021.model.Theme;

import java.util.List;
import java.util.Objects;

public final class ListResponse {
    @SerializedName("coauthors")
    private final List<AbstractTag> coAuthors;
    @SerializedName("types")
    private final List<AbstractSource> types;
    @SerializedName("themes")
    private final List<Theme> themes;
    @SerializedName("subthemes")
    private final List<SubTheme> subthemes;
    @SerializedName("categories")
    private final List<Presentation> categories;
    @SerializedName("list")
    private final List<ConferenceAbstract> list;

    /**
     * Gives Gson a no-argument constructor; every list starts null and stays null if its JSON key
     * is missing, since Gson then writes the final fields reflectively.
     */
    public ListResponse() {
        this(null, null, null, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public ListResponse(List<? extends AbstractTag> coAuthors, List<? extends AbstractSource> types,
                        List<? extends Theme> themes, List<? extends SubTheme> subthemes,
                        List<? extends Presentation> categories, List<? extends ConferenceAbstract> list) {
        // The casts only widen the element type the field reports; the caller's list objects are
        // stored as given, not copied.
        this.coAuthors = (List<AbstractTag>) coAuthors;
        this.types = (List<AbstractSource>) types;
        this.themes = (List<Theme>) themes;
        this.subthemes = (List<SubTheme>) subthemes;
        this.categories = (List<Presentation>) categories;
        this.list = (List<ConferenceAbstract>) list;
    }

    public final List<Presentation> getCategories() {
        return categories;
    }

    public final List<AbstractTag> getCoAuthors() {
        return coAuthors;
    }

    public final List<ConferenceAbstract> getList() {
        return list;
    }

    public final List<SubTheme> getSubthemes() {
        return subthemes;
    }

    public final List<Theme> getThemes() {
        return themes;
    }

    public final List<AbstractSource> getTypes() {
        return types;
    }

    /**
     * Two responses are equal when each pair of lists is equal element by element, with two nulls
     * counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListResponse)) {
            return false;
        }
        ListResponse other = (ListResponse) o;
        return Objects.equals(coAuthors, other.coAuthors)
                && Objects.equals(types, other.types)
                && Objects.equals(themes, other.themes)
                && Objects.equals(subthemes, other.subthemes)
                && Objects.equals(categories, other.categories)
                && Objects.equals(list, other.list);
    }

    @Override
    public int hashCode() {
        // Folds the six list hashes as ((a*31 + b)*31 + ...)*31 + f, with a null list counting 0;
        // for example, all lists null gives 0, and only list non-null with hash h gives h.
        int result = (coAuthors == null ? 0 : coAuthors.hashCode()) * 31;
        result = (result + (types == null ? 0 : types.hashCode())) * 31;
        result = (result + (themes == null ? 0 : themes.hashCode())) * 31;
        result = (result + (subthemes == null ? 0 : subthemes.hashCode())) * 31;
        result = (result + (categories == null ? 0 : categories.hashCode())) * 31;
        return result + (list == null ? 0 : list.hashCode());
    }

    @Override
    public String toString() {
        // Prints every list through its own toString, so large catalogues give long strings.
        return "AbstractListResponse(coAuthors=" + coAuthors + ", types=" + types + ", themes=" + themes
                + ", subthemes=" + subthemes + ", categories=" + categories + ", list=" + list + ")";
    }
}
