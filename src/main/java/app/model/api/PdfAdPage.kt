/*
 * Holds one PDF ad page as plain values. Equality, hashing and text are written by hand over all
 * ten properties in declaration order, as a data class would generate them. Two pages are
 * therefore interchangeable in sets and maps only when every property matches.
 */
package app.model.api

public class PdfAdPage(
  public val campaignId: Int,
  public val providerId: String,
  public val contentTtl: Int,
  public val startDate: String,
  public val endDate: String,
  public val contentType: String,
  public val pageIndexFromServer: Int,
  public val pageIndexAfterSorting: Int,
  public val statsId: String?,
  public val url: String
) {

  /**
   * Returns false at the first differing property. statsId is the only nullable one and equals
   * another only when both are null or both hold the same text.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is PdfAdPage) {
      return false
    }
    if (this.campaignId != other.campaignId) {
      return false
    }
    if (this.providerId != other.providerId) {
      return false
    }
    if (this.contentTtl != other.contentTtl) {
      return false
    }
    if (this.startDate != other.startDate) {
      return false
    }
    if (this.endDate != other.endDate) {
      return false
    }
    if (this.contentType != other.contentType) {
      return false
    }
    if (this.pageIndexFromServer != other.pageIndexFromServer) {
      return false
    }
    if (this.pageIndexAfterSorting != other.pageIndexAfterSorting) {
      return false
    }
    if (this.statsId != other.statsId) {
      return false
    }
    if (this.url != other.url) {
      return false
    }
    return true
  }

  /**
   * Each step multiplies by 31 and adds the next property, wrapping silently on Int overflow. A
   * null statsId adds 0. Two pages that differ only by 1 in pageIndexAfterSorting get hashes 961
   * apart, since that value is multiplied by 31 twice more.
   */
  override fun hashCode(): Int {
    var h = this.campaignId
    h = 31 * h + this.providerId.hashCode()
    h = 31 * h + this.contentTtl
    h = 31 * h + this.startDate.hashCode()
    h = 31 * h + this.endDate.hashCode()
    h = 31 * h + this.contentType.hashCode()
    h = 31 * h + this.pageIndexFromServer
    h = 31 * h + this.pageIndexAfterSorting
    h = 31 * h + (this.statsId?.hashCode() ?: 0)
    h = 31 * h + this.url.hashCode()
    return h
  }

  /**
   * A null statsId prints as "null"; any change to equals should be mirrored here and in hashCode.
   */
  override fun toString(): String = buildString {
    append("PDFAdPage(")
    append("campaignId=")
    append(this@PdfAdPage.campaignId)
    append(", ")
    append("providerId=")
    append(this@PdfAdPage.providerId)
    append(", ")
    append("contentTtl=")
    append(this@PdfAdPage.contentTtl)
    append(", ")
    append("startDate=")
    append(this@PdfAdPage.startDate)
    append(", ")
    append("endDate=")
    append(this@PdfAdPage.endDate)
    append(", ")
    append("contentType=")
    append(this@PdfAdPage.contentType)
    append(", ")
    append("pageIndexFromServer=")
    append(this@PdfAdPage.pageIndexFromServer)
    append(", ")
    append("pageIndexAfterSorting=")
    append(this@PdfAdPage.pageIndexAfterSorting)
    append(", ")
    append("statsId=")
    append(this@PdfAdPage.statsId)
    append(", ")
    append("url=")
    append(this@PdfAdPage.url)
    append(')')
  }

}
