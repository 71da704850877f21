package es.zensavia.transport.updater.installer.app;

/**
 * Reinicio del servicio.
 */
public class j {
}
