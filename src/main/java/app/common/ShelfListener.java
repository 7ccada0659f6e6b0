/*
 * Callback for shelf loading: start and finish events, plus an update carrying a code and five
 * strings.
 */
package app.common;

public interface ShelfListener {
    void onLoadFinished();

    void onLoadStarted();

    void onShelfUpdated(int code, String first, String second, String third, String fourth, String fifth);
}
