/*
 * A node holding operations and follow-on structures; toString renders the tree recursively.
 */
package parser

class ParserStructure(
    val operations: List<BookmarksChipsView>,
    val followedBy: List<ParserStructure>
) {
    override fun toString(): String {
        // With operations a, b and no followers, this prints "a, b()".
        return "${this.operations.joinToString(", ")}(${this.followedBy.joinToString(";")})"
    }
}
