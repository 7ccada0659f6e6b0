/*
 * Binds a fragment's progress view from its layout, leaving it null when absent; fragment bindings
 * such as the abo code one extend this.
 */
package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.UiThread;

import at.krone.epaper.R;

import butterknife.Unbinder;

public class BaseFragment_ViewBinding implements Unbinder {
  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {

    target.mProgressBar = source.findViewById(R.id.progress_loading);
  }

  @Override
  public void unbind() {
  }
}
