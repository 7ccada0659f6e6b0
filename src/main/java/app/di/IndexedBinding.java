/*
 * Pairs a ServiceProvider with an int index; both are fixed at construction.
 */
package app.di;

public final class IndexedBinding {
    public final ServiceProvider binding;
    public final int index;
    
    public IndexedBinding(ServiceProvider provider, int index) {
        this.binding = provider;
        this.index = index;
    }
}
