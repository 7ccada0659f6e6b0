/*
 * Renders NewsTilesKt.ProgressBar with the captured width and flag U.c_2.y(1). The constructor's
 * int is not stored, and the second invoke argument must be an Integer.
 */
package app.articles;

import Oc.Function2;
import Ac.Unit;
import U.s_2;

public final class SpacerLambda implements Function2 {
    public final float width;

  public SpacerLambda(float width, int datum) {
    this.width = width;
  }

  @Override
  public Object invoke(Object content, Object p2) {
      s_2 composer = (s_2) content;
      ((Integer)p2).intValue();
    NewsTilesKt.ProgressBar(width, composer, U.c_2.y(0b1));
    return Unit.a;
  }
}
