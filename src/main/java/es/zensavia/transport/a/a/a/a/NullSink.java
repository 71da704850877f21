package es.zensavia.transport.a.a.a.a;

import java.io.File;

public final class NullSink implements Sink {

    @Override
    public final void save(byte[] data, String name) {
    }

    @Override
    public final void save(File file, String name) {
    }
}
