/*
 * Runs one of six small callbacks chosen by kind, each casting its captured payload and the three
 * arguments to the types that branch needs. Kinds 0 and 1 emit composable content (the label text
 * and a cover image), kind 2 answers an AboError for an issue sheet by showing login, kind 3
 * forwards a throwable to a cancellation listener, kind 4 releases a mutex, and any other kind
 * calls d on a semaphore. A payload or argument of the wrong type makes the cast fail before any
 * work is done.
 */
package app.ui.content

import timber.log.Timber

import U.s_2
import abo.AboError
import android.content.Context
import callbacks.CancellationListener
import covers.CoverItem
import issues.IssueItem
import app.issue.IssueBottomSheetFragment
import tasks.FragmentTask

class ActionLambda(
    val kind: Int,
    val payload: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Always produces kind 4 with the mutex as payload.
     */
    constructor(mutex: od.c_2, owner: od.b_2) : this(4, mutex)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val text = payload as String
                val composer = p2 as s_2
                val changed = p3 as Int
                // p3 is the changed flag word: bit 1 and whether bits 0x11 differ from 16 go to N,
                // and when N returns false the branch calls Q instead of emitting the text.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    R.w0_2.b(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.Q()
                }
            }

            1 -> {
                val cover = payload as CoverItem
                val composer = p2 as s_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val builder = l7.e_2(composer.j(F0.S_2.b) as Context)
                    builder.c = cover.imageUrl
                    builder.i = n7.c_2()
                    val crossfade = q7.b_2(200)
                    val extras = builder.s
                    val extrasBuilder: X6.h_2
                    // builder.s is either already an X6.h_2 or an X6.i_2 that is wrapped and
                    // stored back, so the put below lands in the builder's own extras; any other
                    // type throws AssertionError.
                    if (extras is X6.h_2) {
                        extrasBuilder = extras
                    } else {
                        if (extras !is X6.i_2) {
                            throw AssertionError()
                        }
                        extrasBuilder = X6.h_2(extras)
                        builder.s = extrasBuilder
                    }
                    extrasBuilder.a.put(l7.k_2.b, crossfade)
                    // The built request goes out with a modifier chain made from g0.n_2.b, factor
                    // 1.0 and three w4.w_2.s values read through the composer.
                    Y6.r_2.a(
                        builder.a(),
                        androidx.compose.foundation.layout.c_2.d(
                            androidx.compose.foundation.layout.b_2.h(
                                androidx.compose.foundation.layout.c_2.c(g0.n_2.b, 1.0f),
                                0.0f,
                                w4.w_2.s(2131165282, composer),
                                0.0f,
                                w4.w_2.s(2131165281, composer),
                                5,
                            ),
                            w4.w_2.s(2131165280, composer),
                        ),
                        null,
                        null,
                        composer,
                        48,
                        2040,
                    )
                } else {
                    composer.Q()
                }
            }

            2 -> {
                val fragment = payload as IssueBottomSheetFragment
                val issue = p1 as IssueItem
                val error = p2 as AboError
                val appendMessage = p3 as Boolean
                // Logs the issue id before the login prompt.
                Timber.w("handleInvalidAboException in IssueBottomSheetFragment with issueId=%s", issue.id)
                // When appendMessage is true the error is replaced by AboError.withMessage with a
                // string resource text; otherwise the original error is passed unchanged.
                fragment.authViewManager.showLogin(
                    fragment,
                    fragment.loginLauncher,
                    "f",
                    issue.id,
                    issue.publication.code,
                    issue.publication.title,
                    fragment.referrer,
                    fragment.dateUtil.format(issue.publishDate),
                    issue.details,
                    if (appendMessage) AboError.withMessage(error, fragment.requireActivity().getString(2131952459)) else error,
                )
                // FragmentTask(8, fragment) is posted to the UI thread only after showLogin has
                // been called.
                fragment.requireActivity().runOnUiThread(FragmentTask(8, fragment))
            }

            3 -> {
                val listener = payload as CancellationListener
                // p1 must be a Throwable; null or any other value fails the cast before the
                // listener runs.
                listener.invoke(p1 as Throwable)
            }

            4 -> {
                val mutex = payload as od.c_2
                // The value reached through od.c_2.h is cleared for this mutex first, and only
                // then is b(null) called.
                od.c_2.h.set(mutex, null)
                mutex.b(null)
            }

            else -> {
                val semaphore = payload as od.h_2
                semaphore.d()
            }
        }
        // Every kind returns Unit, so callers get no result from this lambda.
        return Unit
    }
}
