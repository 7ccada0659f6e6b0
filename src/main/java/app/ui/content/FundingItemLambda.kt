/*
 * Calls only W and p(false) for a funding entry; none of its arguments are read.
 */
package app.ui.content

import G.I_2
import U.s_2
import model.Funding

class FundingItemLambda(
) : Function4<I_2, Funding, s_2, Int, Unit> {
    override fun invoke(p1: I_2, funding: Funding, p3: s_2, p4: Int) {
        p3.W(1675170880)
        p3.p(false)
    }
}
