/*
 * Lists string keys and looks up a PeriodOption by key.
 */
package app.sync;

import app.core.SyncBase;

import app.store.PeriodOption;

import java.util.Set;

public interface Registry extends SyncBase {

    Set getKeys();

    PeriodOption findEntry(String key);

}
