/*
 * A Function1 whose behaviour is chosen by kind, applied to the mutable content. 0 stores a
 * Boolean into a MutableState. 1 wraps a listener with a fresh id. 2 resumes a waiting fd.k_2 with
 * Unit. Any other kind sets a flag on a y0.v_2.
 */
package app.articles;

import U.MutableState;
import Oc.Function1;
import Ac.Unit;

public final class StateCallback implements Function1 {
  public final int kind;
   public Object content;

   public StateCallback(int kind, Object content) {
       this.kind=kind;
       this.content=content;
   }

   /**
    * Selects the default branch with a null content, so invoke changes nothing until content is
    * assigned.
    */
   public StateCallback() {
       this.kind = 3;
       this.content = null;
   }

  @Override
  public Object invoke(Object value) {
    switch(kind){
        case 0:
            {Boolean it = (Boolean) value;
            // Unboxing here fails on a null value before the state is written.
            it.booleanValue();
            MutableState state = (MutableState) content;
            state.setValue(it);
            return Unit.a;}
        case 1:
            {e0.j_2 listener = (e0.j_2) value;
            long id;
            // The read and the increment happen under the e0.l.c lock, so two concurrent calls
            // here get different ids, for example 5 and 6.
            synchronized (e0.l.c) {
                id = e0.l.e;
                e0.l.e = 1 + id;
            }
            Function1 callback = (Function1) content;
            return new e0.e_2(id, listener, callback);}
        case 2:
            {Throwable event = (Throwable) value;
            fd.k_2 state = (fd.k_2) content;
            Unit u = Unit.a;
            // The Throwable argument is not used; the state is resumed with Unit in every case.
            state.resumeWith(u);
            return u;}
        default:
            {boolean it = (Boolean) value;
            y0.v_2 state = (y0.v_2) content;
            if(state != null) state.d=it;
            return Unit.a;}
    }
  }
}
