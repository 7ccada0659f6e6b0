/*
 * Binds and releases the views of an offline action widget: image, text, title, a centered
 * progress bar and a no-image layout. The constructor stores the widget and fills the five fields.
 * unbind nulls them once and throws on any later call.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class WidgetViewOfflineAction_ViewBinding implements Unbinder
{
	private WidgetViewOfflineAction target;

	@UiThread
	public WidgetViewOfflineAction_ViewBinding(WidgetViewOfflineAction target, View source)
	{
		this.target = target;

		// The image, text and title ids are named after sudoku, while the no-image layout id is
		// the same one the action widget uses.
		target.imageView = c.d(source, R.id.widget_sudoku_image, "field 'imageView'", ImageView.class);
		target.tvText = c.d(source, R.id.widget_sudoku_text, "field 'tvText'", TextView.class);
		target.tvTitle = c.d(source, R.id.widget_sudoku_title, "field 'tvTitle'", TextView.class);
		// This progress bar is the one field the action widget binding lacks.
		target.centerProgress = c.d(source, R.id.progressbar_center, "field 'centerProgress'", ProgressBar.class);
		target.mNoImageLayout = c.d(source, R.id.no_image_layout, "field 'mNoImageLayout'", ConstraintLayout.class);
	}

	@Override
	public void unbind()
	{
		WidgetViewOfflineAction target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imageView = null;
		target.tvText = null;
		target.tvTitle = null;
		target.centerProgress = null;
		target.mNoImageLayout = null;
	}

}
