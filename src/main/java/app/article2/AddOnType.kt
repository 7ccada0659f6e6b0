/*
 * Names the four add-on kinds; name() returns these lowercase spellings.
 */
package app.article2

/**
 * The kinds of add-on the PDF reader marks on a page with an overlay icon (each has its own icon
 * array: addons_i, addons_w, addons_s, addons_v).
 */
enum class AddOnType {
    image,
    weblink,
    slideshow,
    video,
}
