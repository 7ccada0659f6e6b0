/*
 * Annotation without members; its default retention keeps it out of runtime reflection.
 */
package app.core2;

public @interface Marker {
}
