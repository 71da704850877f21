package es.zensavia.transport.a.a.a.a;

import java.io.File;

public interface Sink {

    void save(byte[] data, String name);

    void save(File file, String name);
}
