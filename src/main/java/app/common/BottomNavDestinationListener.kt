/*
 * Keeps the bottom bar selection in step with navigation. On each destination change it picks a
 * menu item id, either from a "menuId" argument or from the icon of the shelf whose route matches
 * the destination. It then checks the first menu item with that id. If no id is found or no item
 * carries it, the current selection stays.
 */
package app.common

import timber.log.Timber

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavDestinationListener(private val bottomNavigation: BottomNavigationView) : OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        Timber.d("Nav -> DestinationListener -> destination: $destination, arguments: $arguments, controller: $controller")
        var iconId: Int? = null
        // An explicit "menuId" argument wins over the route lookup.
        if (arguments != null && arguments.containsKey("menuId")) {
            iconId = arguments.getInt("menuId")
        } else {
            // Strip the query part and everything up to the last dot from the route
            val cleanRoute = destination.route?.substringBefore("?")?.let { path ->
                val dotIndex = path.lastIndexOf(".")
                // Example: "app.shelf.Home?tab=1" becomes "app.shelf.Home", then "Home"; a route
                // with no dot is kept whole before it is compared with each shelf route's string
                // form.
                if (dotIndex != -1) path.substring(dotIndex + 1) else path
            }
            val route = ShelfDefinitions.shelves.firstOrNull {
                it.route.toString() == cleanRoute }?.route

            iconId = route?.iconRes
        }
        if (iconId != null) {
            var target: MenuItem? = null;
            for (kt in 0 until bottomNavigation.menu.size()) {
                val item = bottomNavigation.menu.getItem(kt)
                when(item.itemId) {
                    iconId.toInt() -> {
                        target = item;
                        break
                    }
                }
            }
            if (target != null) {
                target.setChecked(true)
            }
        }
    }
}
