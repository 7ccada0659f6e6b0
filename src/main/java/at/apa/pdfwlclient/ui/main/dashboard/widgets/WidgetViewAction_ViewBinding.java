/*
 * Binds and releases the views of an action widget: image, text, title and the layout shown when
 * there is no image. The constructor keeps the widget and fills its four fields. unbind clears
 * them and the stored reference, and may be called only once.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class WidgetViewAction_ViewBinding implements Unbinder
{
	/**
	 * Held only so unbind can reach the same widget; it is null once unbound.
	 */
	private WidgetViewAction target;

	@UiThread
	public WidgetViewAction_ViewBinding(WidgetViewAction target, View source)
	{
		this.target = target;

		target.imageView = c.d(source, R.id.widget_action_image, "field 'imageView'", ImageView.class);
		target.tvText = c.d(source, R.id.widget_action_text, "field 'tvText'", TextView.class);
		target.tvTitle = c.d(source, R.id.widget_action_title, "field 'tvTitle'", TextView.class);
		target.mNoImageLayout = c.d(source, R.id.no_image_layout, "field 'mNoImageLayout'", ConstraintLayout.class);
	}

	@Override
	public void unbind()
	{
		WidgetViewAction target = this.target;
		// A second unbind finds the target already null and throws, which reports a double
		// release.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imageView = null;
		target.tvText = null;
		target.tvTitle = null;
		target.mNoImageLayout = null;
	}

}
