package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;

public abstract class BaseDialogFragment extends AppCompatDialogFragment implements ProgressDisplay {

    /**
     * Nullable because layouts that omit progress_loading leave this field unset.
     */
    @BindView @Nullable View mProgressBar;
}
