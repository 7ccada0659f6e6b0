/*
 * Forwards showLead, a tile list and a click callback to one of four NewsTilesKt list composables,
 * chosen by kind. Kind 0 uses ArticleTilesCompactList, 1 ArticleTilesList and 2 ArticleTilesRow;
 * any other value uses ViewItems. Each call passes the flag U.c_2.y(1).
 */
package app.articles;

import java.util.List;
import Oc.Function1;
import Oc.Function2;
import Ac.Unit;
import U.s_2;

public final class ListSectionLambda implements Function2 {
    public final boolean showLead;
    public final List tiles;
    public final Function1 callback;
    public final int kind;

    /**
     * The fourth argument is not stored; only the fifth sets kind.
     */
    public ListSectionLambda(boolean showLead, List list, Function1 function1, int unused, int kind) {
        this.kind = kind;
        this.showLead = showLead;
        this.tiles = list;
        this.callback = function1;
    }

    @Override // Oc.Function2
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        s_2 composer = (s_2) p1;
        ((Integer) p2).intValue();
        switch (kind) {
            case 0:
                NewsTilesKt.ArticleTilesCompactList(this.showLead, this.tiles, this.callback, composer, U.c_2.y(1));
                return Unit.a;
            case 1:
                NewsTilesKt.ArticleTilesList(this.showLead, this.tiles, this.callback, composer, U.c_2.y(1));
                return Unit.a;
            case 2:
                NewsTilesKt.ArticleTilesRow(this.showLead, this.tiles, this.callback, composer, U.c_2.y(1));
                return Unit.a;
            default:
                NewsTilesKt.ViewItems(this.showLead, this.tiles, this.callback, composer, U.c_2.y(1));
                return Unit.a;
        }
    }
}
