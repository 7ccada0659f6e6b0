package app.flow2

import text.Token
import marker.Absent

// Two-argument operations on an (accumulator, element) pair: a fold step that joins elements into a
// comma-separated string, setters for StateHolder fields, and a step that keeps the last Absent element.
class FoldOperation(val opcode: Int) : (Any?, Any?) -> Any? {

    /**
     * Opcodes 0 to 4 select an operation and any other opcode takes the Absent check. Each branch
     * casts its arguments, so a wrong type throws ClassCastException.
     */
    override fun invoke(receiver: Any?, element: Any?): Any? = when (opcode) {
        0 -> { // joinStrings
            val accumulated = receiver as String
            val element2 = element as FoldValue
            // An empty accumulator means no element yet, which avoids a leading separator: "" then
            // a gives "a", then b gives "a, b".
            if (accumulated.isEmpty()) element2.toString() else "$accumulated, $element2"
        }
        3 -> { // setFlag: the Token itself is not stored, it only sets the flag.
            val first = receiver as StateHolder
            // This cast still fails when the element is not a Token, even though the value is
            // dropped.
            element as Token
            first.flag = 1
            Unit
        }
        2 -> { // setSecondField
            val second = receiver as StateHolder
            val transform2 = element as Transform
            second.transform = transform2
            Unit
        }
        1 -> { // setFirstField
            val target = receiver as StateHolder
            val runner = element as RenderState
            target.renderState = runner
            Unit
        }
        4 -> { // setValue
            val holder = receiver as StateHolder
            // A null element clears the value.
            holder.value = (element as ValueBox?)?.value
            Unit
        }
        else -> if (element is Absent) element else receiver
    }

    companion object {
        // Builds "a, b, c" by folding the elements' strings together.
        val joinStrings: (Any?, Any?) -> Any? = FoldOperation(0)
        val setFirstField: (Any?, Any?) -> Any? = FoldOperation(1)
        val setSecondField: (Any?, Any?) -> Any? = FoldOperation(2)
        val setFlag: (Any?, Any?) -> Any? = FoldOperation(3)
        val setValue: (Any?, Any?) -> Any? = FoldOperation(4)
        // Returns the element when it is Absent, otherwise keeps the accumulator.
        val preferOther: (Any?, Any?) -> Any? = FoldOperation(5)
    }
}
