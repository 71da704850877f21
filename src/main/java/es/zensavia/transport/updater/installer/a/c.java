package es.zensavia.transport.updater.installer.a;

/**
 * Instalador.
 */
public class c {
}
