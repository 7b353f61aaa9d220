// Stand-in for Realm's RealmResults (the real Realm is native Android code): the objects a query
// found, as a list.
package io.realm;

import java.util.ArrayList;

/**
 * These results are a snapshot, unlike Realm's results, which update live.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Removes these objects from the store; inside a transaction, as in Realm. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, this);
        clear();
        return true;
    }
}
