/*
 * Holds a single static Y0_2, created once when the class loads.
 */
package app.articles;

import A.y0_2;
import U.Y0_2;

public abstract class ServiceLocator {
    public static final Y0_2 sharedCache = new Y0_2(new y0_2(26));
}
