package es.zensavia.http;

/**
 * Resultado de la comprobacion de un codigo de barras.
 */
public class CheckBarcodeResult {
}
