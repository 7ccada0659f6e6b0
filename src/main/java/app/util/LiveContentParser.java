/*
 * Fetches a URL over HTTP and parses the body into a list of channels, returning a SuccessResult
 * with the list or an ErrorResult with the cause. The work is the body of a two-parameter suspend
 * lambda; invoke copies it through create and runs invokeSuspend, which finishes without
 * suspending. A thrown Exception, a null body or a response that fails response.n() becomes an
 * ErrorResult instead of propagating, and each outcome is logged.
 */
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
import app.parser.ChannelFeedParser;
import app.prefs.PreferencesProvider;
import app.serialization.BuiltinSerializers;
import app.text.Strings;
import fd.CoroutineScope;

public final class LiveContentParser extends SuspendLambda implements Function2 {
    public final String url;
    public final UrlHelper repository;

    public LiveContentParser(UrlHelper repository, Continuation continuation, String url) {
        super(2, continuation);
        this.url = url;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String url = this.url;
        return new LiveContentParser(this.repository, continuation, url);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LiveContentParser) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t_2.a0(result);
        Logger2 logger2 = AppLogger.logger;
        String url = this.url;
        logger2.debug(Strings.concat("LiveContent -> parseLiveContentChannels for url: ", url));
        try {
            ActivityBinding activityBinding = new ActivityBinding(14);
            activityBinding.setUrl(url);
            E_2 request = activityBinding.build();
            B_2 clientBuilder = new B_2();
            // The interceptor from PreferencesProvider is added to the builder's list c before C_2
            // is constructed from that builder.
            a_2 interceptor = PreferencesProvider.createInterceptor(this.repository.application);
            clientBuilder.c.add(interceptor);
            J_2 response = new C_2(clientBuilder).b(request).f();
            if (response.n()) {
                L_2 body = response.g;
                // A response that passes the check but has no body yields an ErrorResult; there is
                // no body to close in that case.
                if (body == null) {
                    return new ErrorResult(new Exception("Empty response body: " + response));
                }
                SuccessResult successResult;
                try {
                    ChannelFeedParser parser = new ChannelFeedParser();
                    // The parser's tag, title, link, description, image URL and category fields
                    // are reset before parsing.
                    parser.currentTag = "";
                    parser.title = "";
                    parser.link = "";
                    parser.description = "";
                    parser.imageUrl = "";
                    parser.category = "";
                    ArrayList channels = parser.parse(body.l());
                    logger2.debug("LiveContent -> parseLiveContentChannels (" + url + "): " + channels);
                    successResult = new SuccessResult(channels);
                } catch (Throwable t) {
                    BuiltinSerializers.closeFinally(body, t);
                    throw t;
                }
                // On success the body is closed only after the channel list has been built from
                // it.
                body.close();
                return successResult;
            }
            logger2.warn("LiveContent -> parseLiveContentChannels response unsuccessful: " + response);
            return new ErrorResult(new Exception("Response unsuccessful: " + response));
        } catch (Exception e) {
            logger2.error(e, SharedUtils.concatFour("LiveContent -> parseLiveContentChannels (", url, ") error: ", e.getMessage()));
            return new ErrorResult(e);
        }
    }
}
