/*
 * Binds a row holder's carousel list, category text, see-all button and divider from the row view,
 * and connects the see-all button to the holder's onButtonAllClick.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalvitraRowAdapter$ViewHolder_ViewBinding implements Unbinder {
    private View seeAllView;

    @UiThread
    public CalvitraRowAdapter$ViewHolder_ViewBinding(final CalvitraRowAdapter.ViewHolder target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_carousel, "field 'mRecyclerView'", RecyclerView.class);
        target.mTextViewCategory = Utils.findRequiredViewAsType(source, R.id.textView_category, "field 'mTextViewCategory'", TextView.class);
        View view;
        // see_all is found once as a plain View for the click listener, then cast to TextView for
        // btnOpenAll; seeAllView keeps that same reference.
        view = Utils.findRequiredView(source, R.id.see_all, "field 'btnOpenAll' and method 'onButtonAllClick'");
        target.btnOpenAll = Utils.castView(view, R.id.see_all, "field 'btnOpenAll'", TextView.class);
        seeAllView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a burst
        // of taps opens the shelf once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonAllClick();
            }
        });
        // The divider is bound as a plain View, since the row only sets its color and margin.
        target.divider = Utils.findRequiredView(source, R.id.view_divider_issue, "field 'divider'");
    }

    @Override public void unbind() {
    }
}
