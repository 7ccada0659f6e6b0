/*
 * Base type for user properties, exposing one Companion instance created when the class loads.
 */
package app.userstate;

public abstract class UserProperty {

    public static final UserPropertyCompanion Companion = new UserPropertyCompanion();

}
