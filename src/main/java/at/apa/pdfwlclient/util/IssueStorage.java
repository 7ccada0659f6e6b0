/*
 * Looks up a drawable by its resource name in the app's package, and throws when there is none.
 */
package at.apa.pdfwlclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import at.apa.pdfwlclient.exceptions.ResourceNotFoundException;

/**
 * Finds the app's images by name (the changelog's change images name the app's drawables).
 */
public class IssueStorage {
    private final Context context;

    public IssueStorage(Context context) {
        this.context = context;
    }

    /** The drawable of that name; a name the app has no drawable for is not found. */
    @SuppressLint("DiscouragedApi")
    public Drawable getDrawable(String name) throws ResourceNotFoundException {
        // getIdentifier returns 0 for an unknown name, and a null name is mapped to 0 as well, so
        // both lead to ResourceNotFoundException.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            throw new ResourceNotFoundException();
        }
        return context.getDrawable(id);
    }
}
