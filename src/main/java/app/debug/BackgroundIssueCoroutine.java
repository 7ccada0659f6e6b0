package app.debug;

import Ac.C_2;

import Fc.a_2;

import Gc.i_2;

import Ec.c_2;

import Oc.f_2;

import Uc.t_2;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;

import fd.A_2;

/**
 * Coroutine body that sends one background issue push without an image from the notification test
 * screen.
 */
public final class BackgroundIssueCoroutine extends i_2 implements f_2 {
    public final NotificationTestActivity activity;

    public BackgroundIssueCoroutine(NotificationTestActivity notificationTestActivity, c_2 continuation) {
        super(2, continuation);
        this.activity = notificationTestActivity;
    }

    @Override
    public final c_2 create(Object value, c_2 continuation) {
        // Each run gets a fresh instance bound to the same activity; the incoming value is not
        // used.
        return new BackgroundIssueCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BackgroundIssueCoroutine) create((A_2) scope, (c_2) completion)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in the result before sending, so a failed resume does not
        // send the push.
        t_2.a0(result);
        this.activity.sendBackgroundPush("2388779", "2388779 Issue Background (no img)" + this.activity.getString(R.string.notification_with_image), "");
        // Finishes in one step and never suspends, returning the unit value.
        return C_2.a;
    }
}
