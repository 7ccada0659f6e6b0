/*
 * Fills the main activity's toolbar, drawer layout, side navigation view and bottom navigation bar
 * from its inflated view. The base binding runs first in the constructor, and then these four
 * fields are set from their layout ids.
 */
package at.apa.pdfwlclient.ui.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding
{

	@UiThread
	public MainActivity_ViewBinding(MainActivity activityMain, View view)
	{
		// The base class binds its own parts of the activity before the four fields below are
		// assigned.
		super(activityMain, view);
		activityMain.toolbar = c.d(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		activityMain.mDrawerLayout = c.d(view, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
		activityMain.navigationView = c.d(view, R.id.nav_view, "field 'navigationView'", NavigationView.class);
		activityMain.mBottomNavigationView = c.d(view, R.id.bottom_navigation, "field 'mBottomNavigationView'", BottomNavigationView.class);
	}

}
