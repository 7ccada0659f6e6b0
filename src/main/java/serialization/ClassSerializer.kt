/*
 * Serializer bound to a base class. Its descriptor getter reads value from a holder made at
 * construction with Ac.j_2.PUBLICATION and a c6.b_2 callback given this instance. toString reports
 * it as a PolymorphicSerializer.
 */
package serialization

import kotlin.jvm.internal.ClassReference
import kotlinx.serialization.descriptors.SerialDescriptor

class ClassSerializer : Cd.b_2 {

    val baseClass: Uc.d_2
    var annotations: List<Annotation>
    val lazyDescriptor: Any

    constructor(baseClass: Uc.d_2) : super() {
        this.baseClass = baseClass
        this.annotations = Bc.x_2.a
        this.lazyDescriptor = U3.z_2.F(Ac.j_2.PUBLICATION, c6.b_2(21, this))
    }

    constructor(baseClass: ClassReference, annotations: Array<Annotation>) : this(baseClass) {
        // The primary constructor runs first, then the default annotation list is replaced with
        // one built from the array.
        this.annotations = Bc.m_2.T(annotations)
    }

    override fun c(): Uc.d_2 = baseClass

    override val descriptor: SerialDescriptor
        get() = (lazyDescriptor as Ac.i_2).value as SerialDescriptor

    override fun toString(): String = "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
