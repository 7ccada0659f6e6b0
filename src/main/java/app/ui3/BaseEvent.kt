/*
 * Declares the events a screen's view model sends to it: the connection-aware events, and the two
 * parts of a snackbar request, its content and its action.
 */
package app.ui3

/**
 * An event a view model hands to its screen.
 */
interface BaseEvent

/**
 * The events the connection-aware base screens (BaseActivity, BaseUiFragment) act on.
 */
abstract class ConnectionEvent : BaseEvent

/** Shows the screen's progress view. */
object NoneEvent : ConnectionEvent()

/** Hides the screen's progress view. */
object ConnectedEvent : ConnectionEvent()

/**
 * connected is the new internet state; true hides the activity's offline toolbar view.
 */
data class ConnectionStateEvent(val connected: Boolean) : ConnectionEvent()

/**
 * The activity acts only when justBackgrounded is true.
 */
data class AppStateEvent(val justBackgrounded: Boolean) : ConnectionEvent()

/** connected is true while the backend is under maintenance: the maintenance bar shows. */
data class MaintenanceEvent(val connected: Boolean) : ConnectionEvent()

/**
 * true marks a silent logout, which shows no message.
 */
data class LoginEvent(val isLogout: Boolean) : ConnectionEvent()

/** The text of a snackbar: a string resource or a text. */
sealed class MessageContent

data class ResourceMessage(val resId: Int) : MessageContent()

data class TextMessage(val text: String?) : MessageContent()

/** What a snackbar offers: just the message, a confirm button, or the dismiss action. */
sealed class MessageAction

object ActionOk : MessageAction()

object ActionConfirm : MessageAction()

object ActionDismiss : MessageAction()
