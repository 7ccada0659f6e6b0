/*
 * Runs the work that follows a blank tap on a PDF page as a resumable state machine. Step 0 looks
 * up a numeric id for the issue through the DAO provider in the background. Step 1 passes the tap
 * position, the current pages and that id to the presenter. The final step reports the tapped
 * index to the Radaee plugin callback. The label field records which step runs on the next resume,
 * so it is set before each call that may suspend. create copies every constructor argument into a
 * fresh instance bound to the given completion, and invoke runs that fresh instance from step 0.
 */
package app.sylanex

import Ec.Continuation
import Gc.SuspendLambda
import Oc.Function2
import Fc.CoroutineSingletons
import Uc.ResultKt
import app.data2.PdfQueryAction
import app.data2.RoomDaoProvider
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.util.RadaeePluginCallback
import app.article2.Issue
import fd.CoroutineScope

internal class PdfSelectionCoroutine(
    private val activity: PDFReaderActivity,
    private val request: Issue,
    private val tapIndex: Int,
    private val indices: IntArray,
    private val positionX: Float,
    private val positionY: Float,
    private val pageIndex: Int,
    private val pageCount: Int,
    private val issueId: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 means not started, 1 means resumed after the background query, and 2 means resumed after
     * the presenter call; any other value is rejected as a resume before invoke.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PdfSelectionCoroutine(
            activity,
            request,
            tapIndex,
            indices,
            positionX,
            positionY,
            pageIndex,
            pageCount,
            issueId,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as PdfSelectionCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var result2: Any? = result
        val coroutineSuspended: Any = CoroutineSingletons.COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result2)
                val daoProvider: RoomDaoProvider = activity.getDataManager().daoProvider
                val key: String = request.id

                // Set before the query so that, if runInBackground suspends, the resumed call
                // enters branch 1 with the query result and then falls through to the id
                // conversion below.
                this.label = 1
                result2 = RoomDaoProvider.runInBackground(this, PdfQueryAction(null, daoProvider, key))
                if (result2 == coroutineSuspended) {
                    return coroutineSuspended
                }
            }

            1 -> ResultKt.throwOnFailure(result2)
            // Reached only when the presenter call suspended. The callback is repeated here so the
            // tap is reported whether or not the presenter suspended.
            2 -> {
                ResultKt.throwOnFailure(result2)

                val callback: RadaeePluginCallback = RadaeePluginCallback.getInstance()
                callback.onBlankTapped(tapIndex)
                return Unit
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The query result must be a Number and is narrowed to Int, for example 42L becomes 42.
        // Any other type throws ClassCastException.
        val id = (result2 as Number).toLong().toInt()
        // True only in portrait when tapIndex is the second of exactly two indices, for example
        // indices [3, 4] with tapIndex 4. A tapIndex of 0 never counts.
        val isDoublePageRolled: Boolean =
            activity.isPortrait() && tapIndex > 0 && indices.size == 2 && indices[1] == tapIndex
        val presenter: PdfPresenter = activity.getPresenter()
        val currentIssueId: String = activity.issueId
        val pages = activity.getCurrentPages(indices)
        val addonsDisabled: Boolean = activity.addonsDisabled

        // Set before the presenter call so that a resume after suspension goes to branch 2, which
        // only reports the tap.
        this.label = 2
        val onPdfBlankTapped = presenter.onPdfBlankTapped(
            currentIssueId,
            pages,
            isDoublePageRolled,
            positionX,
            positionY,
            pageIndex,
            pageCount,
            addonsDisabled,
            id,
            issueId,
            this
        )
        if (onPdfBlankTapped == coroutineSuspended) {
            return coroutineSuspended
        }
        val callback: RadaeePluginCallback = RadaeePluginCallback.getInstance()
        callback.onBlankTapped(tapIndex)
        return Unit
    }
}
