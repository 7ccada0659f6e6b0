package app.common;

import java.util.List;

/**
 * Holds the fixed list of top-level shelves and the default navigation layout.
 */
public abstract class ShelfDefinitions {

    /**
     * The order of this list is the order of the routes.
     */
    public static final List shelves = Td.k_2.J(new TopLevelRoute[]{new TopLevelRoute(DashboardShelf.INSTANCE), new TopLevelRoute(PersonalShelf.INSTANCE),
            new TopLevelRoute(CalviTra.INSTANCE), new TopLevelRoute(LiveContentShelf.INSTANCE),
            new TopLevelRoute(NewsTickerShelf.INSTANCE), new TopLevelRoute(AppSwitchShelf.INSTANCE),
            new TopLevelRoute(GridShelfShelf.INSTANCE), new TopLevelRoute(AccessibilityShelf.INSTANCE)});

    public static final J3.N_2 buildDefaultLayout(J3.L_2 navController) {
        int graphMarker = J3.I_2.p;
        // The start destination is taken from the controller's current graph.
        J3.I_2 graph = navController.g();
        int startDestinationId = ((J3.F_2) Vc.m_2.U(Vc.m_2.S(J3.b_2.s, graph))).h;
        // The start destination id is passed through. The -1 values fill the remaining integer
        // slots.
        return new J3.N_2(false, true, startDestinationId, false, true, -1, -1, -1, -1);
    }
}
