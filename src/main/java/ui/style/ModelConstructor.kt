/*
 * Singleton factory that returns a new ModelHolder on each call.
 */
package ui.style

object ModelConstructor : () -> ModelHolder {
    override fun invoke(): ModelHolder = ModelHolder()
}
