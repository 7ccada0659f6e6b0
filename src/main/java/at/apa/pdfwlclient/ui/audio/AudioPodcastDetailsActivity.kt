/*
 * Screen showing one podcast episode's title and HTML lead. The companion start method puts both
 * strings into intent extras, and onCreate reads them back under the same keys. onCreate inflates
 * the view binding, styles the status bar, and installs the toolbar as the action bar with an up
 * arrow and an empty title before filling the views. Selecting the up arrow simply finishes the
 * activity.
 */
package at.apa.pdfwlclient.ui.audio

import A3.ActivityBinding
import app.mvp.BaseActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AudioPodcastDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before the calls below use its toolbar, scroll view and text
        // views.
        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(
            this, binding.toolbarInclude.toolbar,
            contentView = binding.scrollView
        )

        setSupportActionBar(binding.toolbarInclude.toolbar)

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            // The toolbar title is blanked because the episode title is shown in the content
            // instead.
            ab.setTitle("")
        }

        // A missing title extra leaves the layout's own text in place; the same holds for the lead
        // below.
        intent.extras?.let { extras ->
            extras.getString("BUNDLE_PLAYLISTITEM_TITLE")
                ?.let { binding.title.text = it }
        }
        intent.extras?.let { extras ->
            extras.getString("BUNDLE_PLAYLISTITEM_LEAD")
                ?.let {
                    // Legacy mode parses the lead as HTML, and the LinkMovementMethod makes any
                    // links in it respond to taps.
                    binding.lead.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                    binding.lead.movementMethod = LinkMovementMethod.getInstance()
                }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up just finishes this activity and returns to whatever is below it in the task,
            // rather than navigating to a declared parent.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Opens the details (title and HTML lead) of one podcast episode. */
        fun start(context: Context, title: String, lead: String) {
            val intent = Intent(context, AudioPodcastDetailsActivity::class.java)
            val extras = Bundle()
            // These keys must match the ones read in onCreate, or the screen shows no title or
            // lead.
            extras.putString("BUNDLE_PLAYLISTITEM_TITLE", title)
            extras.putString("BUNDLE_PLAYLISTITEM_LEAD", lead)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }
}
