/*
 * Implemented by the search screen; SearchPresenter calls these methods to update it.
 */
package app.search

/**
 * The search screen as SearchPresenter drives it.
 */
interface SearchActivityHolder {
    fun showProgress()
    fun hideProgress()
    fun getString(resId: Int): String
    fun setSearchScope(scope: SearchScope)
    fun hideEmptyState()
    fun showLocalResults(searchResults: ArrayList<SearchResult>)
    fun scrollToTop()
}
