/*
 * Holds the app component and the ServiceComponent it hangs from. It declares no methods of its
 * own beyond its interfaces.
 */
package app.di;

import app.ui.UiFactory;

public final class SessionComponent implements UiFactory, components.FragmentEntryPoint, generated.GeneratedComponent {
    public final AppComponent appComponent;
    public final ServiceComponent serviceComponent;

    public SessionComponent(final AppComponent appComponent, final ServiceComponent serviceComponent) {
        this.appComponent = appComponent;
        this.serviceComponent = serviceComponent;
    }
}
