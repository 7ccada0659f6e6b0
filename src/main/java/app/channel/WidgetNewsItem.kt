/*
 * Holds one news entry shown in the widget; date and paywallIcon may be null.
 */
package app.channel

data class WidgetNewsItem(
  val guid: String,
  val title: String,
  val category: String,
  val date: String?,
  val paywallIcon: Int?,
)
