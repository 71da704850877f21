package es.zensavia.transport.a;

/**
 * Lector de los filtros del servidor. El codigo lo usa solo como tipo.
 */
public class a_2 {
}
