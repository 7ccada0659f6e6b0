package lookup

import org.koin.ext.getFullName
import kotlin.reflect.KClass

/**
 * Debug message for a lookup of [type] without qualifier.
 */
class LookupMessage(
  private val type: KClass<*>,
  private val kind: Int /* 0 = injected parameters, 1 = scope source, else = other scopes */
) : () -> String {
  /**
   * Produces the text lazily, so the class name is only resolved when the message is actually
   * read; kind selects one of three fixed wordings.
   */
  override fun invoke(): String {
    return when(kind) {
      0 -> "- lookup? t:'${type.getFullName()}' - q:'null' look in injected parameters"
      1 -> "- lookup? t:'${type.getFullName()}' - q:'null' look at scope source"
      else ->"- lookup? t:'${type.getFullName()}' - q:'null' look in other scopes"
    }
  }
}
