/*
 * Pairs a user property type tag with its string value, and toString prints both as a bracketed
 * block.
 */
package app.statistics2

public data class UserPropertyTable(
  public val userPropertyTypeTag: String,
  public val value_: String
) {
  public override fun toString(): String = """
  |UserPropertyTable [
  |  userPropertyTypeTag: $userPropertyTypeTag
  |  value_: $value_
  |]
  """.trimMargin()
}
