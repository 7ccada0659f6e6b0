package prefs

import app.mvp.BasePresenter
import app.mvp.IssueSelectionListener

/**
 * The settings screen's presenter: PreferenceFragment attaches itself in onCreate and detaches in
 * onDestroy; the screen loads and stores its preferences itself.
 */
class PreferenceFragmentPresenter : BasePresenter<IssueSelectionListener>()
