package newsticker2

import app.mvp.BaseFragment

class TickerViewUpdate(
  private val repository: NewsTickerRepository,
  private val link: String?,
  private val title: String?,
  private val category: String?
) {

  /**
   * Opens the login view, with [link] when one is given, and hides the progress.
   */
  suspend fun run() {
    val view = repository.view
    if (view != null) {
      // A non-null view that is not a ContentFragment throws ClassCastException here, before the
      // progress is hidden.
      val fragment = view as ContentFragment
      if (link != null) {
        fragment.authNavigator.openLoginForLink(fragment.requireActivity(), fragment.authSource, link, title, category)
      } else {
        fragment.authNavigator.openLogin(fragment.requireActivity(), fragment.authSource)
      }
    }

    //hide progress
    val baseFragment = (repository.view as BaseFragment?)
    // Runs whether or not a view was present, and the safe cast tolerates a null view.
    baseFragment?.hideRootView()
  }
}
