/*
 * Abstract Parcelable base with no members of its own.
 */
package app.push;

import android.os.Parcelable;

public abstract class DeeplinkEvent implements Parcelable
{
}
