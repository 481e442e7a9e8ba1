/*
 * A typed response: it gives a stream to write into, has a finish step, and holds either a result
 * or an error.
 */
package android.http.response;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Response2<T> {

    protected Exception error;
    protected T result;

    public abstract OutputStream openStream() throws IOException;

    public abstract void finish();

}
