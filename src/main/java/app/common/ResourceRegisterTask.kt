package app.common

class ResourceRegisterTask(private val owner: MainBaseFragment, private val key: h.a_2) {
    suspend fun run() {
        // Passes the key to the issue-open handler of the owning fragment.
        owner.getIssueOpenActivityHandler().handleActivityResult(key)
    }
}
