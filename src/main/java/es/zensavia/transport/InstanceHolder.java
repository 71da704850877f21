package es.zensavia.transport;

/** Lazy holder for the single {@link l} instance. */
final class InstanceHolder {
    /**
     * Built once during class initialization, which the JVM runs only once.
     */
    private static final l instance = new l((byte) 0);

    static l getInstance() {
        return instance;
    }
}
