/*
 * Launches a section scroll when the captured ReadyState names a target section. invoke builds a
 * fresh instance through create, runs invokeSuspend once with Unit and returns Unit. invokeSuspend
 * never suspends and finishes in the same call.
 */
package app.articles;

import Gc.SuspendLambda;
import Ec.Continuation;
import Oc.Function2;
import Ac.Unit;
import fd.CoroutineScope;
import Fc.CoroutineSingletons;
import I.v_2;

public final class ArticleAdsCoroutine extends SuspendLambda implements Function2 {
  public final ReadyState tiles;
  public final CoroutineScope scope;
  public final v_2 onResult;

    public ArticleAdsCoroutine(ReadyState tiles, CoroutineScope scope, v_2 onResult, Continuation continuation) {
        super(2, continuation);
        this.tiles = tiles;
        this.scope = scope;
        this.onResult = onResult;
    }

  @Override
  public Continuation create(Object value, Continuation continuation) {
      // The incoming value is ignored; the new instance copies the three captured fields and takes
      // only the new continuation.
      return new ArticleAdsCoroutine(tiles, scope, onResult, continuation);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    ArticleAdsCoroutine coroutine = (ArticleAdsCoroutine) create((CoroutineScope) p1, (Continuation) p2);
    Unit unit = Unit.a;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    Uc.t_2.a0(result);
      ReadyState tiles = this.tiles;
    String sectionId = tiles.scrollToSectionId;
    // When scrollToSectionId is null nothing is launched, and Unit is still returned.
    if (sectionId != null) {
      ScrollToSectionJob job = new ScrollToSectionJob(tiles, sectionId, onResult, null);
      // The job receives the same tiles, the non-null id and onResult, and is handed to fd.C_2.y
      // together with the captured scope.
      fd.C_2.y(scope, null, null, job, 3);
    }
    return Unit.a;
  }
}
