/*
 * Insertion-ordered, mutable map of entries. It is created empty or filled from an EntryStore's
 * entries through MapUtils.toLinkedHashMap.
 */
package app.state;

import collections.MapUtils;

import java.util.LinkedHashMap;

public final class EntryMap {
    public final LinkedHashMap entries;

    public EntryMap() {
        this.entries = new LinkedHashMap();
    }

    public EntryMap(EntryStore entryStore) {
        this.entries = MapUtils.toLinkedHashMap(entryStore.entries);
    }
}
