package app.prirolix;

import app.article2.NewsItem;
import app.article2.SubIssue;
import continuations.Continuation;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the paused state of presenter.emulateSections while it suspends inside nested loops. The
 * sub-issue, list, map, news item and the five counters are kept here, and label with result lets
 * emulateSections continue from where it stopped.
 */
public final class RepositoryContinuation extends Continuation {

    public SubIssue subIssue;

    public List list;

    public Map map;

    /**
     * The outer, middle and inner iterators stay live across a suspension, so each nested loop
     * resumes at its own position instead of starting over.
     */
    public Iterator outerIterator;

    public Object outerElement;

    public Iterator middleIterator;

    public Iterator innerIterator;

    public NewsItem newsItem;

    public Object innerElement;

    public int firstIndex;

    public int secondIndex;

    public int thirdIndex;

    public int fourthIndex;

    public int fifthIndex;

    public Object result;

    public int label;

    public final ArticleReaderPresenter presenter;

    public RepositoryContinuation(ArticleReaderPresenter presenter, Continuation continuation) {
        super(continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        // Re-enters emulateSections with this frame so that it resumes at the saved label.
        return this.presenter.emulateSections(null, this);
    }
}
