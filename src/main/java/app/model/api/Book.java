/*
 * Plain mutable record of an id, label, url, image, category, untyped tag list, size, position,
 * sort order, package, scheme and two per-platform visibility flags.
 */
package app.model.api;

import java.util.List;

public final class Book {

    public int id;
    public String label;
    public String url;
    public String image;
    public boolean visibleAndroid;
    public String category;
    public List tags;
    public int width;
    public int height;
    public int position;
    public String androidPackage;
    public String scheme;
    public int sortOrder;
    public boolean visibleIos;

}
