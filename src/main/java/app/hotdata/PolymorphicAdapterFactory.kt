/*
 * Returns an adapter only when the requested type maps to baseType and carries no annotations,
 * otherwise null. For a match, it builds one resolver entry per subtype and passes them to
 * PolymorphicAdapter together with labelKey, labels and allowNull.
 */
package app.hotdata

import java.lang.reflect.Type

class PolymorphicAdapterFactory(
    val baseType: Class<*>,
    val labelKey: String,
    val labels: List<*>,
    val subtypes: List<*>,
    val allowNull: Boolean,
) : Ia.q_2 {

    override fun a(type: Type, annotations: MutableSet<out Annotation>, resolver: Ia.H_2): Ia.r_2<*>? {
        if (Ia.M_2.d(type) != baseType) return null
        if (annotations.isNotEmpty()) return null

        val labelConfiguration = PolymorphicAdapter(labelKey, labels, subtypes, subtypes.map {
            // The subtypes list must hold only Type values, or this cast fails.
            resolver.a(it as Type, Ja.e_2.a, null)
        }, allowNull)

        return labelConfiguration.b()
    }
}
