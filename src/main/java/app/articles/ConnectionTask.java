/*
 * Two tasks share one Function0, chosen by constructor. Kind 0 sends an OpenPdfEvent for the
 * item's pageId to a callback. Kind 1 drives a read loop over reader and reports the outcome to
 * connection. Both fields are typed Object and cast back in invoke according to kind.
 */
package app.articles;

import Oc.Function0;
import Oc.Function1;
import Ac.Unit;
import app.article.PDFIssueUIData;
import java.io.IOException;

public final class ConnectionTask implements Function0 {
   public final int kind;
  public final Object connection;
  public final Object callback;

  public ConnectionTask(Function1 tiles, PDFIssueUIData item) {
    this.kind=0;
    this.callback = tiles;
    this.connection = item;
  }

  public ConnectionTask(Rd.n_2 connection, Rd.r_2 reader) {
      this.kind = 1;
    this.connection = connection;
    this.callback = reader;
  }

   @Override
  public Object invoke() {
    switch (this.kind){
        case 0:
            {
            Function1 tiles = (Function1)this.callback;
                PDFIssueUIData item = (PDFIssueUIData) this.connection;
            tiles.invoke(new OpenPdfEvent(item.pageId));
            return Unit.a;
        }
        case 1:
            {
            Rd.n_2 connection = (Rd.n_2)this.connection;
            Rd.r_2 reader = (Rd.r_2)this.callback;
            try {
                // The first call passes true and must succeed. A false result is turned into the
                // IOException below, so it ends through the same path as any other read failure.
                if (!reader.b(true, this)) {
                    throw new IOException("Required SETTINGS preface not received");
                }
                // Further calls pass false and repeat until b returns false, which is the only
                // normal way out of the loop.
                while(reader.b(false, this)){}
            } catch (IOException e) {
                // IOExceptions are reported with codes 2, 2 and the exception itself; Unit is
                // returned instead of rethrowing.
                connection.b(2, 2, e);
                Ld.b_2.d(reader);
                return Unit.a;
            } catch (Throwable e) {
                // Any other Throwable is reported with codes 3, 3 and no cause, and is then
                // rethrown. Ld.b_2.d(reader) is still called first, as it is on every exit path.
                connection.b(3, 3, null);
                Ld.b_2.d(reader);
                throw e;
            }
            // Normal completion reports codes 1 and 9 with no cause.
            connection.b(1, 9, null);
            Ld.b_2.d(reader);
            return Unit.a;
        }
    }
    // Only reached for a kind other than 0 or 1, which neither constructor produces.
    return Unit.a;
  }
}
