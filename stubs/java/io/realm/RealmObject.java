// Stand-in for Realm's RealmObject (the real Realm is native Android code): the base class of
// stored models.
package io.realm;

public abstract class RealmObject {
}
