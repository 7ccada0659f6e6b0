/*
 * Keeps the saved locals of ArticleTilesViewModel.buildTiles between its suspensions. The L$, I$
 * and Z$ fields hold its lists, iterators, strings, counters and flag, and label records the point
 * to continue from.
 */
package app.articles;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ArticleTilesContinuation extends Gc.c_2 {
    public int label;
    public Object result;
    public final ArticleTilesViewModel this$0;
    public boolean Z$0;
    public int I$0;
    public int I$1;
    public List L$1;
    public Collection L$3;
    public String L$0;
    public String L$2;
    public Collection L$6;
    public Iterator L$4;
    public String L$5;
    public int I$2;

    public ArticleTilesContinuation(ArticleTilesViewModel articleTilesViewModel, Gc.c_2 continuation) {
        super(continuation);
        this.this$0 = articleTilesViewModel;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit (Integer.MIN_VALUE) is set on label while its lower bits are kept.
        // buildTiles is then re-entered with this object, whose fields carry what the null, zero
        // and false arguments do not.
        this.label |= Integer.MIN_VALUE;
        return ArticleTilesViewModel.buildTiles(this.this$0, null, null, 0, false, this);
    }
}
