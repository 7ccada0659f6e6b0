/*
 * SavedStateProvider with two modes, picked by constructor. One keeps an insertion-ordered set of
 * strings and saves it as a list under a fixed key; the other saves an empty Bundle for an
 * AppCompatActivity.
 */
package app.savedstate;

import android.os.Bundle;

import appcompat.AppCompatActivity;

import bundles.BundleFactory;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

import kotlin.Pair;

public final class SavedStateRestorer implements SavedStateProvider {
    // 0: keeps the set of classes to restore, 1: saves the activity's delegate state
    public final int kind;
    public final Object payload;

    public SavedStateRestorer(SavedStateRegistry stateRegistry) {
        kind = 0;
        this.payload = new LinkedHashSet<>();
        // Registers itself in the constructor under this fixed key, so the set is saved with no
        // further calls.
        stateRegistry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    public SavedStateRestorer(AppCompatActivity delegate) {
        kind = 1;
        this.payload = delegate;
    }

    @Override
    public final Bundle saveState() {
        switch (kind) {
            case 0:
                Bundle bundle = BundleFactory.create(Arrays.copyOf(new Pair[0], 0));
                Collection toSave = (Collection) CollectionUtils.snapshot((LinkedHashSet) payload);
                // Reuses the snapshot when it is already an ArrayList and copies it otherwise,
                // since putStringArrayList needs an ArrayList.
                bundle.putStringArrayList("classes_to_restore", toSave instanceof ArrayList ? (ArrayList) toSave : new ArrayList<>(toSave));
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                ((AppCompatActivity) payload).getDelegate().getClass();
                return bundle2;
        }
    }
}
