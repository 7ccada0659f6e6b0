/*
 * Holds one WorkGenerationalId in its own wrapper type.
 */
package app.work2

import app.workmodel.WorkGenerationalId

class WorkIdHolder(
    val id: WorkGenerationalId
)
