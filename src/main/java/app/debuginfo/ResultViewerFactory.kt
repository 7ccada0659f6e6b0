/*
 * Builds the returned object from the result's a field and the controller alone.
 */
package app.debuginfo

class ResultViewerFactory : a7.i_2 {
    override fun a(result: c7.i_2, controller: l7.p_2, componentHost: X6.v_2): a7.j_2 {
        return n7.d_2(result.a, controller)
    }
}
