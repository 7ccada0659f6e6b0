/*
 * Declares the eight top-level shelf routes and the navigation options used when moving between
 * them.
 */
package app.common;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;

import java.util.List;

public abstract class ShelfDefinitions {

    /**
     * One TopLevelRoute per Shelf INSTANCE, from Dashboard to Accessibility, held in a read-only
     * list.
     */
    public static final List<TopLevelRoute> shelves = kotlin.collections.CollectionsKt.listOf(new TopLevelRoute[]{new TopLevelRoute(DashboardShelf.INSTANCE), new TopLevelRoute(PersonalShelf.INSTANCE),
            new TopLevelRoute(CalviTra.INSTANCE), new TopLevelRoute(LiveContentShelf.INSTANCE),
            new TopLevelRoute(NewsTickerShelf.INSTANCE), new TopLevelRoute(AppSwitchShelf.INSTANCE),
            new TopLevelRoute(GridShelfShelf.INSTANCE), new TopLevelRoute(AccessibilityShelf.INSTANCE)});

    public static final NavOptions buildDefaultLayout(NavController navController) {
        NavGraph.Companion graphMarker = NavGraph.Companion;
        NavGraph graph = navController.getGraph();
        int startDestinationId = NavGraph.findStartDestination(graph).getId();
        // Pops back to the current graph's start destination without removing that destination,
        // saves and restores state, leaves single-top off, and passes -1 for all four animations.
        return new NavOptions(false, true, startDestinationId, false, true, -1, -1, -1, -1);
    }
}
