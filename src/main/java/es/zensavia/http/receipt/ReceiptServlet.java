/*
 * Serves receipt requests over HTTP. POST reads one multipart part as UTF-8 text and logs it. GET
 * looks up a ledger entry by a name parameter and writes the string json, produced from fields of
 * that entry. When a configuration flag is on and a token parameter is present, GET first takes a
 * per-name lock and checks the token against the entry, and it may store the entry and call the
 * ledger again before answering; the lock is released in a finally block. Most calls go through
 * small static helpers, and each helper resolves a method handle once through the class's
 * bootstrap method and then reuses it from a shared array of cached cells.
 */
package es.zensavia.http.receipt;

import es.zensavia.http.AbstractServlet;
import es.zensavia.transport.b.a;
import es.zensavia.transport.h.Ledger;
import es.zensavia.transport.h.LedgerEntry;
import es.zensavia.transport.j_2;
import es.zensavia.transport.r;
import es.zensavia.transport.util.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet implementation class ReceiptServlet.
 */
@MultipartConfig
public class ReceiptServlet extends HttpServlet {

	/** Logger */
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(AbstractServlet.class);

	/** Logger */
	private static final Logger log = Logger.getLogger(nn.U(""));

	/** Locks */
	private static Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

	/** Guard */
	private Object lockGuard = new Object();

	/**
	 * Constructor del servlet.
	 */
	public ReceiptServlet() {
		// Nothing beyond the superclass is set up here; locks is static and shared by every
		// instance, while lockGuard belongs to this instance.
		super();
	}

