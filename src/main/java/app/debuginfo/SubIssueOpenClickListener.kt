/*
 * Starts a reader from a sub issue row of the debug screen, with the activity as the context. The
 * sub issue only decides which reader opens: a PDF type opens the PDF reader on the whole issue's
 * id, and anything else opens the article reader in HTML-only mode.
 */
package app.debuginfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.article2.Issue
import app.article2.SubIssue
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity

/**
 * The debug screen's sub issue button (DebugInfoClickListener's kind 0; that class is an R8 merge
 * with Didomi internals and another search version): opens the issue in the reader of its
 * sub issue's content type.
 */
class SubIssueOpenClickListener(val item: SubIssue, val view: DebugInfoScreenActivity, val alertDialog: Issue) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val subIssue = item
        // The activity itself starts the reader, so the intent needs no new-task flag.
        val context: Context = view
        val issue = alertDialog
        val type = subIssue.contentType
        // A null type goes to the article reader, as does any type that fails this check.
        if (type != null && type.equals("PDF", false)) {
            val intent = Intent(context, PDFReaderActivity::class.java)
            val bundle = Bundle()
            // This passes the parent issue's id, not the sub issue's own id.
            bundle.putString("BUNDLE_ISSUE_ID", issue.id)
            // A null page id with position -1 is passed explicitly rather than left out of
            // the bundle.
            bundle.putString("BUNDLE_PAGE_ID", null)
            bundle.putInt("BUNDLE_PAGE_POSITION", -1)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, ArticleReaderActivity::class.java)
            val bundle = Bundle()
            // The article reader gets an empty issue id and HTML-only mode, not the
            // selected issue.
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
}
