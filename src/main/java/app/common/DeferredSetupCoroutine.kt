/*
 * Runs fragment.viewModel.openItem for one home item as a two-argument suspend lambda written out
 * as a resumable state machine, returning Ac.C_2.a once the call completes.
 */
package app.common

import model.HomeItem

class DeferredSetupCoroutine(
    @JvmField val fragment: HomeFragment,
    @JvmField val item: HomeItem,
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
            val accountAndSearchApiServiceWrapper = fragment.viewModel
            // label is set to 1 before the call so that a resume after suspension enters the
            // label-1 branch instead of calling openItem again. Any other label value throws.
            label = 1
            if (accountAndSearchApiServiceWrapper.openItem(item, this) == suspended) {
                return suspended
            }
        }
        return Ac.C_2.a
    }

    /**
     * Each invoke runs a fresh copy built by create, so this instance's label is never advanced by
     * it.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return (create(obj as fd.A_2, obj2 as Ec.c_2) as DeferredSetupCoroutine).invokeSuspend(Ac.C_2.a)
    }

    override fun create(obj: Any?, completion: Ec.c_2): Ec.c_2 {
        return DeferredSetupCoroutine(fragment, item, completion)
    }
}
