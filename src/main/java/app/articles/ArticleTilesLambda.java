/*
 * Two composable bodies share one class, and the constructor chosen sets kind. Kind 0 reads four
 * states and renders NewsTilesKt.NewsContent with a click handler bound to the activity. Kind 1
 * forwards a modifier and four Function0 providers to NewsTilesKt.PlayerHost.
 */
package app.articles;

import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity;
import app.dispatch4.DispatchLambda;
import g0.Modifier;
import U.MutableState;
import U.X0_2;
import U.s_2;
import Oc.Function0;
import Oc.Function1;
import Oc.Function2;
import Ac.Unit;

public final class ArticleTilesLambda implements Function2 {
   /**
    * kind is 0 for the activity constructor and 1 for the modifier constructor; any other value
    * takes the PlayerHost branch.
    */
   public final int kind;
  public final Object activity;
  public final Object adsEnabled;
  public final Object states;
  public final Object states2;
  public final Object states3;

  public ArticleTilesLambda(ArticleTilesActivity activity, MutableState adsEnabled, MutableState states, MutableState states2, MutableState states3) {
      this.kind=0;
    this.activity = activity;
      this.adsEnabled = adsEnabled;
      this.states = states;
      this.states2 = states2;
      this.states3 = states3;
  }

  /**
   * The trailing int is not stored.
   */
  public ArticleTilesLambda(Modifier modifier, Function0 adsEnabled, Function0 stateCompose, Function0 shouldNavigateBackCompose, Function0 fontSizeMultiplierCompose, int k) {
      this.kind=1;
      this.activity = modifier;
      this.adsEnabled = adsEnabled;
      this.states = stateCompose;
      this.states2 = shouldNavigateBackCompose;
      this.states3 = fontSizeMultiplierCompose;
  }

  @Override
  public Object invoke(Object a, Object b) {
    switch(kind) {
      case 0: {
          ArticleTilesActivity activity = (ArticleTilesActivity) this.activity;
          X0_2 adsEnabledState = (X0_2) this.adsEnabled;
          X0_2 states = (X0_2) this.states;
          X0_2 states2 = (X0_2) this.states2;
          X0_2 states3 = (X0_2) this.states3;
          s_2 $this$Column = (s_2) a;
          int $changed = (Integer) b;
          int stable = ArticleTilesActivity.stableFlag;
          // N gets the low bit of $changed and whether its two low bits differ from 0b10. For
          // $changed = 2 the second argument is false; for $changed = 3 it is true. When N returns
          // false, only Q is called and nothing is rendered.
          if ($this$Column.N($changed & 0b1, ($changed & 0b11) != 0b10)) {
              // The four states are read as Boolean, Boolean, Number and UiState. Any other stored
              // type fails the cast.
              boolean adsEnabledValue = ((Boolean) adsEnabledState.getValue()).booleanValue();
              boolean stateValue = ((Boolean) states.getValue()).booleanValue();
              float fontSize = ((Number) states2.getValue()).floatValue();
              UiState uiState = (UiState) states3.getValue();
              boolean activityChanged = $this$Column.h(activity);
              Object remembered = $this$Column.K();
              // A new DispatchLambda(2, activity) is built and stored through h0 when h(activity)
              // returns true or K() returns U.n_2.a. Otherwise the stored lambda is reused across
              // calls.
              if (activityChanged || remembered == U.n_2.a) {
                  remembered = new DispatchLambda(2, activity);
                  $this$Column.h0(remembered);
              }

              // The argument order differs from the read order: stateValue goes first, fontSize
              // second and adsEnabledValue third.
              NewsTilesKt.NewsContent(stateValue, fontSize, adsEnabledValue, uiState, (Function1) remembered, $this$Column, 0);
          } else
              $this$Column.Q();
          return Unit.a;
      }
      default:
          Modifier modifier = (Modifier)activity;
          Function0 adsEnabledCompose = (Function0)adsEnabled;
          Function0 stateCompose = (Function0)states;
          Function0 shouldNavigateBackCompose = (Function0)states2;
          Function0 fontSizeMultiplierCompose = (Function0) this.states3;
          s_2 $this$Column = (s_2) a;
          ((Integer) b).intValue();
          // The second argument is only unboxed, so it must be an Integer; the fixed flag value
          // 0b110110000000001 goes through U.c_2.y.
          NewsTilesKt.PlayerHost(modifier, adsEnabledCompose, stateCompose, shouldNavigateBackCompose, fontSizeMultiplierCompose, $this$Column, U.c_2.y(0b110110000000001));
          return Unit.a;
    }
  }
}
