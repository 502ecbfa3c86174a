package com.drareren.fenvebex.epu2021.schedule.adapters;

import java.util.Objects;

/**
 * One row of the exhibitor list grouped by partner level: a header (id 0, title = the level) or
 * an exhibitor (title = its level). The view type is the id, so 0 makes a header row.
 */
public final class ExhibitorItem {
    private final String title;
    private final Integer id;
    private final String firm;
    private final String logoUrl;
    private final String stand;

    /**
     * The id doubles as the view type, so a header has to be built with id 0 or null.
     */
    public ExhibitorItem(String title, Integer id, String firm, String logoUrl, String stand) {
        this.title = title;
        this.id = id;
        this.firm = firm;
        this.logoUrl = logoUrl;
        this.stand = stand;
    }

    public final String getTitle() {
        return title;
    }

    public final Integer getId() {
        return id;
    }

    public final String getFirm() {
        return firm;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final String getStand() {
        return stand;
    }

    /**
     * A null id also gives view type 0, so such a row is drawn as a header.
     */
    public final int getViewType() {
        return id == null ? 0 : id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExhibitorItem)) {
            return false;
        }
        ExhibitorItem item = (ExhibitorItem) other;
        // All five fields count. Two rows with the same id but a different title, firm, logo or
        // stand are not equal.
        return Objects.equals(title, item.title) && Objects.equals(id, item.id) && Objects.equals(firm, item.firm)
                && Objects.equals(logoUrl, item.logoUrl) && Objects.equals(stand, item.stand);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hash(title, id, firm, logoUrl, stand);
    }
}
