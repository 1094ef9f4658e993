// Stand-in for Realm's RealmObject: Realm's native library and bytecode transformer cannot run on
// a JVM host, so a managed object is simply one held in a Realm's list.
package io.realm;

public abstract class RealmObject {

    /** The Realm holding this object; null for an unmanaged or detached object. Not saved. */
    transient Realm realm;

    /** Removes this managed object from its Realm; the transaction saves the file. */
    public void deleteFromRealm() {
        Realm owner = realm;
        // Realm allows this only inside a write transaction; this stub removes the object at any
        // time.
        if (owner == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        owner.remove(this);
    }
}
