/*
 * Groups start-up helpers: a root check based on build tags and su binary paths, a way to run
 * optional suspend calls concurrently, and builders of the WorkManager request that deletes issues
 * by id.
 */
package app.splash

import android.os.Build
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import app.article2.Issue
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Root check for the device report (an "(root)" after the OS version): test-keys builds and an su
 * binary in the usual places.
 */
object RootDetector {
    private val suPaths = listOf(
        "/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/su/bin/"
    )

    /**
     * Either sign is enough, and a null Build.TAGS counts as no test-keys. Each path is tested for
     * a file named su, for example /system/xbin/su.
     */
    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it, "su").exists() }
}

/** Runs the calls at the same time and returns once all are done; null entries are left out. */
suspend fun runInParallel(vararg calls: (suspend () -> Unit)?) {
    // coroutineScope waits for all of its children. If one call throws, the others are cancelled
    // and the exception is rethrown here.
    coroutineScope {
        calls.filterNotNull().map { call -> async { call() } }.awaitAll()
    }
}

/** The work that deletes the given issues (DeleteIssuesWorker reads their ids as "issueIdList"). */
fun createDeleteIssuesWorkRequest(issues: List<Issue>): OneTimeWorkRequest =
    createDeleteIssuesWorkRequest(issues.map { it.id })

/** The same work for the issue ids themselves. */
@JvmName("createDeleteIssuesWorkRequestForIds")
fun createDeleteIssuesWorkRequest(issueIds: List<String>): OneTimeWorkRequest =
    OneTimeWorkRequestBuilder<DeleteIssuesWorker>()
        .setInputData(workDataOf("issueIdList" to issueIds.toTypedArray()))
        .build()
