/*
 * Mode 0 adds a "type" element. It then builds a nested descriptor named Sealed<serializer.a.d()>
 * and hands it a mode-1 instance of this class as its builder callback. The mode-1 callback adds
 * the subclass elements to that nested descriptor. Both modes return Ac.C_2.a.
 */
package serialization

import Ad.a_2
import Ad.i_2
import Cd.o0_2
import com.google.android.gms.internal.play_billing.u0_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import serialization.e_2

/**
 * Fills a descriptor builder: mode 0 builds the sealed "type"/"value" pair, other modes add one element per subclass serializer.
 */
class SealedDescriptorBuilder(val serializer: e_2, val mode: Int) : Oc.d_2 {

    override fun invoke(p1: Any?): Any {
        val builder = p1 as a_2
        when (mode) {
            0 -> {
                a_2.a(builder, "type", o0_2.b)
                val descriptor = u0_2.g(
                    "kotlinx.serialization.Sealed<" + serializer.a.d() + ">",
                    i_2.b,
                    arrayOf<SerialDescriptor>(),
                    SealedDescriptorBuilder(serializer, 1)
                )
                a_2.a(builder, "value", descriptor)
                // Set after both elements are added, so it copies serializer.b onto the outer
                // builder.
                builder.b = serializer.b
                return Ac.C_2.a
            }
            else -> {
                // Each entry key becomes an element name and the value's descriptor becomes that
                // element. The iteration order of serializer.e decides the element order.
                for (entry in serializer.e.entries) {
                    a_2.a(builder, entry.key as String, (entry.value as KSerializer<*>).descriptor)
                }
                return Ac.C_2.a
            }
        }
    }
}
