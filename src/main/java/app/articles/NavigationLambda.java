/*
 * Turns a tap on a tile into an OpenArticleEvent for that tile, delivered to the callback. Every
 * kind value produces the same event, so kind does not affect the result.
 */
package app.articles;

import app.article.ArticleTileUIData;
import Oc.Function0;
import Oc.Function1;
import Ac.Unit;

public final class NavigationLambda implements Function0 {
    public final Function1 callback;
    public final ArticleTileUIData tile;
    public final int kind;

    public NavigationLambda(Function1 function1, ArticleTileUIData articleTileUIData, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.tile = articleTileUIData;
    }

    @Override // Oc.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A new event object is created on each invoke, so two taps deliver two distinct
                // events that carry the same tile.
                this.callback.invoke(new OpenArticleEvent(this.tile));
                return Unit.a;
            case 1:
                this.callback.invoke(new OpenArticleEvent(this.tile));
                return Unit.a;
            case 2:
                this.callback.invoke(new OpenArticleEvent(this.tile));
                return Unit.a;
            case 3:
                this.callback.invoke(new OpenArticleEvent(this.tile));
                return Unit.a;
            default:
                this.callback.invoke(new OpenArticleEvent(this.tile));
                return Unit.a;
        }
    }
}
