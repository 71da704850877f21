package es.zensavia.transport.a.a.a.a;

import java.io.File;

public interface FileHandler {

    void handle(File file, String filename);

}
