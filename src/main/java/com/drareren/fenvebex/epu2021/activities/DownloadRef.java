/*
 * A name, an updated reference string and a nullable download flag, packed so the value can be
 * written to and rebuilt from an Android Parcel. The Parcel constructor reads the three fields in
 * the same order that writeToParcel writes them, and CREATOR is the entry point the Parcelable
 * mechanism uses to rebuild instances and arrays. equals and hashCode compare all three fields and
 * accept nulls.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class DownloadRef implements Parcelable {
    /**
     * Parcelable looks up a static field named CREATOR, so this field's name cannot change.
     */
    public static final DownloadRefCreator CREATOR = new DownloadRefCreator();
    private String name;
    private String updatedRef;
    private Boolean isDownload;

    public DownloadRef(Parcel parcel) {
        this.name = parcel.readString();
        this.updatedRef = parcel.readString();
        // readValue returns a plain Object, so anything that is not a Boolean, including a null
        // written by writeValue, becomes a null flag.
        Object value = parcel.readValue(boolean.class.getClassLoader());
        this.isDownload = value instanceof Boolean ? (Boolean) value : null;
    }

    public DownloadRef(String name, String updatedRef, Boolean isDownload) {
        this.name = name;
        this.updatedRef = updatedRef;
        this.isDownload = isDownload;
    }

    public DownloadRef(String name, String updatedRef) {
        // The two-argument form stores FALSE rather than null, so these objects never equal ones
        // built with a null flag.
        this(name, updatedRef, Boolean.FALSE);
    }

    public final String getUpdatedRef() {
        return updatedRef;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order name, updatedRef, isDownload must match the reads in the Parcel
        // constructor, or the fields come back swapped.
        parcel.writeString(name);
        parcel.writeString(updatedRef);
        parcel.writeValue(isDownload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadRef)) {
            return false;
        }
        DownloadRef ref = (DownloadRef) other;
        if (!Objects.equals(name, ref.name)) {
            return false;
        }
        if (!Objects.equals(updatedRef, ref.updatedRef)) {
            return false;
        }
        if (!Objects.equals(isDownload, ref.isDownload)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked value: with name and updatedRef both null and isDownload TRUE, the result is 0*31
        // = 0, then (0+0)*31 = 0, then 0 + 1231 = 1231.
        int result = (name == null ? 0 : name.hashCode()) * 31;
        result = (result + (updatedRef == null ? 0 : updatedRef.hashCode())) * 31;
        return result + (isDownload != null ? isDownload.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadRef(name=" + name + ", updatedRef=" + updatedRef + ", isDownload=" + isDownload + ")";
    }

    public static final class DownloadRefCreator implements Parcelable.Creator<DownloadRef> {
        private DownloadRefCreator() {}

        @Override
        public DownloadRef createFromParcel(Parcel parcel) {
            return new DownloadRef(parcel);
        }

        @Override
        public DownloadRef[] newArray(int size) {
            return new DownloadRef[size];
        }
    }
}
