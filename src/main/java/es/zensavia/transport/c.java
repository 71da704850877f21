package es.zensavia.transport;

/**
 * Altas y bajas pendientes del filtro. El codigo lo usa solo como tipo.
 */
public class c {
}
