/*
 * Three mutable ServiceProvider slots, which stay null until a caller assigns them.
 */
package app.di;

public final class TripleBinding implements components.ViewModelEntryPoint, generated.GeneratedComponent {
    public ServiceProvider first;
    public ServiceProvider second;
    public ServiceProvider third;

    public TripleBinding() {
    }
}
