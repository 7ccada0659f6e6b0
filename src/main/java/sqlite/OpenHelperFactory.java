/*
 * Factory that creates an OpenHelper from an H8.a_2 configuration value.
 */
package sqlite;

public interface OpenHelperFactory {
    OpenHelper createOpenHelper(H8.a_2 configuration);
}
