package es.zensavia.transport.key;

/**
 * Almacen de claves y certificado que muestra {@link Main}.
 */
public class b {
}
