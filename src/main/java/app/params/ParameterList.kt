package app.params

import Bc.p_2

import java.util.ArrayList

/**
 * Collection of definition parameters.
 */
class ParameterList  {

    /**
     * List of values contained in the parameter list.
     */
    val values: MutableList<Any?> = ArrayList<Any?>()

    override fun toString(): String {
        // Output always starts with the fixed prefix, followed by the formatted value list.
        return "DefinitionParameters" + p_2.V0(values)
    }
}
