/*
 * Loads the ad list for the article tiles screen from the text passed in and returns it from
 * invokeSuspend without suspending. The text goes to builder.Q, the built request is passed
 * through Kd.C_2 with a new Kd.B_2, and the response body's string is decoded with the
 * ArticleTilesAd serializer into a List. Failures never reach the caller as data: every early exit
 * returns EmptyList.a.
 */
package app.articles;

import timber.log.Timber;

import Gc.SuspendLambda;
import Ec.Continuation;
import Oc.Function2;
import Ac.Unit;
import Bc.EmptyList;
import Fc.CoroutineSingletons;
import fd.CoroutineScope;
import app.push.ArticleTilesAd;
import java.util.List;

public final class ParseArticleTilesAdsCoroutine extends SuspendLambda implements Function2 {
  public final String text;

    public ParseArticleTilesAdsCoroutine(String text, Continuation continuation) {
        super(2, continuation);
        this.text = text;
    }

  @Override
  public Continuation create(Object ui, Continuation m) {
      return new ParseArticleTilesAdsCoroutine(text, m);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((ParseArticleTilesAdsCoroutine) create((CoroutineScope) p1, (Continuation) p2))
        .invokeSuspend(Unit.a);
  }

  @Override
  public Object invokeSuspend(Object it) {
      CoroutineSingletons SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
      Uc.t_2.a0(it);
    ue.b_2 logger = ue.d_2.a;
    // The text is logged before the null check, so a null text is logged as well.
    logger.a(S3.b_2.n("ArticleTiles -> parseArticleTilesAds from: ", text));
      EmptyList emptyList = EmptyList.a;
      try{
        // A null text skips the request entirely and falls through to the final empty list.
        if(text != null){
            A3.h_2 builder = new A3.h_2(14);
            builder.Q(text);
            Kd.E_2 request = builder.l();
            Kd.B_2 client = new Kd.B_2();
            Kd.J_2 response = new Kd.C_2(client).b(request).f();
            // When n() is false the response is logged in full and the empty list is returned. No
            // body is read on this path.
            if(!response.n()){
            logger.d("ArticleTiles -> parseArticleTilesAds response unsuccessful: " + response);
            return emptyList;
            }
            Kd.L_2 responseBody = response.g;
            // A missing body is treated like an empty result.
            if(responseBody == null) return emptyList;
                List list;
                try {
                    Dd.d_2 json = Dd.d_2.d;
                    String string = responseBody.l();
                    json.getClass();
                    // The decoded value is cast to List; a decode failure is rethrown by the inner
                    // catch and, when it is an Exception, caught by the outer one.
                    list = (List) json.a(string, new Cd.d_2(ArticleTilesAd.Companion.serializer(), 0));
                } catch (Throwable t) {
                    // close the body while keeping the original failure
                    E9.u0_2.k(responseBody, t);
                    throw t;
                }
                // close is called only after a successful decode; failed decodes go through
                // E9.u0_2.k instead.
                responseBody.close();
                // A null decode result falls through to the final empty list.
                if (list != null) return list;
        }
      }
      catch(Exception e){
          // Any Exception, including the one rethrown above, is logged with its message and turned
          // into an empty list. Throwables that are not Exceptions still propagate.
          Timber.e(e, S3.b_2.n("ArticleTiles -> parseArticleTilesAds error: ", e.getMessage()));
          return emptyList;
      }
    return emptyList;
  }
}