	/**
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(final HttpServletRequest req, final HttpServletResponse response) throws ServletException, IOException {

		// Status starts as 200 and only the two catch blocks lower it. The part's text is read and
		// logged, but the body written at the end is whatever json holds: its initial value on
		// success, or text derived from the exception on failure.
		logger.debug(zm.B(""));

		log.info(zm.B(""));

		// Content type and encoding are set before getWriter is called, because the writer's
		// charset is fixed once the writer has been obtained.
		response.setContentType(zm.B(""));
		response.setCharacterEncoding(zm.B(""));

		response.setStatus(HttpServletResponse.SC_OK);

		String json = zm.B("");
		try {
			// Under the Servlet API, getPart throws ServletException when the request is not
			// multipart/form-data and IllegalStateException when a MultipartConfig size limit is
			// exceeded. It returns null when no part has that name, and the next call then throws
			// NullPointerException; all three land in the first catch and give 400.
			final Part partJson = req.getPart(zm.B(""));
			final String request;
			// try-with-resources closes the part's stream even when reading fails; an IOException
			// here reaches the second catch and gives 500.
			try (InputStream in = partJson.getInputStream()) {
				// The whole part is read into memory and decoded as UTF-8, whatever charset the
				// client declared.
				request = IOUtils.toString(in, StandardCharsets.UTF_8);
			}
			logger.debug(zm.B(""), request);

			// The log text is built by nesting helpers: a StringBuilder seeded with a prefix gets
			// the request text and then a suffix appended, and the result is turned into a String.
			// The append-named helpers take the builder plus a value and return a StringBuilder,
			// which is why the calls nest.
			log.info(describe(append(append2(new StringBuilder(zm.B("")),  request),  zm.B(""))));

		} catch (ServletException|IllegalStateException|NullPointerException e) {
			logger.error(zm.B(""), e);

			log.error(describe3(append4(append5(new StringBuilder(zm.B("")),  describe6(e)),  zm.B(""))));

			// Input problems map to 400; nothing has been written to the response yet, so the
			// status can still change.
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);

			// The 400 body is produced from the exception alone, without the prefix and suffix
			// used for I/O failures.
			json = describe7(e);
		} catch (IOException e) {
			logger.error(zm.B(""), e);

			log.error(describe8(append9(append10(new StringBuilder(zm.B("")),  describe11(e)),  zm.B(""))));

			// Read failures count as server errors and give 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			// Here the body wraps the exception's text between a prefix and a suffix, using the
			// same builder chain as the log line above.
			json = describe12(append13(append14(new StringBuilder(zm.B("")),  describe15(e)),  zm.B("")));
		}

		// The writer is obtained only after every status change. try-with-resources closes it
		// after closeWriter returns, whatever closeWriter did with it.
		try (PrintWriter writer = response.getWriter()) {
			print(writer, json);
			closeWriter(writer);
		}

	}

	/**
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(final HttpServletRequest req, final HttpServletResponse response) throws ServletException, IOException {

		// Every failure inside the main try ends in the same catch and gives status 500 with a
		// body built from the exception. This covers a blank name, an unknown entry, a token
		// mismatch, an interrupted lock wait, and an error from the ledger or the store.
		logger.info(zm.B(""));

		logger.debug(zm.B(""), req.getParameterMap());

		response.setContentType(zm.B(""));
		response.setCharacterEncoding(zm.B(""));

		response.setStatus(HttpServletResponse.SC_OK);

		// The confirmation flag is read on every GET. When its key is absent the default false
		// applies, and the token path is then never taken.
		final a configuration = a.b();

		// Indica si se atiende la confirmación por token
		boolean confirmation = configuration.getBoolean(zm.B(""), false);

		if (confirmation) {
			logger.debug(zm.B(""));
		}

		// The writer is taken before the try block, so the content type and encoding set above
		// apply to it. It is not closed in this method; flush at the end pushes the body out.
		final PrintWriter writer = response.getWriter();

		String json = null;

		// Both parameters are null when absent; StringUtils.isBlank treats null, empty and
		// whitespace-only values alike.
		final String name = req.getParameter(zm.B(""));
		final String token = req.getParameter(zm.B(""));

		// tid stays null until an entry is found, and every log line that needs it is skipped
		// while it is null. A failure before the lookup therefore leaves no tid-tagged record.
		String tid = null;

		try {
			// A blank name throws IllegalStateException, which the broad catch below turns into
			// 500, not the 400 that doPost uses for similar errors.
			if (StringUtils.isBlank(name)) {
				throw new IllegalStateException(zm.B(""));
			}

			final Ledger ledger = Ledger.a();
			final LedgerEntry entry = ledger.a(name);

			// An unknown name is reported the same way, with the name put into the message through
			// format.
			if (entry == null) {
				throw new IllegalStateException(format(zm.B(""), new Object[] { name }));
			}

			// From here on tid is set, so the catch block and the closing log lines include it.
			tid = entry.g();

			logger.debug(zm.B(""), name, entry);

			// Sin token o sin confirmación habilitada: envío directo
			if (StringUtils.isBlank(token) || !confirmation) {

				// When confirmation is off, a supplied token is ignored: this path takes no lock
				// and makes no token check.
				json = c.a(name, entry.b(), entry.c(), entry.i(), entry.d());

				log.info(format34(zm.B(""), new Object[] { tid, name }));

			} else {

				logger.debug(zm.B(""), token);

				log.info(format24(zm.B(""), new Object[] { tid, token }));

				// Locking is per name, so confirmations of different names do not block each
				// other. A request for a name whose lock cannot be taken goes to the branch below
				// and gets 500 without its token being checked.
				final boolean locked = acquireLock(name);

				if (!locked) {

					// The lock-busy case sets 500 directly instead of throwing, so it bypasses the
					// catch block and its error log.
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

					logger.debug(zm.B(""), name);

					log.info(format32(zm.B(""), new Object[] { tid, name }));

					json = c.a(format33(zm.B(""), new Object[] { name }));
				} else {

					// Everything after the lock is taken runs inside try/finally, so the name's
					// lock is released on every path, including a token mismatch or a failure in
					// the store.
					try {
						// The token is compared with a value held by the entry. On a mismatch this
						// throws, the finally releases the lock, and the outer catch answers 500.
						if (!match(token, entry.h())) {
							throw new IllegalStateException(format25(zm.B(""), new Object[] { token, name }));
						}

						// The three checks each test a fixed value against the same entry field
						// and do not form an if-else chain, so more than one block can run for a
						// single request.
						if (allows(zm.B(""), entry.i())) {
							logger.debug(zm.B(""), token);

							log.info(format27(zm.B(""), new Object[] { tid, token }));
						}

						// In this block the entry is changed, passed to the store, and then the
						// ledger is called with the name, in that order. All of it runs while the
						// name's lock is held, so two confirmations of the same name cannot
						// interleave here.
						if (allows28(zm.B(""), entry.i())) {
							final r store = j_2.a().c();
							entry.g(zm.B(""));
							store.b(entry);

							ledger.c(name);

							logger.debug(zm.B(""), name);

							log.info(format29(zm.B(""), new Object[] { tid, name }));
						}

						if (allows30(zm.B(""), entry.i())) {
							logger.debug(zm.B(""), token);

							log.info(format31(zm.B(""), new Object[] { tid, token }));
						}

						// The body is built after the blocks above, so it reflects any change they
						// made to entry.
						json = c.a(name, entry.b(), entry.c(), entry.i(), entry.d());

					} finally {
						// releaseLock looks the lock up again by name. It needs acquireLock to
						// have put one in the map, which holds on this path because the lock was
						// just acquired.
						releaseLock(name);
					}
				}
			}

		} catch (Exception e) {
			// Catching Exception also covers InterruptedException, which acquireLock and
			// releaseLock declare.
			logger.error(zm.B(""), e);

			if (tid != null) {
				log.error(describe35(append36(append37(new StringBuilder(zm.B("")),  tid),  zm.B(""))));
			}

			// The error body replaces any json set before the failure.
			json = c.a(describe38(e));

			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

		// The final body is logged against tid only when an entry was found.
		if (tid != null) {
			log.info(format39(zm.B(""), new Object[] { tid, json }));
		}

		logger.debug(zm.B(""), json);

		// Every path that reaches this point has set json: the direct branch, the lock-busy
		// branch, the confirmed branch or the catch.
		print40(writer, json);

		// Flushing commits status and headers together with the body; after this the status can no
		// longer change.
		flush(writer);

		logger.debug(zm.B(""));

		// The closing record is tagged with tid and written only after the body has been flushed.
		if (tid != null) {
			log.info(format42(zm.B(""), new Object[] { tid }));
		}
	}


	/**
	 * Obtención de lock de un archivo.
	 *
	 * @param file nombre del archivo contemplado
	 * @return true si se pudo obtener acceso exclusivo al archivo, false si estaba bloqueado
	 * @throws InterruptedException en interrupción de espera a lock
	 */
	private boolean acquireLock(final String file) throws InterruptedException {

		// The first lookup takes no lock, relying on the ConcurrentHashMap. Only when no lock
		// exists yet does the thread enter lockGuard and look again, so threads racing on a new
		// name under that guard end up sharing the one lock put first.
		ReentrantLock lock = locks.get(file);

		if (lock == null) {
			synchronized (lockGuard) {
				lock = locks.get(file);
				if (lock == null) {
					lock = new ReentrantLock();
					// Entries are never removed, so the map keeps one lock for every distinct name
					// that has ever been passed here.
					locks.put(file, lock);
				}
			}
		}

		// The result comes from tryLock on that lock; false makes doGet answer 500 without
		// checking the token.
		return tryLock(lock);
	}

