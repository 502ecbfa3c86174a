// Stand-in for Realm Java (not served here): where a Realm's data lives. As in Realm, the file is
// default.realm within the files directory of the context given to Realm.init; here it names the
// in-memory store. The migration setting has no effect in memory.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File directory;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
    }

    String path() {
        return new File(directory, "default.realm").getAbsolutePath();
    }

    public static class Builder {

        private final File directory;

        public Builder() {
            directory = Realm.filesDir();
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
