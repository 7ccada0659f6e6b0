/*
 * Holds the app component and twenty-two providers numbered 0 to 21. Each provider wraps a
 * ComponentProvider built from the app component, this holder and its own number, so the entries
 * differ only in that number. DoubleCheck.provider caches the first get() result, so each binding
 * is built at most once per holder and later calls return the same object. Callers must cast
 * results, because every provider is typed Provider<Object>.
 */
package app.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityComponentHolder {

    public final AppComponent appComponent;
    /**
     * Which object each numbered provider yields is decided by the ComponentProvider for that
     * number, not by this field's name.
     */
    public final Provider<Object> provider0;
    public final Provider<Object> provider1;
    public final Provider<Object> provider2;
    public final Provider<Object> provider3;
    public final Provider<Object> provider4;
    public final Provider<Object> provider5;
    public final Provider<Object> provider6;
    public final Provider<Object> provider7;
    public final Provider<Object> provider8;
    public final Provider<Object> provider9;
    public final Provider<Object> provider10;
    public final Provider<Object> provider11;
    public final Provider<Object> provider12;
    public final Provider<Object> provider13;
    public final Provider<Object> provider14;
    public final Provider<Object> provider15;
    public final Provider<Object> provider16;
    public final Provider<Object> provider17;
    public final Provider<Object> provider18;
    public final Provider<Object> provider19;
    public final Provider<Object> provider20;
    public final Provider<Object> provider21;
    /**
     * This is a reference to this same holder. It is assigned first in the constructor.
     */
    public final ActivityComponentHolder self;

    public ActivityComponentHolder(final AppComponent appComponent) {
        this.self = this;
        this.appComponent = appComponent;
        // This holder escapes into each ComponentProvider before the constructor finishes.
        // DoubleCheck defers the wrapped get() until first use, so no binding is built while these
        // fields are still being assigned. The trailing argument 1 is the same for every entry.
        this.provider0 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 0, 1));
        this.provider1 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 1, 1));
        this.provider2 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 2, 1));
        this.provider3 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 3, 1));
        this.provider4 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 4, 1));
        this.provider5 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 5, 1));
        this.provider6 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 6, 1));
        this.provider7 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 7, 1));
        this.provider8 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 8, 1));
        this.provider9 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 9, 1));
        this.provider10 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 10, 1));
        this.provider11 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 11, 1));
        this.provider12 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 12, 1));
        this.provider13 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 13, 1));
        this.provider14 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 14, 1));
        this.provider15 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 15, 1));
        this.provider16 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 16, 1));
        this.provider17 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 17, 1));
        this.provider18 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 18, 1));
        this.provider19 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 19, 1));
        this.provider20 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 20, 1));
        this.provider21 = DoubleCheck.provider(new ComponentProvider(appComponent, this, 21, 1));
    }
}
