/*
 * Fills LoginFragment's injected fields from the app component's providers: the view helper, the
 * URL and client settings helpers, and a LoginPresenter built from the data manager, the date
 * helper, the login manager and the assets helper. Every call builds a new presenter instead of
 * sharing one.
 */
package app.issues

import app.feed.FeedActivityComponent

/**
 * The members injection of [LoginFragment] (Dagger's members injector of the fragment component):
 * its presenter (an @Inject constructor of app-wide bindings), the URL helper and the client settings.
 */
fun FeedActivityComponent.inject(fragment: LoginFragment) {
    fragment.viewUtil = appComponent.viewHelperProvider.get()
    fragment.loginPresenter = LoginPresenter(
        appComponent.dataManagerProvider.get(),
        appComponent.dateHelperProvider.get(),
        appComponent.aboLoginManagerProvider.get(),
        appComponent.assetsHelperProvider.get(),
    )
    fragment.urlHelper = appComponent.urlHelperProvider.get()
    fragment.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
}
