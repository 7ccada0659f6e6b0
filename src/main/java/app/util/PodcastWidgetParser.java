package app.util;

import java.util.ArrayList;

import Ac.Unit;
import Ec.Continuation;
import Fc.CoroutineSingletons;
import Gc.SuspendLambda;
import Kd.B_2;
import Kd.C_2;
import Kd.E_2;
import Kd.J_2;
import Kd.L_2;
import Oc.Function2;
import Pd.a_2;
import Uc.t_2;
import app.api.hashing.SharedUtils;
import app.binding.ActivityBinding;
import app.imagecache.ErrorResult;
import app.imagecache.SuccessResult;
import app.logging.AppLogger;
import app.logging.Logger2;
import app.prefs.PreferencesProvider;
import app.serialization.BuiltinSerializers;
import app.text.Strings;
import fd.CoroutineScope;

/**
 * Coroutine body that fetches and parses podcast widget XML into a list.
 */
public final class PodcastWidgetParser extends SuspendLambda implements Function2 {
    public Object L$0;
    public final String url;
    public final UrlHelper repository;

    public PodcastWidgetParser(UrlHelper repository, Continuation continuation, String url) {
        super(2, continuation);
        this.url = url;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String url = this.url;
        PodcastWidgetParser podcastWidgetParser = new PodcastWidgetParser(this.repository, continuation, url);
        // Stores the launching scope so invokeSuspend can read it from L$0.
        podcastWidgetParser.L$0 = value;
        return podcastWidgetParser;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PodcastWidgetParser) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t_2.a0(result);
        Logger2 logger2 = AppLogger.logger;
        String url = this.url;
        logger2.debug(Strings.concat("Audio -> parsePodcastWidgetXml from url: ", url));
        // Stays null on a non-success status, a null body or any caught Exception; the final
        // return maps null and an empty list to different ErrorResult messages.
        ArrayList arrayList = null;
        try {
            ActivityBinding activityBinding = new ActivityBinding(14);
            activityBinding.setUrl(url);
            E_2 request = activityBinding.build();
            B_2 clientBuilder = new B_2();
            a_2 interceptor = PreferencesProvider.createInterceptor(this.repository.application);
            clientBuilder.c.add(interceptor);
            J_2 response = new C_2(clientBuilder).b(request).f();
            if (response.n()) {
                L_2 body = response.g;
                if (body != null) {
                    try {
                        arrayList = new com.google.android.gms.internal.measurement.w_2(7).y(body.l());
                    } catch (Throwable t) {
                        // Closes the body with the failure attached, then rethrows into the outer
                        // catch.
                        BuiltinSerializers.closeFinally(body, t);
                        throw t;
                    }
                    body.close();
                }
            } else {
                logger2.warn("Audio -> parsePodcastWidgetXml response unsuccessful: " + response);
            }
        } catch (Exception e) {
            logger2.error(e, SharedUtils.concatFour("Audio -> parsePodcastWidgetXml (url=", url, ") error: ", e.getMessage()));
        }
        return arrayList != null ? arrayList.isEmpty() ? new ErrorResult(new Exception("Audio -> parsePodcastWidgetXml: podcastList is empty")) : new SuccessResult(arrayList) : new ErrorResult(new Exception("Audio -> parsePodcastWidgetXml: podcastList is null"));
    }
}
