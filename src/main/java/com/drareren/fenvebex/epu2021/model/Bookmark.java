package com.drareren.fenvebex.epu2021.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A user action (favourite, note, rating) kept until the backend has it: each value has its own
 * synced flag, and the bookmark is deleted once all three are synced.
 */
public class Bookmark extends RealmObject {
    // "type.id", the key
    @PrimaryKey
    private String id;
    // session, exhibitor, faculty or abstract
    private String entityType;
    /**
     * The entity's id as text, the part after the dot in the key.
     */
    private String entityId;
    // the favourite
    private Boolean level;
    // whether the favourite reached the backend
    private Boolean open;
    // the note
    private String comment;
    // whether the note reached the backend
    private Boolean seatChange;
    // the rating
    private Integer position;
    // the evaluation's comment
    private String selectedTalks;
    // whether the rating and comment reached the backend
    private Boolean seen;

    /**
     * Realm needs a public no-argument constructor on every RealmObject subclass.
     */
    public Bookmark() {
    }

    /**
     * The arguments follow the fields: each value comes before its synced flag, so level is
     * followed by open and comment by seatChange. All are boxed, so any value or flag may be null.
     */
    public Bookmark(String id, String entityType, String entityId, Boolean level, Boolean open, String comment, Boolean seatChange, Integer position, String selectedTalks, Boolean seen) {
        this.id = id;
        this.entityType = entityType;
        this.entityId = entityId;
        this.level = level;
        this.open = open;
        this.comment = comment;
        this.seatChange = seatChange;
        this.position = position;
        this.selectedTalks = selectedTalks;
        this.seen = seen;
    }

    public String getId() {
        return id;
    }

    /**
     * On a managed object every setter must run inside a Realm write transaction, and the primary
     * key can't be changed once the object is stored.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Boolean getLevel() {
        return level;
    }

    public void setLevel(Boolean level) {
        this.level = level;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getSeatChange() {
        return seatChange;
    }

    public void setSeatChange(Boolean seatChange) {
        this.seatChange = seatChange;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getSelectedTalks() {
        return selectedTalks;
    }

    public void setSelectedTalks(String selectedTalks) {
        this.selectedTalks = selectedTalks;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }
}
