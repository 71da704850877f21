/*
 * Single-method contract for handling one file passed along with its name.
 */
package es.zensavia.transport.a.a.a.a;

import java.io.File;

public interface b {

    void a(File file, String fileName);

}
