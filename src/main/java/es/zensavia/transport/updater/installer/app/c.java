package es.zensavia.transport.updater.installer.app;

/**
 * Configuracion del instalador.
 */
public class c {
}
