package android.http.response;

import com.valvirex.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteArrayResponse extends Response2<ByteBuffer> {

    private ByteArrayOutputStream buffer;

    public static Response2 fromException(Exception exception) {
        ByteArrayResponse response = new ByteArrayResponse();
        response.error = exception;
        return response;
    }

    @Override
    public OutputStream openStream() {
        // Each call starts a fresh buffer, dropping anything written through an earlier stream.
        buffer = new ByteArrayOutputStream();
        return buffer;
    }

    @Override
    public void finish() {
        // A response that never opened a stream, such as one from fromException, leaves result
        // unset.
        if (buffer != null) {
            IoUtil.closeQuietly(buffer);
            result = ByteBuffer.wrap(buffer.toByteArray());
        }
    }

}
