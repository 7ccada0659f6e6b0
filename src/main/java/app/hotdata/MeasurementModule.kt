/*
 * Holds the context and factory and creates its SetupStream on the given scheduler at
 * construction.
 */
package app.hotdata

import android.content.Context

internal class MeasurementModule(
    val context: Context,
    val factory: IombComponentProvider,
    scheduler: ec.j_2
) {

    val setupStream: SetupStream = SetupStream(oc.L_2(3, Bc.y_2.a), scheduler)
}
