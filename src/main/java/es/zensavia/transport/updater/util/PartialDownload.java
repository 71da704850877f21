/*
 * Downloads a URL into a local file in stages, resuming after the bytes the file already holds.
 * The constructor takes the existing file length as its starting count. download() then opens a
 * connection and, when bytes exist, sets a request header carrying that count. It checks for a 2xx
 * status and a positive length, and appends to or rewrites the file chunk by chunk. Most library
 * calls go through private static helpers: on first use each binds a call site through a bootstrap
 * method whose target is decoded from encoded data, caches it in a Linkage slot and invokes it
 * with invokeExact. Later calls reuse the cached site or rethrow the cached linkage error.
 */
package es.zensavia.transport.updater.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Descargar por etapas.
 * 
 */

public class PartialDownload {

	/**
	 * Shared by every instance and read once per loop pass inside download, so changing it during
	 * a download affects pacing from the next chunk on; when true each pass calls sleep(50) before
	 * reading again.
	 */
	public static boolean DOWNLOAD_SLOW_DOWN = false;

	private static final Logger log = LoggerFactory.getLogger(PartialDownload.class);

	private URL url;
	private File file;
	/**
	 * First positive length that a download call on this instance accepted; -1 until then, and
	 * never replaced by later calls.
	 */
	private int size;
	/**
	 * Decides whether a range header is sent and whether the file is appended to, and grows by
	 * each chunk written.
	 */
	private int downloaded;

	/**
	 * When fileExists reports true, downloaded starts at fileLength's value narrowed to int,
	 * otherwise at the default 0; nothing is fetched until download is called.
	 */
	public PartialDownload(URL url, File file) {
		this.url = url;
		this.file = file;
		this.size = -1;
		if (fileExists(file)) {
			this.downloaded = (int) fileLength(file);
		}
		// The message is built innermost first: a new StringBuilder, then appendInt adds
		// downloaded (slot 4), then builderToString turns it into text (slot 3).
		log.debug(builderToString(appendInt(new StringBuilder(a$PartialDownload.x("")), this.downloaded)));
	}

	/**
	 * One full pass: configure, optionally set the range header, connect, validate, then stream
	 * into the file until input ends; calling it again on the same instance continues from the
	 * updated downloaded count.
	 */
	public void download() {
		try {
			// open connection
			HttpsURLConnection conn = (HttpsURLConnection) openConnection(url);
			// Both timeout helpers receive 60000 and share type5, yet they are linked in separate
			// slots, so each keeps its own target.
			setConnectTimeout(conn, 60000);
			setReadTimeout(conn, 60000);
			setInstanceFollowRedirects(conn, false);

			// resume after the bytes already stored in the file
			if (downloaded > 0) {
				// Only reached when downloaded > 0; the value puts downloaded between two
				// PartialDownload$e.N results, so for downloaded = 1500 the number 1500 sits in
				// the middle of the header value.
				setRequestProperty(conn, PartialDownload$e.N(""), rangeValue(appendObject(appendLength(new StringBuilder(PartialDownload$e.N("")), this.downloaded), PartialDownload$e.N(""))));
			}

			// The header map is fetched here and again after the status checks, each time through
			// its own linked slot, and both are only logged.
			Map headers = headerFields(conn);
			log.debug(headersText(appendHeaders(new StringBuilder(PartialDownload$e.N("")), headers)));

			connect(conn);
			String contentType = contentType(conn);
			log.debug(contentTypeText(appendContentType(new StringBuilder(PartialDownload$e.N("")), contentType)));
			int response = responseCode(conn);
			log.debug(responseCodeText(appendResponseCode(new StringBuilder(PartialDownload$e.N("")), response)));
			// Integer division groups statuses by hundreds: 200 and 206 give 2 and pass, while 301
			// gives 3 and 404 gives 4 and throw before the file is touched.
			if (response / 100 != 2) {
				throw new IllegalStateException(errorText(appendError(new StringBuilder(PartialDownload$e.N("")), response)));
			}
			int length = contentLength(conn);
			log.debug(lengthText(appendLengthValue(new StringBuilder(PartialDownload$e.N("")), length)));
			headers = headerFieldsAgain(conn);
			log.debug(headersAgainText(appendHeadersAgain(new StringBuilder(PartialDownload$e.N("")), headers)));
			// A zero or negative length stops the download before the file is opened, so an
			// existing partial file is left as it was.
			if (length <= 0) {
				throw new IllegalStateException(emptyText(appendEmpty(new StringBuilder(PartialDownload$e.N("")), length)));
			}
			// Only the first accepted length is kept; later passes on the same instance leave size
			// unchanged.
			if (size == -1) {
				size = length;
			}
			// a server that ignores the range sends the whole body: the file starts again
			if (response != HttpsURLConnection.HTTP_PARTIAL) {
				downloaded = 0;
			}

			// Read data until the end of the stream is reached
			try (InputStream in = inputStream(conn)) {
				// Open file
				try (FileOutputStream fos = new FileOutputStream(file, downloaded > 0)) {
					// Each pass reads at most 8192 bytes into this reused buffer; only the count
					// actually read is written.
					byte[] b = new byte[8192];
					int readed = 0;
					boolean read = true;

					log.debug(PartialDownload$e.N(""));

					while (read) {
						readed = read(in, b);

						// -1 marks end of stream; 0 is also treated as finished and gets its own
						// debug line, so a read returning no bytes ends the transfer instead of
						// spinning.
						if ((readed == -1) || (readed == 0)) {
							read = false;

							if (readed == 0) {
								log.debug(PartialDownload$e.N(""));
							}
						} else {
							// downloaded grows only after write returns, so if write throws, the
							// failed chunk is not counted.
							write(fos, b, 0, readed);
							flush(fos);
							downloaded += readed;
						}

						// Progress is logged on every pass, including the last one that ends the
						// loop.
						log.debug(progressText(appendProgress(new StringBuilder(PartialDownload$e.N("")), downloaded)));

						if (DOWNLOAD_SLOW_DOWN) {
							// The interrupt flag is set again before rethrowing so callers further
							// up can still see the interruption; the exception then leaves through
							// the outer catch.
							try {
								sleep(50);
							} catch (InterruptedException e) {
								log.error(PartialDownload$e.N(""), e);
								Thread.currentThread().interrupt();
								throw e;
							}
						}
					}
				}
			}
		} catch (Throwable undeclared) {
			// download declares no checked exceptions, yet checked ones such as IOException or
			// InterruptedException leave it as the same object: rethrow throws it, and its
			// RuntimeException return type only lets this be written as a throw.
			throw rethrow(undeclared);
		}
	}

