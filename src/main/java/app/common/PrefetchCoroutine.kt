/*
 * Calls fragment.viewModel.open with the fragment's activity and id as a two-argument suspend
 * lambda written out as a resumable state machine, returning Ac.C_2.a once that call completes.
 */
package app.common

class PrefetchCoroutine(
    @JvmField val fragment: HomeFragment,
    @JvmField val id: String,
    c: Ec.c_2
) : Gc.i_2(2, c), Oc.f_2 {
    @JvmField
    var label = 0

    override fun invokeSuspend(obj: Any?): Any? {
        val suspended = Fc.a_2.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            Uc.t_2.a0(obj)
        } else {
            Uc.t_2.a0(obj)
            val homeFragment = fragment
            val accountAndSearchApiServiceWrapper = homeFragment.viewModel
            val activity = homeFragment.requireActivity()
            // Setting label to 1 first means a resume after suspension skips open and finishes
            // directly; any other label value throws.
            label = 1
            if (accountAndSearchApiServiceWrapper.open(activity, id, this) == suspended) {
                return suspended
            }
        }
        return Ac.C_2.a
    }

    /**
     * create copies fragment and id into a new instance with the given completion, and that copy
     * is the one that runs.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return (create(obj as fd.A_2, obj2 as Ec.c_2) as PrefetchCoroutine).invokeSuspend(Ac.C_2.a)
    }

    override fun create(obj: Any?, completion: Ec.c_2): Ec.c_2 {
        return PrefetchCoroutine(fragment, id, completion)
    }
}
