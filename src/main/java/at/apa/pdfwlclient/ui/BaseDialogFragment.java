/*
 * Abstract dialog fragment base holding a progress view that a layout may leave out, for
 * ProgressDisplay support.
 */
package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import at.apa.pdfwlclient.R;
import butterknife.BindView;

public abstract class BaseDialogFragment extends AppCompatDialogFragment implements ProgressDisplay {

    @BindView(R.id.progress_loading) @Nullable View mProgressBar;
}
