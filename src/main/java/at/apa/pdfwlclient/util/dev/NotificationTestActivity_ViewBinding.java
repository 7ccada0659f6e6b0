/*
 * Sets nine button fields of a NotificationTestActivity from the source view. Each value comes
 * from c.d, given its layout id, a field description and the Button class.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class NotificationTestActivity_ViewBinding extends BaseActivity_ViewBinding {

    @UiThread
    public NotificationTestActivity_ViewBinding(NotificationTestActivity target, View source) {
        // super runs first, so the base binding's fields are set before these buttons.
        super(target, source);

        target.btnTextNotification = c.d(source, R.id.btn_textnotification, "field 'btnTextNotification'", Button.class);
        target.btnTextNotification2 = c.d(source, R.id.btn_textnotification2, "field 'btnTextNotification2'", Button.class);
        // btnTextNotification3 takes the view with id btn_livecontentnotification, so this field's
        // name and its id differ.
        target.btnTextNotification3 = c.d(source, R.id.btn_livecontentnotification, "field 'btnTextNotification3'", Button.class);
        target.btnIssueNotification = c.d(source, R.id.btn_issuenotification, "field 'btnIssueNotification'", Button.class);
        target.btnIssueNotification2 = c.d(source, R.id.btn_issuenotification2, "field 'btnIssueNotification2'", Button.class);
        target.btnIssueBgNotification = c.d(source, R.id.btn_issuebgnotification, "field 'btnIssueBgNotification'", Button.class);
        target.btnIssueBgNotification2 = c.d(source, R.id.btn_issuebgnotification2, "field 'btnIssueBgNotification2'", Button.class);
        target.btnIssueBgNotification3 = c.d(source, R.id.btn_issuebgnotification3, "field 'btnIssueBgNotification3'", Button.class);
        target.btnMedianotification = c.d(source, R.id.btn_medianotification, "field 'btnMedianotification'", Button.class);
    }
}
