/*
 * Holds the state of the static suspend method MainActivity.openDocument between suspensions: a
 * ConfigRepository, and a MainActivity reference beside the final activity field.
 */
package app.common;

import app.util.ConfigRepository;

import at.apa.pdfwlclient.ui.main.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationH extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainActivity activity;

    public ConfigRepository repository;

    public MainActivity mainActivity;

    public ContinuationH(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Resumes by calling the static method with the final activity field, not the mutable
        // mainActivity field, plus this continuation.
        return MainActivity.openDocument(this.activity, this);
    }
}
