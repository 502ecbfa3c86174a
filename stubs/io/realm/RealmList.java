// Stand-in for Realm Java (not served here): the list type of a model's to-many fields. A plain
// list here; when its owner is stored, Realm stores the model elements in their own tables and
// the stored owner's list holds the stored elements.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
