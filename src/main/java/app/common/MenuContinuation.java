/*
 * Suspended state of the static MainActivity.populateMenu. The Menu, an Iterator, three MenuItem
 * slots, a WebLinkMenuItem and the ints size, position, count and index stay here between
 * suspensions.
 */
package app.common;

import android.view.Menu;
import android.view.MenuItem;

import at.apa.pdfwlclient.ui.main.MainActivity;

import app.model.api.WebLinkMenuItem;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MenuContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainActivity activity;

    public Menu menu;

    public int size;

    public Iterator iterator;

    public MenuItem firstItem;

    public MenuItem secondItem;

    public MenuItem thirdItem;

    public WebLinkMenuItem webLinkItem;

    public int position;

    public int count;

    public int index;

    public MenuContinuation(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Resumes through the stored activity with null for the two middle arguments, after
        // flagging label with its sign bit.
        return MainActivity.populateMenu(this.activity, null, null, this);
    }
}
