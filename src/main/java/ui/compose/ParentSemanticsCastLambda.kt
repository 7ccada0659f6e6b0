/*
 * Checks its argument's type by kind and returns nothing; kinds 0 to 2 let null or a SemanticsNode
 * pass.
 */
package ui.compose

import app.lambda.TreeNode
import app.semantics.SemanticsNode

class ParentSemanticsCastLambda(
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(node: Any?) {
        when (kind) {
            0 -> node as SemanticsNode?
            1 -> node as SemanticsNode?
            2 -> node as SemanticsNode?
            else -> {
                // A null argument makes this non-null cast throw NullPointerException before the
                // ClassCastException line is reached.
                node as TreeNode
                // The node is never a parent semantics node, so this cast always fails
                throw ClassCastException()
            }
        }
    }

    companion object {
        val firstInstance = ParentSemanticsCastLambda(0)
        val secondInstance = ParentSemanticsCastLambda(1)
        val thirdInstance = ParentSemanticsCastLambda(2)
        val fourthInstance = ParentSemanticsCastLambda(3)
    }
}
