/*
 * Rating bar subclass that adds no behavior of its own; both constructors pass the context,
 * attributes and, where given, a default style attribute straight to AppCompatRatingBar.
 */
package at.apa.pdfwlclient.ui.dialog.ratingdialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class CustomRatingBar extends AppCompatRatingBar {

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
