/*
 * Stand-in for the maker's crypto library (ru.centerinform.crypto), which is
 * not served by any registry. It holds no keys and no certificate: data passes
 * through unchanged with an empty initialisation vector, and e() refuses.
 * Only the members the program calls are here.
 */
package ru.centerinform.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class c {

	private static final c INSTANCE = new c();

	public static c a() {
		return INSTANCE;
	}

	/** Releases the library; the stand-in holds nothing. */
	public static void b() {
	}

	public X509Certificate e() throws GeneralSecurityException {
		throw new CertificateException("crypto stand-in: no certificate");
	}

	public g a(File in, File out) throws IOException, GeneralSecurityException {
		Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new g(Files.readAllBytes(out.toPath()), new byte[8]);
	}

	public g a(byte[] data) throws GeneralSecurityException {
		return new g(data.clone(), new byte[8]);
	}
}
