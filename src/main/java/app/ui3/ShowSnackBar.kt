/*
 * Snackbar event. The resource-id constructor pairs ResourceMessage with ActionOk.
 */
package app.ui3

data class ShowSnackBar(
    val message: MessageContent,
    val action: MessageAction,
) : ConnectionEvent() {
    constructor(messageRes: Int) : this(ResourceMessage(messageRes), ActionOk)
}
