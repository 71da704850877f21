package ves.csk;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    /**
     * Create a new URLStreamHandler for protocol handling
     */
    public Handler() {
    }

    /**
     * Overridden openConnection method that returns a connection handled
     * by {@link CskConnection} when the URL uses this handler's protocol.
     *
     * @param u The URL resource to be retrieved.
     * @return The URL connection to the resource.
     * @throws IOException An I/O error occurred opening the resource.
     */
    @Override
    protected URLConnection openConnection(URL u)
            throws IOException {
        // only URLs with this handler's protocol get the wrapping connection
        if (u.getProtocol().equals(dl.o(""))) {
            // create the inner URL by dropping the first four characters
            URL inner = new URL(u.toString().substring(4));

            // return a URL connexion that handles the protocol layer
            return new CskConnection(inner);
        } else
            return new URL(u.toString()).openConnection();
    }
}
