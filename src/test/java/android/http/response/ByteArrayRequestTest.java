/*
 * Checks both ends of a byte-array HTTP exchange: a request built from a byte body, and a response
 * that either gathers written bytes into a ByteBuffer or carries a failure.
 */
package android.http.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.http.request.ByteArrayRequest;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayRequestTest {

    @Test
    public void requestCarriesItsBodyAndItsResponseCollectsTheReply() throws Exception {
        byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        ByteArrayRequest request = new ByteArrayRequest();
        request.setData(body);
        assertTrue(request.hasData());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // writeTo sends the whole body, and a later readInto still starts at the first byte, so
        // writing does not use up the body.
        request.writeTo(sent);
        assertArrayEquals(body, sent.toByteArray());
        byte[] small = new byte[3];
        // A 3-byte buffer gets only the first 3 of the body's 7 bytes, and the returned count says
        // so.
        assertEquals(3, request.readInto(small));
        assertArrayEquals("{\"a".getBytes(StandardCharsets.UTF_8), small);
        assertEquals("application/json;charset=UTF-8", request.getHeaders().get("Content-Type"));

        Response2<ByteBuffer> response = request.createResponse();
        OutputStream os = response.openStream();
        os.write(body);
        // result is checked after finish, once the stream writes are done.
        response.finish();
        assertArrayEquals(body, response.result.array());
    }

    @Test
    public void emptyBodyHasNoDataAndFailedResponseNoResult() {
        ByteArrayRequest request = new ByteArrayRequest();
        request.setData(new byte[0]);
        // An empty body counts as no data.
        assertFalse(request.hasData());
        Exception failure = new Exception("refused");
        Response2 response = ByteArrayResponse.fromException(failure);
        response.finish();
        assertEquals(failure, response.error);
        assertNull(response.result);
    }

}