	// Decodes the target class, method name and descriptor from the encoded data and binds the call site
	private static Object bootstrap(Object lookup, Object name, Object type, Object data) {
		// attempt becomes 2 at the top of the only pass, so the body runs once: success returns a
		// ConstantCallSite, while any Exception reaches continue, fails the loop test and ends in
		// a BootstrapMethodError with no cause.
		int attempt = 0;
		while (attempt == 0) {
			MethodHandle methodHandle;
			try {
				attempt = 2;
				int state0 = 0;
				int state1 = 0;
				int state2 = 0;
				int state3 = 0;
				int[] key = new int[4];
				char[] keyChars;
				// name may arrive as char[] or String: the char[] cast is tried first and a
				// ClassCastException falls back to toCharArray; data below is handled the same
				// way.
				try {
					keyChars = (char[]) name;
				} catch (Exception e) {
					keyChars = ((String) name).toCharArray();
				}
				// The first eight chars of name form four 32-bit key words, odd-indexed char in
				// the high half and even-indexed in the low half; a name shorter than eight chars
				// throws here and ends in BootstrapMethodError.
				key[0] = keyChars[1] << 16 | keyChars[0];
				key[1] = keyChars[3] << 16 | keyChars[2];
				key[2] = keyChars[5] << 16 | keyChars[4];
				key[3] = keyChars[7] << 16 | keyChars[6];
				char[] cs;
				try {
					cs = (char[]) data;
				} catch (Exception e) {
					cs = ((String) data).toCharArray();
				}
				int count = cs.length;
				// The four state words start at zero per call and carry over between blocks:
				// before each block of eight chars, 48 rounds mix state0/state1 and state2/state3
				// pairwise with key[round % 4] + round, so the second block continues from the
				// first block's state.
				for (int index = 0; index < count; index++) {
					if ((index % 8) == 0) {
						for (int round = 0; round <= 47; round++) {
							state1 += state0 + (((state0 << 6) ^ (state0 >> 8)) + (key[round % 4] + round));
							state0 += state1 + (((state1 << 6) ^ (state1 >> 8)) + (key[round % 4] + round));
							state3 += state2 + (((state2 << 6) ^ (state2 >> 8)) + (key[round % 4] + round));
							state2 += state3 + (((state3 << 6) ^ (state3 >> 8)) + (key[round % 4] + round));
						}
					}
					// Even positions XOR with the upper 16 bits of state0 or state2, odd positions
					// with the low 16 bits of state1 or state3 that the char cast keeps; positions
					// 4 to 7 repeat the pattern of 0 to 3.
					switch (index % 8) {
						case 0: {
							cs[index] = (char) ((cs[index] ^ (state0 >> 16)));
							break;
						}
						case 1: {
							cs[index] = (char) ((cs[index] ^ state1));
							break;
						}
						case 2: {
							cs[index] = (char) ((cs[index] ^ (state2 >> 16)));
							break;
						}
						case 3: {
							cs[index] = (char) ((cs[index] ^ state3));
							break;
						}
						case 4: {
							cs[index] = (char) ((cs[index] ^ (state0 >> 16)));
							break;
						}
						case 5: {
							cs[index] = (char) ((cs[index] ^ state1));
							break;
						}
						case 6: {
							cs[index] = (char) ((cs[index] ^ (state2 >> 16)));
							break;
						}
						case 7: {
							cs[index] = (char) ((cs[index] ^ state3));
							break;
						}
						default:
							break;
					}
				}
				// Decoded layout: cs[1] is the owner name length with the name from cs[2],
				// cs[cs[1] + 2] is the method name length with the name right after, and the rest
				// is the descriptor; with cs[1] = 5 and cs[7] = 3 the owner is cs[2..6], the
				// method cs[8..10] and the descriptor starts at 11.
				Class<?> owner = Class.forName(new String(cs, 2, cs[1]));
				MethodHandle found;
				// A kind of 184 in cs[0] binds a static method, any other value a virtual one;
				// descriptor types resolve through this class's loader and the passed lookup
				// decides access.
				switch (cs[0]) {
					case 184: {
						found = ((MethodHandles.Lookup) lookup)
								.findStatic(owner, new String(cs, cs[1] + 3, cs[cs[1] + 2]),
										(MethodType.fromMethodDescriptorString(
												new String(cs, cs[1] + cs[cs[1] + 2] + 3,
														cs.length - (cs[1] + cs[cs[1] + 2] + 3)),
												PartialDownload.class.getClassLoader())));
						break;
					}
					default: {
						found = ((MethodHandles.Lookup) lookup)
								.findVirtual(owner, new String(cs, cs[1] + 3, cs[cs[1] + 2]),
										(MethodType.fromMethodDescriptorString(
												new String(cs, cs[1] + cs[cs[1] + 2] + 3,
														cs.length - (cs[1] + cs[cs[1] + 2] + 3)),
												PartialDownload.class.getClassLoader())));
						break;
					}
				}
				// asType adapts the found handle to the requested site type, for example casting a
				// receiver the helpers type as Object, so the site matches the exact types they
				// invoke with.
				methodHandle = found.asType((MethodType) type);
			} catch (Exception e) {
				continue;
			}
			return (new ConstantCallSite(methodHandle));
		}
		throw (new BootstrapMethodError());
	}

