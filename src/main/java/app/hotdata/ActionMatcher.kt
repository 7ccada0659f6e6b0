package app.hotdata

class ActionMatcher(private val action: UpdateAction<*>) :
    hc.c_2<State, UpdateAction<*>>, hc.d_2<State> {

    override fun apply_2(it: State): UpdateAction<*> {
        return action
    }

    override fun test(t: State): Boolean {
        // Compares by value, so it matches states that carry an id equal to this action's
        // id.
        return t.actionId == action.id
    }
}
