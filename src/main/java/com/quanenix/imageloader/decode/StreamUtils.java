/*
 * Stream helpers for copying with progress reporting, draining and closing. copyStream reports to
 * a CopyListener before the first read and after every chunk, and the private shouldContinue
 * helper decides from the listener's answer whether copying stops early.
 */
package com.quanenix.imageloader.decode;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    /**
     * onProgress receives the bytes copied so far and the expected total; returning false asks the
     * copy to stop.
     */
    public static interface CopyListener {

        boolean onProgress(int size, int totalCount);

    }

    /** Copies stream, fires progress events by listener, can be interrupted by listener */
    public static boolean copyStream(InputStream inputStream, OutputStream writer, CopyListener l, int bufferSize) throws IOException {
        int current = 0;
        // available() only estimates how many bytes can be read without blocking, so this total is
        // not guaranteed to be the full length.
        int total = inputStream.available();
        byte[] bytes = new byte[bufferSize];
        // Asking before any read lets the listener cancel a copy before a single byte is written.
        if (shouldContinue(l, current, total)) return false;
        int count;
        while (true) {
            count = inputStream.read(bytes, 0, bufferSize);
            if (count == -1) break;
            writer.write(bytes, 0, count);
            current += count;
            // An interrupted copy returns false without flushing the writer.
            if (shouldContinue(l, current, total)) {
                return false;
            }
        }
        writer.flush();
        return true;
    }

    /** Returns true if copying should stop: the listener declined and less than 75% was copied */
    private static boolean shouldContinue(CopyListener l, int current, int total) {
        if (l != null) {
            boolean shouldContinue = l.onProgress(current, total);
            // A refusal is only honoured below 75 percent. With total 1000, a refusal at 700 bytes
            // gives 70 and stops, while at 800 bytes it gives 80 and copying goes on. Division by
            // total happens only after a refusal, and a total of 0 then throws
            // ArithmeticException.
            boolean shouldInterrupt = !shouldContinue && current * 100 / total < 75;
            if (shouldInterrupt) return true;
        }
        return false;
    }

    public static void drainStream(InputStream inputStream) {
        final int bufferSize = 32 * 1024; // 32kb
        byte[] drainBytes = new byte[bufferSize];
        int drainCount;
        try {
            // Reads and discards everything up to end of stream; read errors end the drain early,
            // and the finally block closes the stream in either case.
            while ((drainCount = inputStream.read(drainBytes, 0, bufferSize)) != -1)  {
            }
        } catch (IOException ignored) {
            // ignored
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Any exception from close is swallowed, including a NullPointerException when
            // closeable is null.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