	/**
	 * Erasure makes the cast to T unchecked, so any Throwable is thrown as is; the
	 * RuntimeException return is never produced and exists so callers can write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Pattern of each call-site helper below: on the first call for its slot, build a site through
	 * the handle in slot 1 with this class's lookup and the helper's type, and cache the site or
	 * the LinkageError in Linkage.cells; each call then invokes the cached target.
	 */
	private static boolean fileExists(Object file) {
		Linkage linked;
		if ((linked = Linkage.cells.get(0)) == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's types to equal the site type exactly: the Object
			// argument and boolean cast here must match type1, so changing either cast fails with
			// WrongMethodTypeException.
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(file);
		} catch (Throwable throwable) {
			// Whatever the target threw, checked or not, propagates without wrapping.
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Finds a static method of this class with type0's shape, the same shape as bootstrap, once,
	 * and caches it in slot 1; a reflective failure becomes a LinkageError via Linkage.failure so
	 * later calls rethrow it like any other slot.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, (MethodHandles.lookup()).findStatic(PartialDownload.class, "", type0()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return ((MethodHandle) linked.get());
	}

	/**
	 * Four Object parameters returning Object, the order Linkage.site passes: lookup, name, type,
	 * data.
	 */
	private static MethodType type0() {
		Class<?>[] parameter = { Object.class, Object.class, Object.class, Object.class };

		return (MethodType.methodType(Object.class, parameter));
	}

	/**
	 * The exact type the slot 0 site must have; Linkage.site compares the linked target against
	 * it.
	 */
	private static MethodType type1() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(boolean.class, parameter));
	}

	/**
	 * Slot 2; the long result is narrowed to int by the constructor.
	 */
	private static long fileLength(Object file) {
		Linkage linked;
		if ((linked = Linkage.cells.get(2)) == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(file);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type2() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(long.class, parameter));
	}

