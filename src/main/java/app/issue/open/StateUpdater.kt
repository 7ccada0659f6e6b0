/*
 * Serves as a no-argument callback whose behavior depends on an integer kind fixed by the
 * constructor used. Both constructors pack their arguments into the same generic slots. On invoke,
 * kind 0 launches a ReadIssuesCoroutine on the main dispatcher. Any other kind updates a
 * SaveableHolder in place and re-registers its entry only when the registry or key moved.
 */
package app.issue.open

import app.article2.Issue
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import saveable.SaveableHolder
import saveable.SaveableStateRegistry
import saveable.Saver

// One callback type for two jobs: kind 0 prepares the given issues and opens one,
// kind 1 hands the current saver, registry, key, value and inputs to a saveable holder.
class StateUpdater private constructor(
    private val kind: Int,
    private val target: Any?,
    private val handler: Any?,
    private val input: Any?,
    private val key: String,
    private val value: Any?,
    private val payload: Any?,
) : () -> Unit {

    constructor(
        holder: SaveableHolder,
        saver: Saver,
        registry: SaveableStateRegistry,
        key: String,
        value: Any?,
        inputs: Array<Any?>,
    ) : this(1, holder, saver, registry, key, value, inputs)

    /**
     * The slots are shared: source lands in key, the metadata reference in value and the fallback
     * in payload, so invoke must cast them back in that order.
     */
    constructor(
        issueIds: List<String>,
        owner: IssueOpenManager,
        issue: Issue,
        metaData: Ref.ObjectRef<IssueOpenMetaData?>,
        fallback: IssueOpenMetaData,
        source: String,
    ) : this(0, issueIds, owner, issue, source, metaData, fallback)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val issueIds = target as List<String>
                val owner = handler as IssueOpenManager
                val issue = input as Issue
                val metaData = value as Ref.ObjectRef<IssueOpenMetaData?>
                val fallback = payload as IssueOpenMetaData
                // The job is launched in a fresh scope, not joined, so invoke returns before the
                // issues are reset or the issue is opened.
                CoroutineScope(Dispatchers.Main).launch {
                    ReadIssuesCoroutine(issueIds, owner, issue, metaData, fallback, key).run()
                }
            }
            else -> {
                val holder = target as SaveableHolder
                val saver = handler as Saver
                val registry = input as SaveableStateRegistry
                val inputs = payload as Array<Any?>
                var changed = false
                // The registry is compared by identity and the key by equality, so a new but equal
                // key string leaves changed false.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    changed = true
                }
                if (holder.key != key) {
                    holder.key = key
                    changed = true
                }
                // Saver, value and inputs are always overwritten, yet changing only these never
                // causes re-registration.
                holder.saver = saver
                holder.value = value
                holder.inputs = inputs
                val entry = holder.entry
                // A registered entry is re-registered when the registry or the key changed
                if (entry != null && changed) {
                    // With no entry yet, nothing is registered here. Otherwise the old entry is
                    // unregistered and dropped before register runs with the updated registry and
                    // key.
                    entry.unregister()
                    holder.entry = null
                    holder.register()
                }
            }
        }
    }
}
