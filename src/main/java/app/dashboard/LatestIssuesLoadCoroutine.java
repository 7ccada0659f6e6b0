/*
 * Coroutine body that applies a fetched ShelfIssuesResponse to a LatestIssuesWidgetBase and
 * refreshes its view. In mode 1 only the first issue is kept, and the widget title can be taken
 * from that issue's name when an asset property allows it. Any other mode stores the whole list as
 * returned. After the list is stored, the body re-renders the content, clears the fetched flag,
 * shows the empty state when the list is null or empty, and hides the loading indicator.
 */
package app.dashboard;

import app.model.api.IssueResponse;
import app.model.api.ShelfIssuesResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LatestIssuesLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $mode;
    public final ShelfIssuesResponse $response;
    public final LatestIssuesWidgetBase this$0;

    public LatestIssuesLoadCoroutine(int i, LatestIssuesWidgetBase latestIssuesWidgetBase, ShelfIssuesResponse shelfIssuesResponse, Continuation continuation) {
        super(2, continuation);
        this.$mode = i;
        this.this$0 = latestIssuesWidgetBase;
        this.$response = shelfIssuesResponse;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LatestIssuesWidgetBase latestIssuesWidgetBase = this.this$0;
        ShelfIssuesResponse shelfIssuesResponse = this.$response;
        return new LatestIssuesLoadCoroutine(this.$mode, latestIssuesWidgetBase, shelfIssuesResponse, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LatestIssuesLoadCoroutine coroutine = (LatestIssuesLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List list;
        kotlin.ResultKt.throwOnFailure(obj);
        // This starting value is always overwritten below; only the stored list decides the final
        // value.
        boolean empty = false;
        // Mode 1 shows only the first issue of the response
        if (this.$mode == 1) {
            // firstOrNull gives null for an empty list, so an empty response stores an empty list
            // instead of failing. A response with three issues becomes a one-element list holding
            // the first.
            IssueResponse issueResponse = (IssueResponse) kotlin.collections.CollectionsKt.firstOrNull(this.$response.getIssueResponse());
            LatestIssuesWidgetBase latestIssuesWidgetBase = this.this$0;
            if (issueResponse != null) {
                list = kotlin.collections.CollectionsKt.listOf(issueResponse);
            } else {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            latestIssuesWidgetBase.setIssueResponse(list);
            if (this.this$0.getAssetsHelper().getPropertyAsBoolean("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE", "false")) {
                // Reads back the list that was just stored rather than reusing the local issue, so
                // the title follows whatever getIssueResponse returns.
                List<IssueResponse> issueResponse2 = this.this$0.getIssueResponse();
                IssueResponse firstIssue = issueResponse2 != null ? (IssueResponse) kotlin.collections.CollectionsKt.firstOrNull(issueResponse2) : null;
                if (firstIssue != null) {
                    String issueName = firstIssue.getIssueName();
                    // A null or empty issue name leaves the current title unchanged.
                    if (issueName != null && issueName.length() > 0) {
                        this.this$0.setIssueTitle(issueName);
                    }
                }
            }
        } else {
            // This may store a null list; the check below treats null the same as empty.
            this.this$0.setIssueResponse(this.$response.getIssueResponse());
        }
        // adapterRendered is cleared before renderContent runs, so renderContent sees the flag as
        // false for the new list.
        this.this$0.adapterRendered.set(false);
        this.this$0.renderContent();
        this.this$0.widgetFetched.set(false);
        List<IssueResponse> issueResponse3 = this.this$0.getIssueResponse();
        // Null and empty both count as empty. One issue passes false to setEmptyVisible; zero
        // issues passes true.
        if (issueResponse3 != null && !issueResponse3.isEmpty()) {
            empty = false;
        } else {
            empty = true;
        }
        this.this$0.setEmptyVisible(empty);
        this.this$0.showLoading(false);
        return Unit.INSTANCE;
    }
}
