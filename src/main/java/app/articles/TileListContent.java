/*
 * Renders the row at one index of items as list content. The value is chosen by the row's runtime
 * type: each TileRow subclass maps to one NewsTilesKt composable, and an unknown type throws.
 * tiles supplies showLead and the header data. onClick is shared by every row, and state receives
 * Boolean values from the ads row.
 */
package app.articles;

import java.util.List;
import g0.Modifier;
import G.n0_2;
import Oc.Function1;
import Ac.Unit;
import U.s_2;
import U.MutableState;
import app.article.TileRow;
import app.article.LargeImageRow;
import app.article.MediumImageRow;
import app.article.SmallImageRow;
import app.article.NoImageRow;
import app.article.HeaderRow;
import app.article.OtherIssuesRow;
import app.article.AdsRow;
import app.article.SpacerRow;
import app.article.IssueEndRow;

public final class TileListContent implements Oc.h_2 {
  public final List items;
  public final ReadyState tiles;
  public final Function1 onClick;
  public final Modifier modifier;
  public final MutableState state;

  public TileListContent(List items, ReadyState tiles, Function1 onClick, Modifier modifier, MutableState state) {
    this.items = items;
      this.tiles = tiles;
      this.onClick = onClick;
      this.modifier = modifier;
      this.state = state;
  }

  @Override
  public Object e(Object content, Object ui, Object modifier, Object flags) {
    I.d_2 d = (I.d_2) content;
    int index = ((Number) ui).intValue();
    s_2 composer = (s_2) modifier;
    int c = ((Number) flags).intValue();
    int dirty;
    // When the two bits in 6 are both clear in c, 4 is added if f(d) is true and 2 otherwise.
    // Otherwise c is kept as given.
    if ((c & 6) == 0) {
      dirty = c | (composer.f(d) ? 4 : 2);
    } else
      dirty = c;
    // The same applies to the bits in 48 for the index: 32 if d(index) is true, else 16.
    if ((c & 48) == 0) {
      dirty |= composer.d(index) ? 32 : 16;
    }
    // N gets the low bit and whether the bits in 147 differ from 146. For example, c = 128 with f
    // and d both false gives dirty = 146, so the second argument is false; c = 0 gives dirty = 18,
    // so it is true.
    if (!composer.N(dirty & 1, (dirty & 147) != 146))
      composer.Q();
    else {
      // index must be within items, or get throws.
      TileRow row = (TileRow) items.get(index);
      // Each branch opens its own W key and closes it with p(false) before the final p(false) that
      // matches this outer W. The pairs stay matched on every path, including the throw.
      composer.W(-442703288);
      if (row instanceof NoImageRow) {
        composer.W(-1815395223);
        NewsTilesKt.ViewItems(tiles.showLead, ((NoImageRow) row).articleTiles, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof LargeImageRow) {
        composer.W(-1815387317);
        NewsTilesKt.ArticleTilesList(tiles.showLead, ((LargeImageRow) row).articleTiles, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof MediumImageRow) {
        composer.W(-1815379382);
        NewsTilesKt.ArticleTilesCompactList(tiles.showLead, ((MediumImageRow) row).articleTiles, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof SmallImageRow) {
        composer.W(-1815371580);
        NewsTilesKt.ArticleTilesRow(tiles.showLead, ((SmallImageRow) row).articleTiles, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof HeaderRow) {
        composer.W(-1815363820);
        NewsTilesKt.ArticleHeaderList(((HeaderRow) row).items, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof OtherIssuesRow) {
        composer.W(-1815357614);
        NewsTilesKt.SubIssues(((OtherIssuesRow) row).pdfSubIssues, onClick, composer, 0);
        composer.p(false);
      } else if (row instanceof AdsRow) {
        composer.W(-1815351653);
        AdsRow adsRow = (AdsRow) row;
        Object remembered = composer.K();
        // The StateCallback is built once and then reused from K(); as kind 0 it writes each
        // Boolean it receives into this.state.
        if (remembered == U.n_2.a) {
          remembered = new StateCallback(0, this.state);
          composer.h0(remembered);
        }
        NewsTilesKt.AdsRow(adsRow, this.onClick, (Function1) remembered, composer, 384);
        composer.p(false);
      } else if (row instanceof SpacerRow) {
        composer.W(-1815343505);
        // Spacer rows draw a fixed-size element of 60 built from g0.n_2.b.
        n0_2.c(composer, androidx.compose.foundation.layout.c_2.d(g0.n_2.b, 60));
        composer.p(false);
      } else {
        // IssueEndRow is the last known type; any other TileRow closes its group and throws
        // Ac.f_2.
        if (!(row instanceof IssueEndRow)) {
          composer.W(-1815396069);
          composer.p(false);
          throw new Ac.f_2(1);
        }
        composer.W(-1815340628);
        NewsTilesKt.HeaderText(this.modifier, this.tiles, composer, 0);
        composer.p(false);
      }
      composer.p(false);
    }
    return Unit.a;
  }
}
