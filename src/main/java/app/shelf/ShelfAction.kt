/*
 * Works as a no-argument function object on a GridShelfFragment. Type 0 creates a grid-shelf issue
 * item adapter, and any other type clears selectedDate and reloads the issues with true.
 */
package app.shelf

import app.issues2.IssueItemType

class ShelfAction(private val fragment: GridShelfFragment, private val actionType: Int) : () -> Any {
    override fun invoke(): Any {
        return when (actionType) {
            0 -> {
                fragment.issueItemAdapterFactory.create(IssueItemType.GRIDSHELF)
            }

            else -> {
                fragment.selectedDate = ""
                fragment.loadIssues(true)
            }
        }
    }
}
