/*
 * Process-wide registry that finds AppComponent classes named in a Bundle and creates each one
 * after its dependencies. getInstance builds the single instance lazily with double-checked
 * locking. discoverComponents collects the class names whose Bundle value matches a string
 * resource and hands each one to initializeComponent. initializeComponent instantiates the
 * component, initializes its dependencies first (recursively), then caches what create returns in
 * mInitialized. A set of classes still in progress, shared through one discovery pass, detects
 * dependency cycles.
 */
package app.startup;

import Ac.f_2;
import Td.c_2;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * volatile so that threads taking the unlocked fast path see a fully built instance.
     */
    public static volatile AppInitializer sInstance;
    public final Context mContext;
    public final HashSet mDiscovered;
    public final HashMap mInitialized;
    public static final Object sLock = new Object();

    public AppInitializer(Context context) {
        // Keeps only the application context, so a short-lived context passed in is not retained.
        this.mContext = context.getApplicationContext();
        this.mDiscovered = new HashSet();
        this.mInitialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                // Checked again inside the lock so that two threads racing past the first check
                // build only one instance; the first caller's context is used and later contexts
                // are ignored.
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public final void discoverComponents(Bundle bundle) {
        String string = this.mContext.getString(2131951684);
        // A null bundle discovers and initializes nothing.
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                // Bundle keys whose value equals the marker string are component class names
                for (String key : bundle.keySet()) {
                    // getString with a null default gives null for a missing or non-string value,
                    // so such keys never match the marker.
                    if (string.equals(bundle.getString(key, null))) {
                        // An unknown class name throws ClassNotFoundException, which stops
                        // discovery and is rethrown wrapped in f_2.
                        Class<?> componentClass = Class.forName(key);
                        if (AppComponent.class.isAssignableFrom(componentClass)) {
                            this.mDiscovered.add(componentClass);
                        }
                    }
                }
                // Walks every discovered class, including ones found by earlier calls; classes
                // already in mInitialized return their cached result instead of being created
                // again.
                for (Class cls : (HashSet<Class>) this.mDiscovered) {
                    initializeComponent(cls, hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new f_2(e, 17);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet hashSet) {
        Object result;
        HashMap map = this.mInitialized;
        boolean tracing = m4.a_2.a();
        try {
            // When m4.a_2.a() returns true, a trace section named from the class is opened.
            if (tracing) {
                Trace.beginSection(c_2.Q(cls.getSimpleName()));
            }
            // Classes still being initialized on the current path indicate a dependency cycle
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            // Once a class's create has succeeded, its result is returned from the map and the
            // component is never created again by this instance.
            if (!map.containsKey(cls)) {
                // The class is marked as in progress before its dependencies are walked. If A
                // depends on B and B depends on A, the nested call for A finds it in the set and
                // throws.
                hashSet.add(cls);
                try {
                    // Needs a no-argument constructor it can call. A failure here, in a
                    // dependency, or in create is rethrown wrapped in f_2; this includes a cycle
                    // IllegalStateException raised by a nested call.
                    AppComponent appComponent = (AppComponent) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = appComponent.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!map.containsKey(dependency)) {
                                initializeComponent(dependency, hashSet);
                            }
                        }
                    }
                    result = appComponent.create(this.mContext);
                    // The class leaves the in-progress set only after create returns, and its
                    // result is cached immediately afterward.
                    hashSet.remove(cls);
                    map.put(cls, result);
                } catch (Throwable th) {
                    throw new f_2(th, 17);
                }
            } else {
                result = map.get(cls);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
