package app.prirolix;

import coroutinedispatch.CoroutineDispatcher;
import coroutines.CoroutineLauncher;
import coroutines.Dispatchers;
import dispatchers.IoDispatcher;
import functions.Function0;

/**
 * Starts an article coroutine on the IO dispatcher when invoked; action 0 fetches, any other value
 * prefetches.
 */
public final class LaunchAction implements Function0 {

    public final int action;

    public final String id;

    public final ArticleReaderPresenter presenter;

    public LaunchAction(String id, ArticleReaderPresenter presenter, int action) {
        this.action = action;
        this.id = id;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                // Read but unused; the launch goes through IoDispatcher rather than this value.
                CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
                // Returns the launched job handle, so callers get it back from invoke().
                return CoroutineLauncher.launch(CoroutineLauncher.scope(IoDispatcher.dispatcher), null, null, new ArticleFetchCoroutine(this.id, this.presenter, null), 3);
            }
            default: {
                CoroutineDispatcher dispatcher = Dispatchers.dispatcher;
                return CoroutineLauncher.launch(CoroutineLauncher.scope(IoDispatcher.dispatcher), null, null, new ArticlePrefetchCoroutine(this.id, this.presenter, null), 3);
            }
        }
    }
}
