/*
 * Handles clicks in MainActivity, where the action type fixed at construction decides between
 * requesting the location permissions and closing the navigation drawer.
 */
package app.mvp

import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import at.apa.pdfwlclient.ui.main.MainActivity

class MainClickListener(private val activity: MainActivity, private val actionType : Int) : View.OnClickListener {

    // 0 asks for the location permissions, any other type closes the drawer
    override fun onClick(v: View?) {
        when(actionType) {
            0 -> {
                // The outcome arrives in the activity's permission result callback under this
                // request code.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                    3003
                )
            }

            else -> {
                (activity.binding.drawerLayout as DrawerLayout).closeDrawer(GravityCompat.START)
            }
        }
    }
}
