package es.zensavia.transport.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Comprobaciones de certificados.
 */
public final class a {

	private a() {
	}

	/** {@code true} si el certificado esta en su periodo de validez. */
	public static boolean b(X509Certificate certificate) {
		// Only the date window is checked, against the current time; expired or not yet valid
		// gives false.
		try {
			certificate.checkValidity();
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}
}
