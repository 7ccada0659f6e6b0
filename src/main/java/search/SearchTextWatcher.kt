/*
 * Reacts to each text change in the SearchView by copying the query into its fields, updating
 * visibilities and calling its refresh methods, then showing or hiding the search activity's empty
 * hint. Only onTextChanged does any work, because the other two TextWatcher methods are empty.
 */
package search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import at.apa.pdfwlclient.ui.search.SearchActivity
import searchui.SearchQueryListener

class SearchTextWatcher(searchView: SearchView) :
    TextWatcher {
    val searchView: SearchView
    override fun afterTextChanged(editable: Editable) {}
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        val searchView = searchView
        searchView.y0 = searchView.p.text
        val empty = TextUtils.isEmpty(searchView.y0)
        searchView.v(!empty)
        val visibility: Int
        // w is shown and u hidden only when w0 is set, p0 is not, and the text is empty. In every
        // other case w is hidden and u is left as it is.
        if (searchView.w0 && !searchView.p0 && empty) {
            searchView.u.visibility = View.GONE
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        searchView.w.visibility = visibility
        searchView.r()
        searchView.u()
        // x0 holds the previous text, so the hint changes only on a real change and only when l0
        // is set. x0 is refreshed afterward in every case, and the hint is visible exactly when
        // the new text is empty.
        if (searchView.l0 != null && !TextUtils.equals(s, searchView.x0)) {
            val listener = searchView.l0 as SearchQueryListener
            val newText = s.toString()
            val binding = (listener.owner as SearchActivity).binding
            (binding.emptyHint as TextView).visibility = if (newText.length > 0) View.GONE else View.VISIBLE
        }
        searchView.x0 = s.toString()
    }

    init {
        this.searchView = searchView
    }
}
