/*
 * Renders one of two tile composables, selected by kind. Kind 0 draws a section chip through
 * NewsTilesKt.ChipItem, and kind 1 draws an article tile through NewsTilesKt.NewsItem. The two
 * constructors store different types in content and callback, so invoke casts them back according
 * to kind.
 */
package app.articles;

import app.article.ArticleTilesSectionChip;
import app.article.ArticleTileUIData;
import g0.Modifier;
import Oc.Function1;
import Oc.Function2;
import Ac.Unit;
import U.s_2;

public final class ContentSwitchLambda implements Function2 {
   public final int kind;
  public final Object content;
  public final boolean enabled;
  public final Object callback;

  /**
   * The trailing int is not stored. content holds the chip and callback holds the click Function1.
   */
  public ContentSwitchLambda(ArticleTilesSectionChip item, boolean enabled, Function1 callback, int unused) {
      this.kind = 0;
    this.content = item;
      this.enabled = enabled;
      this.callback = callback;
  }

  /**
   * content holds the Modifier and callback holds the tile data, despite the field names. The
   * trailing int is not stored.
   */
  public ContentSwitchLambda(boolean enabled, Modifier ui, ArticleTileUIData callback, int k) {
      this.kind = 1;
    this.enabled = enabled;
      this.content = ui;
      this.callback = callback;
  }

   @Override
  public Object invoke(Object ui, Object modifier) {
       switch (this.kind){
           case 0:
               {
               ArticleTilesSectionChip item = (ArticleTilesSectionChip) this.content;
               boolean enabled = this.enabled;
               Function1 callback = (Function1) this.callback;
               s_2 composer = (s_2) ui;
               ((Integer) modifier).intValue();
               NewsTilesKt.ChipItem( item, enabled, callback, composer,
                       U.c_2.y(1));
               break;
           }
           case 1:
               {
               boolean enabled = this.enabled;
               Modifier modifier2 = (Modifier)content;
               ArticleTileUIData callback = (ArticleTileUIData)this.callback;
               s_2 composer2 = (s_2) ui;
               ((Integer) modifier).intValue();
               NewsTilesKt.NewsItem( enabled, modifier2, callback, composer2,
                       U.c_2.y(1));
               break;
           }
       }
    // Unit is returned after either branch, and also for any kind outside 0 and 1.
    return Unit.a;
  }
}
