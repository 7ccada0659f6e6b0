/*
 * Routes a view click to one action chosen by the constructor's which, casting item, view and
 * alertDialog to whatever that action needs, so a mismatched pairing throws ClassCastException
 * only when clicked. Case 0 opens a PDF or article reader, cases 1 and 2 pass a switch state to a
 * callback, and cases 3 to 9 forward to Didomi SDK classes. Case 10 applies a region to the search
 * filter, and any other value rebuilds a search filter dialog from its default.
 */
package app.debuginfo

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.ui.adapter.ToolbarBinding
import app.search.CurrentFilter
import app.search.SearchFilterDialog
import app.article2.SubIssue
import app.article2.Issue
import app.model.api.Region
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import io.didomi.sdk.A4_2
import io.didomi.sdk.T5_2
import io.didomi.sdk.V7_2
import io.didomi.sdk.e2_2
import io.didomi.sdk.g5_2
import io.didomi.sdk.g8_2
import io.didomi.sdk.h8
import io.didomi.sdk.i9_2
import io.didomi.sdk.m9_2
import io.didomi.sdk.n9_2
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.t9_2
import io.didomi.sdk.w4_2
import io.didomi.sdk.x4_2
import io.didomi.sdk.H4_2
import io.didomi.sdk.K4_2
import kotlinx.coroutines.launch

@SuppressWarnings("ComplexMethod", "LongMethod")
class DebugInfoClickListener(
    val item: Any,
    val view: Any,
    val alertDialog: Any,
    val which: Int
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (which) {
            0 -> {
                val subIssue = item as SubIssue
                val context: Context = view as DebugInfoScreenActivity
                val issue = alertDialog as Issue
                val type = subIssue.type
                // When Wc.j_2.j0 returns true for the type and "PDF", the PDF reader opens for the
                // issue. A null type goes straight to the article reader.
                if (type != null && Wc.j_2.j0(type, "PDF", false)) {
                    val intent = Intent(context, PDFReaderActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("BUNDLE_ISSUE_ID", issue.issueId)
                    bundle.putString("BUNDLE_PAGE_ID", null)
                    bundle.putInt("BUNDLE_PAGE_POSITION", -1)
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                } else {
                    // The article reader gets an empty issue id and a null news item id, so
                    // nothing from the clicked issue reaches it.
                    val intent = Intent(context, ArticleReaderActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("BUNDLE_ISSUE_ID", "")
                    bundle.putString("BUNDLE_NEWSITEM_ID", null)
                    bundle.putBoolean("BUNDLE_IS_HTMLONLY", true)
                    bundle.putBoolean("BUNDLE_SHOWEPAPERBUTTON", false)
                    bundle.putBoolean("BUNDLE_ARTICLE_TILES_MODE", false)
                    bundle.putString("BUNLDE_CALLING_SOURCE", null)
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
            }

            // Cases 1 and 2 run identical code, and the callback receives the checked state before
            // the dialog is dismissed.
            1 -> {
                (item as (Boolean) -> Unit)(((view as ToolbarBinding).switchView as SwitchMaterial).isChecked)
                (alertDialog as AlertDialog).dismiss()
            }

            2 -> {
                (item as (Boolean) -> Unit)(((view as ToolbarBinding).switchView as SwitchMaterial).isChecked)
                (alertDialog as AlertDialog).dismiss()
            }

            // Cases 3 to 9 pass the three cast values and the clicked view, which may be null, to
            // static methods of the classes named in each cast.
            3 -> A4_2.x(item as A4_2, view as PurposeCategory, alertDialog as Button, v)

            4 -> T5_2.x(item as T5_2, view as PurposeCategory, alertDialog as Button, v)

            5 -> h8.b(item as e2_2, (view as g8_2.i_2), (alertDialog as V7_2.a_2), v)

            6 -> m9_2.c(item as n9_2, (view as i9_2.a_2), (alertDialog as m9_2), v)

            7 -> t9_2.d(item as t9_2, (view as m9_2.a_2), (alertDialog as i9_2.c_2), v)

            8 -> w4_2.c(item as g5_2, (view as K4_2), (alertDialog as w4_2), v)

            9 -> x4_2.c(item as AppCompatButton, (view as x4_2), (alertDialog as H4_2.a_2), v)

            10 -> {
                val activity = item as SearchActivity
                val currentFilter = view as CurrentFilter
                val region = alertDialog as Region
                // Offline, only an error message is shown and the filter is left unchanged.
                if (!activity.isOnline) {
                    activity.showErrorMessage(2131952884)
                } else {
                    // copy keeps every other filter field and replaces only the region short code.
                    // The filter is stored before the search check, so the activity holds it even
                    // when searchTerm is null and no reload starts.
                    val newFilter = currentFilter.copy(selectedRegionShortCut = region.shortCut)
                    activity.currentFilter = newFilter
                    val searchTerm = activity.searchTerm
                    if (searchTerm != null) {
                        activity.lifecycleScope.launch {
                            activity.loadSearchResults(searchTerm, newFilter)
                        }
                    }
                }
            }

            else -> {
                val itemFragment = item as SearchFilterDialog
                // defaultFilter might be null
                val defaultFilter = itemFragment.defaultFilter
                // Without a default filter, nothing changes and the dialog views are not rebound.
                if (null != defaultFilter) {
                    // The rebuilt filter copies the default's fields, passing regions through
                    // Bc.p_2.X0 first, and then the dialog views are bound again.
                    itemFragment.currentFilter = CurrentFilter(
                        defaultFilter.oldestPossibleDate,
                        defaultFilter.searchPeriod,
                        defaultFilter.dateFrom,
                        defaultFilter.dateTo,
                        Bc.p_2.X0(defaultFilter.regions),
                        defaultFilter.selectedRegionShortCut
                    )
                    itemFragment.bindDialogViews((view as Dialog), (alertDialog as View))
                }
            }
        }
    }
}
