package app.hotdata

class ActionMatcher(private val action: UpdateAction<*>) :
    hc.c_2<State, UpdateAction<*>>, hc.d_2<State> {

    override fun apply_2(it: State): UpdateAction<*> {
        return action
    }

    override fun test(t: State): Boolean {
        // Compares by reference, so it matches only states that carry this action's own id
        // instance.
        return t.actionId === action.id
    }
}
