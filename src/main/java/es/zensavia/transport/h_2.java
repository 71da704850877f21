package es.zensavia.transport;

/**
 * Origen de los datos del filtro. El codigo lo usa solo como tipo.
 */
public class h_2 {
}
