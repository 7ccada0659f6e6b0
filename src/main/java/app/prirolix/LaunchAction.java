/*
 * Defers starting an article fetch or prefetch for one id until invoke is called. It returns the
 * launched Job so the caller can track it or cancel it.
 */
package app.prirolix;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

/**
 * Starts an article coroutine on the main thread when invoked; action 0 fetches, any other value
 * prefetches.
 */
public final class LaunchAction implements Function0<Job> {

    /**
     * Only 0 is checked; every other value selects a prefetch.
     */
    public final int action;

    public final String id;

    public final ArticleReaderPresenter presenter;

    public LaunchAction(String id, ArticleReaderPresenter presenter, int action) {
        this.action = action;
        this.id = id;
        this.presenter = presenter;
    }

    @Override
    public final Job invoke() {
        switch (this.action) {
            case 0: {
                return ArticleFetchCoroutineKt.launchFetchArticle(this.id, this.presenter);
            }
            // Covers every non-zero action, including negative values.
            default: {
                return ArticlePrefetchCoroutineKt.launchPrefetchArticle(this.id, this.presenter);
            }
        }
    }
}
