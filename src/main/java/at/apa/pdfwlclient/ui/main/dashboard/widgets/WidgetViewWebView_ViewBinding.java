/*
 * Binds the web view widget's no-connection layout into its field and clears it on unbind. unbind
 * checks the target first, so calls after the first do nothing and never throw.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class WidgetViewWebView_ViewBinding implements Unbinder
{
	private WidgetViewWebView target;

	@UiThread
	public WidgetViewWebView_ViewBinding(WidgetViewWebView widgetViewWebView, View view)
	{
		this.target = widgetViewWebView;
		widgetViewWebView.mNoConnectionLayout = c.d(view, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
	}

	@Override
	public void unbind()
	{
		if (target != null)
		{
			target.mNoConnectionLayout = null;
			target = null;
		}
	}

}
