/*
 * Empty abstract type; values of it are passed to NewsTilesKt.NewsContent.
 */
package app.articles;

public abstract class UiState {
}
