package app.issues

/**
 * The view LoginPresenter attaches to: the native login form (LoginFragment). The login callback
 * reads the presenter's view under this type.
 */
interface LoginView
