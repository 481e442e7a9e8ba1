/*
 * A request body that fills a byte buffer or writes itself to a stream, and creates the typed
 * response that reads its answer.
 */
package android.http.request;

import android.http.response.Response2;

import java.io.IOException;
import java.io.OutputStream;

public interface Body2<T> {

    int readInto(byte[] buf);

    void writeTo(OutputStream os) throws IOException;

    boolean hasData();

    Response2<T> createResponse();

}