	/**
	 * Liberación de lock de un archivo.
	 *
	 * @param file nombre del archivo contemplado
	 * @throws InterruptedException en interrupción de espera a lock
	 */
	private static void releaseLock(final String file) throws InterruptedException {

		// If no lock is mapped for file, null is handed to unlock. doGet calls this only after
		// acquireLock returned true, so a lock exists then.
		final ReentrantLock lock = locks.get(file);

		unlock(lock);
	}

	/**
	 * @see javax.servlet.Servlet#getServletInfo()
	 */
	public String getServletInfo() {
		return zm.B("");
	}

    /**
     * Resolves one call site from four arguments: a MethodHandles.Lookup, a token whose first
     * eight characters form the key, the MethodType the site must have, and the enciphered data.
     * It returns a ConstantCallSite or throws BootstrapMethodError.
     */
    private static java.lang.Object bootstrap(final java.lang.Object lookup, final java.lang.Object token, final java.lang.Object type, final java.lang.Object data) {
        char[] chars = null;
        int s0 = 0, s1 = 0;
        java.lang.Object res = null;
        // state becomes 2 as soon as the body starts, so the loop runs once; any exception is kept
        // in exc, and the loop then exits to the throw at the end.
        int state = 0;
        java.lang.Exception exc = null;
        while (state == 0) {
            try {
                state = 2;
                int i0 = 0, i1 = 0, i2 = 0, i3 = 0;

                // Key of four integers built from the first eight characters of the token
                int[] it = new int[4];

                // The token comes either as a char array or as a string
                int tokenAttempt = 0;
                // The first pass casts the token to char[]. If that cast fails, tokenAttempt is
                // already 2, so the retry takes the String branch and converts the token with
                // toCharArray.
                while (true) {
                    if (tokenAttempt != 0) {
                        chars = ((java.lang.String)token).toCharArray();
                        break;
                    }
                    try {
                        tokenAttempt = 2;
                        chars = (char[])token;
                    } catch (java.lang.Exception exc__) {
                        continue;
                    }
                    break;
                }

                // Each key word packs two characters: the odd-indexed one in the high 16 bits and
                // the even-indexed one in the low 16. With 'A' (0x41) at index 0 and 'B' (0x42) at
                // index 1, it[0] is 0x00420041. A token shorter than eight characters throws
                // ArrayIndexOutOfBoundsException, which ends in BootstrapMethodError.
                it[0] = (int)(chars[1] << 16 | chars[0]);
                it[1] = (int)(chars[3] << 16 | chars[2]);
                it[2] = (int)(chars[5] << 16 | chars[4]);
                it[3] = (int)(chars[7] << 16 | chars[6]);

                // Decipher the call site data, given either as a char array or as a string
                int dataAttempt = 0;
                // The same cast-then-String retry is used as for the token. A char[] argument is
                // deciphered in place, so the caller's array is overwritten, while a String is
                // first copied by toCharArray.
                while (true) {
                    if (dataAttempt != 0) {
                        chars = ((java.lang.String)data).toCharArray();
                        break;
                    }
                    try {
                        dataAttempt += 2;
                        chars = (char[])data;
                    } catch (java.lang.Exception exc__) {
                        continue;
                    }
                    break;
                }

                // The four state words start at zero on every call and carry over from block to
                // block. Each character's mask therefore depends on all earlier blocks, not only
                // on the key.
                for (int l = 0, ll = chars.length; l < ll; l++) {
                    if ((l % 8) == 0) {
                        // Change pseudorandom sequence
                        for (int r = 0; r <= 47; r++) {
                            // Every eighth character starts a block. Rounds r = 0 to 47 mix the
                            // state words in pairs (i0 with i1, i2 with i3) and add key word it[r
                            // % 4] plus r, so each key word is used 12 times per block. The sums
                            // wrap in 32-bit int arithmetic.
                            i1 += i0 + (i0 << 6 ^ i0 >> 8) + (it[r % 4] + r);
                            i0 += i1 + (i1 << 6 ^ i1 >> 8) + (it[r % 4] + r);
                            i3 += i2 + (i2 << 6 ^ i2 >> 8) + (it[r % 4] + r);
                            i2 += i3 + (i3 << 6 ^ i3 >> 8) + (it[r % 4] + r);
                        }
                    }

                    // Positions 0 and 4 of a block are XORed with the high 16 bits of i0,
                    // positions 1 and 5 with the low 16 bits of i1 (the char cast drops the rest),
                    // 2 and 6 with the high half of i2, and 3 and 7 with the low half of i3.
                    // Applying the same mask twice restores a character.
                    switch (l % 8) {
                        case 0 : chars[l] = (char)(i0 >> 16 ^ chars[l]); break;
                        case 1 : chars[l] = (char)(i1       ^ chars[l]); break;
                        case 2 : chars[l] = (char)(i2 >> 16 ^ chars[l]); break;
                        case 3 : chars[l] = (char)(i3       ^ chars[l]); break;
                        case 4 : chars[l] = (char)(i0 >> 16 ^ chars[l]); break;
                        case 5 : chars[l] = (char)(i1       ^ chars[l]); break;
                        case 6 : chars[l] = (char)(i2 >> 16 ^ chars[l]); break;
                        case 7 : chars[l] = (char)(i3       ^ chars[l]); break;
                    }
                }

                // The deciphered layout is: chars[0] a kind code, chars[1] the class name's
                // length, the class name from index 2, the method name's length at index chars[1]
                // + 2, the method name right after it, and the descriptor in the rest. With
                // chars[1] = 5 and a method name length of 3, the name starts at 8 and the
                // descriptor at 11.
                final java.lang.Class<?> owner = java.lang.Class.forName(new java.lang.String(chars, 2, chars[1]));
                final java.lang.invoke.MethodHandle handle;
                // The kind code in the switch selects findStatic; any other value selects
                // findVirtual, whose handle takes the receiver as its first parameter. The
                // descriptor is parsed with this class's loader, and both lookups use the Lookup
                // passed in, so its access rights decide which members can be bound.
                switch (chars[0]) {
                    case '\u00b8' :  handle = ((java.lang.invoke.MethodHandles.Lookup)lookup).findStatic(owner,  new java.lang.String(chars, chars[1] + 3, chars[chars[1] + 2]),  java.lang.invoke.MethodType.fromMethodDescriptorString(new java.lang.String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)),  es.zensavia.http.receipt.ReceiptServlet.class.getClassLoader())); break;
                    default  :  handle = ((java.lang.invoke.MethodHandles.Lookup)lookup).findVirtual(owner,  new java.lang.String(chars, chars[1] + 3, chars[chars[1] + 2]),  java.lang.invoke.MethodType.fromMethodDescriptorString(new java.lang.String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)),  es.zensavia.http.receipt.ReceiptServlet.class.getClassLoader()));
                }
                // asType adapts the handle to the requested type, casting or boxing as needed.
                // ConstantCallSite fixes that target, so the helpers can cache the site and reuse
                // it.
                return new java.lang.invoke.ConstantCallSite(handle.asType((java.lang.invoke.MethodType)type));
            } catch (java.lang.Exception es) {
                exc = es;
            }
        }
        java.lang.Exception e = exc;
        // Any failure during resolution, such as a missing class or member or a malformed layout,
        // is reported here as a BootstrapMethodError with no cause attached.
        throw new java.lang.BootstrapMethodError();
    }

    /**
     * Resolves its call site on first use and stores it in cell 0; later calls read the cell and
     * invoke the cached target. The site is built by running the bootstrap through Linkage.site
     * with this class's lookup and describeType: one Object in, a String out.
     */
    private static java.lang.String describe(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // A LinkageError from resolution is stored as well, so every later call rethrows
                // that same error from get instead of trying again.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to match the target type exactly. The
            // Object argument and the String cast line up with describeType; any other cast would
            // throw WrongMethodTypeException.
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            // Linkage.pass rethrows whatever the target threw, checked or not, without wrapping
            // it; the throw keyword only satisfies the compiler.
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Cell 1 caches the handle of this class's static bootstrap method, looked up with
     * bootstrapType. Every helper calls this on first use, so a failure here makes all helpers
     * fail.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                site = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ReceiptServlet.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException reflective) {
                // Reflective lookup errors are turned into matching LinkageError subclasses by
                // Linkage.failure, so they can be cached like other linkage failures.
                site = Linkage.keep(1, null, Linkage.failure(reflective));
            } catch (java.lang.LinkageError error) {
                site = Linkage.keep(1, null, error);
            }
        }
        // Returns the cached handle, or rethrows the cached error.
        return (java.lang.invoke.MethodHandle)site.get();
    }
    /**
     * Four Object parameters and an Object return: the exact shape of bootstrap, which findStatic
     * requires.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, p0);
    }
    /**
     * One Object parameter and a String return, shared by every describe-named helper.
     */
    private static java.lang.invoke.MethodType describeType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, p0);
    }
    /**
     * Follows the same pattern as describe, with cell 2 and appendType: two Objects in, a
     * StringBuilder out.
     */
    private static java.lang.StringBuilder append(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Shared by all append-named helpers; the StringBuilder return type is what lets doPost and
     * doGet nest these calls.
     */
    private static java.lang.invoke.MethodType appendType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class, java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(java.lang.StringBuilder.class, p0);
    }
    /**
     * Cell 3 gives this helper its own cached site, separate from append's even though the type is
     * the same; the helpers differ only in cell number and type.
     */
    private static java.lang.StringBuilder append2(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Cell numbers only need to be distinct and below the array's 46 slots; they do not
     * follow the suffix in the helper's name.
     */
    private static String describe3(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5, with appendType; used as the outer append in doPost's first error log.
     */
    private static StringBuilder append4(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6, with appendType; takes the seeded builder and the exception text.
     */
    private static StringBuilder append5(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Receives the exception caught in doPost's first catch; its result goes between the
     * prefix and suffix of the error log.
     */
    private static String describe6(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8. Its result becomes the 400 response body.
     */
    private static String describe7(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.keep(8, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9. Finishes the log text for an I/O failure.
     */
    private static String describe8(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.keep(9, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10, with appendType; appends the suffix in the I/O error log.
     */
    private static StringBuilder append9(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.keep(10, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11, with appendType; appends the exception text in the I/O error log.
     */
    private static StringBuilder append10(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.keep(11, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12. Receives the IOException itself.
     */
    private static String describe11(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.keep(12, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13. Its result is doPost's 500 body.
     */
    private static String describe12(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.keep(13, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14, with appendType; appends the suffix of the 500 body.
     */
    private static StringBuilder append13(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.keep(14, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15, with appendType; appends the exception text to the 500 body's prefix.
     */
    private static StringBuilder append14(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.keep(15, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16. Receives the IOException used to build the 500 body.
     */
    private static String describe15(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.keep(16, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The type from printType returns void, so invokeExact is called as a statement with no cast,
     * which keeps the call type exact.
     */
    private static void print(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.keep(17, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", printType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        }

        try {
            ((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Two Object parameters and a void return, shared by print and print40.
     */
    private static java.lang.invoke.MethodType printType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class, java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(void.class, p0);
    }

    /**
     * Cell 18, with consumeType; called as a statement for the same reason as print.
     */
    private static void closeWriter(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) {
            try {
                site = Linkage.keep(18, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", consumeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(18, null, error);
            }
        }

        try {
            ((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and a void return, shared by closeWriter, flush and unlock.
     */
    private static java.lang.invoke.MethodType consumeType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(void.class, p0);
    }

    /**
     * The pattern travels as an Object and the arguments as an Object[], matching formatType, so
     * callers build the array themselves.
     */
    private static String format(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(23);
        if (site == null) {
            try {
                site = Linkage.keep(23, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(23, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * An Object and an Object[] in, a String out; shared by every format-named helper.
     */
    private static java.lang.invoke.MethodType formatType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class, java.lang.Object[].class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, p0);
    }

    /**
     * Cell 24, with formatType; builds doGet's log line for the token path.
     */
    private static String format24(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(24);
        if (site == null) {
            try {
                site = Linkage.keep(24, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(24, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * The target returns a primitive boolean under matchesType, so the (boolean) cast keeps
     * invokeExact's types exact without boxing.
     */
    private static boolean match(final java.lang.Object lhs, final java.lang.Object rhs) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", matchesType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        }

        try {
            return (boolean)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(lhs, rhs);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Two Objects in, a boolean out; used by match and the three allows-named helpers.
     */
    private static java.lang.invoke.MethodType matchesType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class, java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(boolean.class, p0);
    }
    /**
     * Cell 26. Builds the mismatch message that carries both the token and the name.
     */
    private static java.lang.String format25(final java.lang.Object pattern, final java.lang.Object[] args) {
        Linkage site = Linkage.cells.get(26);
        if (site == null) {
            try {
                site = Linkage.keep(26, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(26, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(pattern, args);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Cell 27, with matchesType; its result decides only whether the first token log lines run.
     */
    private static boolean allows(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", matchesType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(27, null, error);
            }
        }

        try {
            return (boolean)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28, with formatType.
     */
    private static String format27(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(28, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29, with matchesType; its result decides whether the entry is changed and stored.
     */
    private static boolean allows28(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) {
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", matchesType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(29, null, error);
            }
        }

        try {
            return (boolean)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 30, with formatType.
     */
    private static String format29(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) {
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(30, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 31, with matchesType; its result decides only whether the third pair of log lines runs.
     */
    private static boolean allows30(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) {
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", matchesType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(31, null, error);
            }
        }

        try {
            return (boolean)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32, with formatType.
     */
    private static String format31(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) {
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(32, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 33, with formatType; used for the lock-busy log line.
     */
    private static String format32(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) {
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(33, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34. Builds the text passed on for the lock-busy body.
     */
    private static String format33(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) {
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(34, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 35. Builds the log line for the direct path.
     */
    private static String format34(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) {
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(35, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 36. Finishes the tid-tagged error log in doGet.
     */
    private static String describe35(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) {
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(36, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37, with appendType; the outer append of that error log.
     */
    private static StringBuilder append36(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) {
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(37, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 38, with appendType; appends tid to the seeded builder.
     */
    private static StringBuilder append37(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) {
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(38, null, error);
            }
        }

        try {
            return (java.lang.StringBuilder)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39. Builds doGet's error body from the caught exception.
     */
    private static String describe38(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", describeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 40. Builds the log line that pairs tid with the response body.
     */
    private static String format39(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 41, with printType; writes doGet's body.
     */
    private static void print40(final java.lang.Object arg1, final java.lang.Object arg2) {
        Linkage site = Linkage.cells.get(41);
        if (site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", printType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(41, null, error);
            }
        }

        try {
            ((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 42, with consumeType; runs after the body is written.
     */
    private static void flush(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(42);
        if (site == null) {
            try {
                site = Linkage.keep(42, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", consumeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(42, null, error);
            }
        }

        try {
            ((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 43. Builds the last tid-tagged log line of doGet.
     */
    private static String format42(final java.lang.Object arg1, final java.lang.Object[] arg2) {
        Linkage site = Linkage.cells.get(43);
        if (site == null) {
            try {
                site = Linkage.keep(43, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(43, null, error);
            }
        }

        try {
            return (java.lang.String)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1, arg2);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Cell 44. The target returns a primitive boolean for one Object argument, per tryLockType.
     */
    private static boolean tryLock(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(44);
        if (site == null) {
            try {
                site = Linkage.keep(44, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", tryLockType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(44, null, error);
            }
        }

        try {
            return (boolean)((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * One Object in, a boolean out; used only by tryLock.
     */
    private static java.lang.invoke.MethodType tryLockType() {
        final java.lang.Class<?>[] p0 = new java.lang.Class[] { java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(boolean.class, p0);
    }

    /**
     * Cell 45, the highest slot in use.
     */
    private static void unlock(final java.lang.Object arg1) {
        Linkage site = Linkage.cells.get(45);
        if (site == null) {
            try {
                site = Linkage.keep(45, Linkage.site(bootstrapHandle(), (java.lang.invoke.MethodHandles.Lookup)java.lang.invoke.MethodHandles.lookup(), "", consumeType(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(45, null, error);
            }
        }

        try {
            ((java.lang.invoke.CallSite)site.get()).getTarget().invokeExact(arg1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily resolved call sites and handles, cached per cell
    private final static class Linkage {
        /**
         * One slot per helper cell, 46 in all (0 to 45). A slot is empty until its helper's first
         * call and never changes afterwards.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(46);
        /**
         * Holds either a resolved value or the error met while resolving; helpers pass null for
         * value when they store an error.
         */
        final java.lang.Object value;
        final java.lang.LinkageError error;
        Linkage(final java.lang.Object value, final java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets only the first thread fill an empty slot. A thread that loses the
         * race discards its own result and returns the winner's, so every caller sees the same
         * site or error.
         */
        static Linkage keep(final int cell, final java.lang.Object value, final java.lang.LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * Throws the stored error on every call, so a failed resolution stays failed for the life
         * of the class.
         */
        java.lang.Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * info is passed straight to the bootstrap, so it must hold lookup, name, type and data in
         * that order; index 2 is the type the site must have.
         */
        static java.lang.Object site(final java.lang.invoke.MethodHandle bootstrap, final java.lang.Object ... info) {
            try {
                final java.lang.Object result = bootstrap.invokeWithArguments(info);
                // A result that is not a CallSite, or whose target type differs from the requested
                // one, is rejected; these RuntimeExceptions fall to the last catch.
                if (!(result instanceof java.lang.invoke.CallSite)) throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite)result).getTarget().type().equals(info[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (java.lang.Error e) {
                // Errors pass through unchanged. Any other throwable is wrapped in
                // BootstrapMethodError, a LinkageError that the helpers catch and cache, while
                // Errors outside LinkageError escape uncached.
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Resolves a constant rather than a call site. The bootstrap must take at least two
         * parameters with a Lookup first, and its result goes through an identity handle for the
         * class in info[2], which casts the result to that class.
         */
        static java.lang.Object constant(final java.lang.invoke.MethodHandle bootstrap, final java.lang.Object ... info) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>)info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(final java.lang.ReflectiveOperationException e) {
            // When the reflective exception already carries a LinkageError as its cause, that
            // cause is returned unchanged.
            if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError)e.getCause();

            // Defaults to IncompatibleClassChangeError. The checks that follow replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
            // type, keeping the message.
            java.lang.LinkageError link = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) link = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException) link = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException) link = new java.lang.NoSuchFieldError(e.getMessage());
            // The cause is set to the underlying cause when there is one, otherwise to the
            // reflective exception itself, so the trace of the failed lookup is kept.
            link.initCause(e.getCause() == null ? e : e.getCause());
            return link;
        }

        /**
         * The cast to T is erased at run time, so any Throwable, checked ones included, is thrown
         * as is. At call sites T is inferred as RuntimeException, so no throws clause is needed,
         * and the declared return value is never produced.
         */
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(final java.lang.Throwable catcher) throws T {
            throw (T)catcher;
        }
    }
}
