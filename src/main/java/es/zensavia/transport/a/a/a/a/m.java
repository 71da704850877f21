/*
 * Two-overload contract for handling named content, given either as bytes or as a file.
 */
package es.zensavia.transport.a.a.a.a;

import java.io.File;

public interface m {

    void a(byte[] data, String name);

    void a(File file, String name);
}
