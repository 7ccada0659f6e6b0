package app.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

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
import app.binding.ActivityBinding;
import app.dispatch.PlayCoreLogger;
import app.imagecache.SuccessResult;
import app.logging.AppLogger;
import app.logging.Logger2;
import app.prefs.PreferencesProvider;
import app.serialization.BuiltinSerializers;
import app.text.Strings;
import fd.CoroutineScope;

/**
 * Coroutine body that fetches a podcast feed and extracts the first item's title.
 */
public final class PodcastFirstTitleParser extends SuspendLambda implements Function2 {
    public final String url;
    public final UrlHelper repository;

    public PodcastFirstTitleParser(UrlHelper repository, Continuation continuation, String url) {
        super(2, continuation);
        this.url = url;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String url = this.url;
        return new PodcastFirstTitleParser(this.repository, continuation, url);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PodcastFirstTitleParser) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t_2.a0(result);
        Logger2 logger2 = AppLogger.logger;
        String url = this.url;
        logger2.debug("Audio -> parsePodcastChannelForFirstItemTitle: ".concat(url));
        // Default result, kept when nothing is parsed.
        String title = "";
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
                        PlayCoreLogger playCoreLogger = new PlayCoreLogger(7);
                        playCoreLogger.text = "";
                        title = playCoreLogger.parse(body.l());
                    } catch (Throwable t) {
                        // Closes the body with the failure attached before rethrowing; only IO and
                        // XML parse errors are caught below, anything else propagates.
                        BuiltinSerializers.closeFinally(body, t);
                        throw t;
                    }
                    body.close();
                }
            }
        } catch (IOException e) {
            logger2.error(e, Strings.concat("Audio -> parsePodcastChannelForFirstItemTitle error: ", e.getMessage()));
        } catch (XmlPullParserException e2) {
            logger2.error(e2, Strings.concat("Audio -> parsePodcastChannelForFirstItemTitle error: ", e2.getMessage()));
        }
        return new SuccessResult(title);
    }
}