	/**
	 * Several helpers share type3's (Object)String shape, but each has its own slot and so its own
	 * linked target.
	 */
	private static String builderToString(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(3)) == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type3() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(String.class, parameter));
	}

	/**
	 * Returns the builder so calls nest, as in the constructor's log message.
	 */
	private static StringBuilder appendInt(Object builder, int value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(4)) == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type4() {
		Class<?>[] parameter = { Object.class, int.class };

		return (MethodType.methodType(StringBuilder.class, parameter));
	}

	/**
	 * Shares type5 with setReadTimeout; the helpers differ only in slot, 5 versus 7.
	 */
	private static void setConnectTimeout(Object connection, int timeout) {
		Linkage linked;
		if ((linked = Linkage.cells.get(5)) == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(connection, timeout);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type5() {
		Class<?>[] parameter = { Object.class, int.class };

		return (MethodType.methodType(void.class, parameter));
	}

	/**
	 * download casts the result to HttpsURLConnection, so a connection of another class fails
	 * there with ClassCastException.
	 */
	private static URLConnection openConnection(Object url) {
		Linkage linked;
		if ((linked = Linkage.cells.get(6)) == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (URLConnection) ((CallSite) linked.get()).getTarget().invokeExact(url);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type6() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(URLConnection.class, parameter));
	}

	private static void setReadTimeout(Object connection, int timeout) {
		Linkage linked;
		if ((linked = Linkage.cells.get(7)) == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(connection, timeout);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * type7 carries a primitive boolean, matching the unboxed false that download passes.
	 */
	private static void setInstanceFollowRedirects(Object connection, boolean followRedirects) {
		Linkage linked;
		if ((linked = Linkage.cells.get(8)) == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(connection, followRedirects);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type7() {
		Class<?>[] parameter = { Object.class, boolean.class };

		return (MethodType.methodType(void.class, parameter));
	}

	/**
	 * Key and value are typed Object here and in type8; bootstrap's asType adapts the bound target
	 * to that.
	 */
	private static void setRequestProperty(Object connection, Object key, Object value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(9)) == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(connection, key, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type8() {
		Class<?>[] parameter = { Object.class, Object.class, Object.class };

		return (MethodType.methodType(void.class, parameter));
	}

	private static String rangeValue(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(10)) == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * In the range header chain appendLength adds the int first and this helper then appends the
	 * trailing object.
	 */
	private static StringBuilder appendObject(Object builder, Object value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(11)) == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type9() {
		Class<?>[] parameter = { Object.class, Object.class };

		return (MethodType.methodType(StringBuilder.class, parameter));
	}

	private static StringBuilder appendLength(Object builder, int length) {
		Linkage linked;
		if ((linked = Linkage.cells.get(12)) == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, length);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Returns a raw Map that download only appends to a log message.
	 */
	private static Map headerFields(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(13)) == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (Map) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type10() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(Map.class, parameter));
	}

	private static String headersText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(14)) == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendHeaders(Object builder, Object value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(15)) == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * type11 is (Object)void; flush reuses it in its own slot 36.
	 */
	private static void connect(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(16)) == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type11(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type11() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(void.class, parameter));
	}

	private static String contentType(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(17)) == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String contentTypeText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(18)) == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendContentType(Object builder, Object value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(19)) == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * The returned status drives both the 2xx check and the 206 test in download.
	 */
	private static int responseCode(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(20)) == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type12() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(int.class, parameter));
	}

	private static String responseCodeText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(21)) == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendResponseCode(Object builder, int value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(22)) == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String errorText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(23)) == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendError(Object builder, int value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(24)) == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * The int result is compared with 0 and may become size on the first accepted pass.
	 */
	private static int contentLength(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(25)) == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String lengthText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(26)) == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendLengthValue(Object builder, int value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(27)) == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Same shape as headerFields but slot 28, so it is linked separately.
	 */
	private static Map headerFieldsAgain(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(28)) == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Map) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String headersAgainText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(29)) == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendHeadersAgain(Object builder, Object value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(30)) == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String emptyText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(31)) == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendEmpty(Object builder, int value) {
		Linkage linked;
		if ((linked = Linkage.cells.get(32)) == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * The returned stream is closed by download's try-with-resources, after the output file
	 * closes.
	 */
	private static InputStream inputStream(Object connection) {
		Linkage linked;
		if ((linked = Linkage.cells.get(33)) == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type13(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(connection);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type13() {
		Class<?>[] parameter = { Object.class };

		return (MethodType.methodType(InputStream.class, parameter));
	}

	/**
	 * type14 keeps the buffer typed byte[] rather than Object, so it passes with its own type; -1
	 * or 0 results end download's loop.
	 */
	private static int read(Object input, byte[] buffer) {
		Linkage linked;
		if ((linked = Linkage.cells.get(34)) == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type14(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(input, buffer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type14() {
		Class<?>[] parameter = { Object.class, byte[].class };

		return (MethodType.methodType(int.class, parameter));
	}

	/**
	 * Writes length bytes starting at offset; download always passes offset 0 and the count just
	 * read.
	 */
	private static void write(Object output, byte[] buffer, int offset, int length) {
		Linkage linked;
		if ((linked = Linkage.cells.get(35)) == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type15(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(output, buffer, offset, length);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type15() {
		Class<?>[] parameter = { Object.class, byte[].class, int.class, int.class };

		return (MethodType.methodType(void.class, parameter));
	}

	private static void flush(Object output) {
		Linkage linked;
		if ((linked = Linkage.cells.get(36)) == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type11(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(output);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String progressText(Object builder) {
		Linkage linked;
		if ((linked = Linkage.cells.get(37)) == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendProgress(Object builder, int progress) {
		Linkage linked;
		if ((linked = Linkage.cells.get(38)) == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, progress);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Alone among the helpers it declares InterruptedException, which lets download catch that
	 * checked exception around the call; delay is a long to match type16.
	 */
	private static void sleep(long delay) throws InterruptedException {
		Linkage linked;
		if ((linked = Linkage.cells.get(39)) == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type16(), ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(delay);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType type16() {
		Class<?>[] parameter = { long.class };

		return (MethodType.methodType(void.class, parameter));
	}

	/**
	 * Holds either a linked value or the LinkageError linking raised; a cell is written once by
	 * keep and read by each later call of that slot, with no relinking.
	 */
	private static final class Linkage {

		/**
		 * One cell per slot index; each index used above must be below 48 or AtomicReferenceArray
		 * throws IndexOutOfBoundsException, and two helpers sharing an index would share one
		 * target.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(48);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores the new entry only if the slot is still empty, then the slot's
		 * current entry is returned; when two threads link at once both use the first stored
		 * entry.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {

			cells.compareAndSet(index, null, new Linkage(value, error));

			return (cells.get(index));
		}

		/**
		 * Rethrows the stored error on every call, so a slot that failed to link keeps failing the
		 * same way.
		 */
		Object get() {
			if (error != null) {
				throw (error);
			}
			return (value);
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if ((bootstrap.type().parameterCount() < 2)
						|| (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
					throw (new BootstrapMethodError());
				return (((MethodHandles.identity((Class<?>) arguments[2])))
						.invoke(bootstrap.invokeWithArguments(arguments)));
			} catch (Error error) {
				throw (error);
			} catch (Throwable t) {
				throw (new BootstrapMethodError(t));
			}
		}

		/**
		 * Requires the bootstrap result to be a CallSite whose target type equals the requested
		 * type in arguments[2]; those checks throw inside the try, so they and any other non-Error
		 * are wrapped in BootstrapMethodError, a LinkageError, which the helpers catch and cache,
		 * while other Errors pass through uncached.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw (new ClassCastException());
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw (new WrongMethodTypeException());
				}
				return (result);
			} catch (Error error) {
				throw (error);
			} catch (Throwable t) {
				throw (new BootstrapMethodError(t));
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is; otherwise the error type
		 * follows the exception kind, e.g. NoSuchMethodException becomes NoSuchMethodError with
		 * the same message, any unlisted kind IncompatibleClassChangeError, and the cause is the
		 * original cause or the exception itself when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException error) {

			if (error.getCause() instanceof LinkageError)
				return ((LinkageError) error.getCause());

			LinkageError link = new IncompatibleClassChangeError(error.getMessage());

			if (error instanceof IllegalAccessException)
				link = new IllegalAccessError(error.getMessage());

			if (error instanceof NoSuchMethodException)
				link = new NoSuchMethodError(error.getMessage());

			if (error instanceof NoSuchFieldException)
				link = new NoSuchFieldError(error.getMessage());

			link.initCause((error.getCause() == null) ? error : error.getCause());

			return (link);
		}

		/**
		 * Same unchecked throw as rethrow: helpers write throw Linkage.pass(t) so the compiler
		 * accepts the path while the original Throwable propagates unchanged.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw ((T) throwable);
		}
	}
}
