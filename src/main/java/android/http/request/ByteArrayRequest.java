package android.http.request;

import android.http.response.ByteArrayResponse;
import android.http.response.Response2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteArrayRequest extends Request2<ByteBuffer> {

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    // Copies as many bytes as fit into buf and returns how many were copied.
    @Override
    public int readInto(byte[] buf) {
        if (data != null) {
            // Only the first min(data.length, buf.length) bytes are copied; anything past buf's
            // length is dropped, not kept for a later call.
            final int collect = data.length;
            final int recharge = buf.length;
            final int amount = Math.min(collect, recharge);
            System.arraycopy(this.data, 0, buf, 0, amount);
            return amount;
        }
        return 0;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        // A null body writes and flushes nothing.
        if (data != null) {
            os.write(data);
            os.flush();
        }
    }

    @Override
    public boolean hasData() {
        // An empty array counts as no data, although writeTo would still write it.
        return data != null && data.length > 0;
    }

    @Override
    public Response2<ByteBuffer> createResponse() {
        return new ByteArrayResponse();
    }

}
