/*
 * Binds a bottom sheet fragment's progress view from its layout; findViewById leaves the field
 * null when the layout has no such view.
 */
package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.UiThread;

import at.krone.epaper.R;

import butterknife.Unbinder;

public class BaseBottomSheetDialogFragment_ViewBinding implements Unbinder {
    @UiThread
    public BaseBottomSheetDialogFragment_ViewBinding(BaseBottomSheetDialogFragment target, View source) {
        target.mProgressBar = source.findViewById(R.id.progress_loading);
    }

    @Override
    public void unbind() {
    }
}
