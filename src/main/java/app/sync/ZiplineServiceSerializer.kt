/*
 * Serializes services by reference. serialize wraps the value and this serializer in a J_2 and
 * writes it through delegate. deserialize reads a ReceiveByReference back and hands its id, a
 * scope and this serializer to the endpoint. kind selects both the printed names and the stub that
 * newService builds.
 */
package app.sync

import Cd.b0_2
import Cd.p0_2
import H4.j_2
import J4.A_2
import J4.B_2
import J4.J_2
import J4.V_2
import J4.Y_2
import app.cash.zipline.internal.bridge.ReceiveByReference
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer shared by several service kinds; [kind] decides the names and the outbound stub.
 */
class ZiplineServiceSerializer private constructor(
  val kind: Int,
  val className: String,
  val simpleName: String,
  val serializers: List<KSerializer<*>>,
) : KSerializer<j_2> {
  /**
   * Kind 1 gives HostService, kind 2 gives CancelCallback, and any other kind, such as 0 or 3,
   * gives GuestService, for both the qualified and the simple name.
   */
  constructor(kind: Int, serializers: List<KSerializer<*>>) : this(
    kind,
    when (kind) {
      1 -> "app.cash.zipline.internal.HostService"
      2 -> "app.cash.zipline.internal.bridge.CancelCallback"
      else -> "app.cash.zipline.internal.GuestService"
    },
    when (kind) {
      1 -> "HostService"
      2 -> "CancelCallback"
      else -> "GuestService"
    },
    serializers,
  )

  /**
   * Uses the qualified name as given; kind 4, 5 or 6 picks the simple name, and any other kind
   * gives FlowZiplineCollector.
   */
  constructor(kind: Int, className: String, serializers: List<KSerializer<*>>) : this(
    kind,
    className,
    when (kind) {
      4 -> "FlowZiplineService"
      5 -> "StateFlowZiplineService"
      6 -> "SuspendCallback"
      else -> "FlowZiplineCollector"
    },
    serializers,
  )

  val delegate = p0_2(B_2::class, null, b0_2.b)

  override val descriptor: Ad.b_2 = delegate.e as Ad.b_2

  override fun serialize(encoder: Encoder, value: j_2) {
    val unresolvedProxy = J_2(value, this@ZiplineServiceSerializer)
    return delegate.serialize(encoder, unresolvedProxy)
  }

  override fun deserialize(decoder: Decoder): j_2 {
    val resolvableProxy = delegate.deserialize(decoder) as ReceiveByReference
    val endpoint = resolvableProxy.b
    // Uses the endpoint's i when it is not null, otherwise a new H4.i_2.
    val scope = endpoint.i ?: H4.i_2()
    return endpoint.n(resolvableProxy.a, scope, this)
  }

  fun newService(delegate: A_2): j_2 {
    return when (kind) {
      0 -> GuestServiceStub(delegate)
      1 -> HostLoggerStub(delegate)
      2 -> J4.b_2(delegate)
      3 -> J4.f_2(2, delegate)
      4 -> J4.j_2(1, delegate)
      5 -> V_2(1, delegate)
      else -> Y_2(delegate)
    }
  }

  /**
   * kind and the names take no part in equality, so instances of one class with equal serializer
   * lists are equal; hashCode hashes only the class, which keeps it consistent with this.
   */
  override fun equals(other: Any?) = other is ZiplineServiceSerializer &&
    this::class == other::class &&
    serializers == other.serializers

  override fun hashCode() = this::class.hashCode()

  override fun toString() = simpleName
}
