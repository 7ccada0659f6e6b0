/*
 * Wraps an IombComponentFactory; MeasurementModule receives it as its factory.
 */
package app.hotdata

class IombComponentProvider(
    val iombComponentFactory: IombComponentFactory,
)
