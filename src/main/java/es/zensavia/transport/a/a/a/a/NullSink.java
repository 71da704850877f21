/*
 * Accepts a byte array or a file with a name and does nothing with either.
 */
package es.zensavia.transport.a.a.a.a;

import java.io.File;

public final class NullSink implements m {

    @Override
    public final void a(byte[] data, String name) {
    }

    @Override
    public final void a(File file, String name) {
    }
}
