/*
 * Holds one owner value, fixed at construction and read-only.
 */
package viewmodel

import kotlin.jvm.internal.e_2

class ExtrasHolder(val owner: e_2)
