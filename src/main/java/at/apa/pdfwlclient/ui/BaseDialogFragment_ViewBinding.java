/*
 * Fills the dialog fragment's progress view by id; the field stays null when the layout lacks that
 * view, matching its nullable declaration.
 */
package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.UiThread;

import at.krone.epaper.R;

import butterknife.Unbinder;

public class BaseDialogFragment_ViewBinding implements Unbinder {
  @UiThread
  public BaseDialogFragment_ViewBinding(BaseDialogFragment target, View source) {

    target.mProgressBar = source.findViewById(R.id.progress_loading);
  }

  @Override
  public void unbind() {
  }
}
