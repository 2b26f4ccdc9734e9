/*
 * Buffers a whole stream in memory: open stores it in a shared static field, and readAll, called
 * after it, reads until the stream ends, doubling the buffer whenever it fills and trimming the
 * result.
 */
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole resource stream into memory: open(stream), then readAll(). */
final class DataReader {

    private static InputStream stream;

    static void open(InputStream is) {
        stream = is;
    }

    static byte[] readAll() throws IOException {
        byte[] data = new byte[1024];
        int length = 0;
        int n;
        while ((n = stream.read(data, length, data.length - length)) > 0) {
            length += n;
            // Doubling as soon as the buffer is full keeps the next read's length above zero.
            if (length == data.length) {
                byte[] bigger = new byte[data.length * 2];
                System.arraycopy(data, 0, bigger, 0, length);
                data = bigger;
            }
        }
        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);
        return result;
    }
}
