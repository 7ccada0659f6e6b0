/*
 * Binds the reader screen's views to a PDFReaderActivity's fields during construction. Each field
 * is filled from the source view by a layout id, along with a string naming that field. Most calls
 * also pass the field's widget class.
 */
package at.apa.pdfwlclient.pdfreader;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.pdfreader.slidinguppanel.SlidingUpPanelLayout;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.krone.epaper.R;

import butterknife.b.c;

public class PDFReaderActivity_ViewBinding extends BaseActivity_ViewBinding {

	@UiThread
	public PDFReaderActivity_ViewBinding(PDFReaderActivity target, View source) {
		// The superclass constructor runs first, so the fields it binds are set before the
		// reader-specific ones below.
		super(target, source);

		// The previous-page and next-page controls are bound as LinearLayout containers, not as
		// button widgets.
		target.btnPreviousPage = c.d(source, R.id.ereader_pdf_layout_previous_page, "field 'btnPreviousPage'", LinearLayout.class);
		target.btnNextPage = c.d(source, R.id.ereader_pdf_layout_next_page, "field 'btnNextPage'", LinearLayout.class);
		target.mDownloadProgressBar = c.d(source, R.id.ereader_pdf_progress_bar, "field 'mDownloadProgressBar'", AnimatedProgressBar.class);
		target.mToolbar = c.d(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		// The loading and darkening views are bound with no class argument, unlike the other
		// fields.
		target.mLoadingView = c.c(source, R.id.loading_view, "field 'mLoadingView'");
		target.pdfReaderNavigationView = c.d(source, R.id.pdf_navigation, "field 'pdfReaderNavigationView'", PDFReaderNavigationView.class);
		target.darkeningView = c.c(source, R.id.ereader_darkening_view, "field 'darkeningView'");
		target.slidingUpPanelLayout = c.d(source, R.id.ereader_sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
		// Every field is assigned inside this constructor, so they are only set once it has
		// returned.
		target.navigationButton = c.d(source, R.id.pdf_navigation_contentbutton, "field 'navigationButton'", CardView.class);

	}

}
