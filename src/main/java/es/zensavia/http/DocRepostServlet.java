/*
 * A servlet that answers GET and POST the same way, without reading the request: it runs one store
 * operation and writes a short text reply. A non-blocking lock lets only one request run the
 * operation at a time; a request that finds it busy gets 409 at once. The helpers below toInteger
 * do not call their targets directly: each links a call site on first use through the bootstrap
 * zR, caches the result or its error in one slot of Linkage.cells, and then invokes that target.
 */
package es.zensavia.http;

import es.zensavia.transport.j_2;
import es.zensavia.transport.r;
import es.zensavia.transport.util.c;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocRepostServlet extends HttpServlet {

	/**
	 * Shared by every request to this servlet instance and only taken with tryLock, so no request
	 * thread ever waits on it.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Sets content type and encoding before getWriter so the writer uses that encoding, picks
	 * status and message under the lock, writes the message, then closes the writer the way
	 * try-with-resources would.
	 */
	@SuppressWarnings({ "resource", "unused" })
	private void process(HttpServletResponse response) throws ServletException, IOException {
		try {
			response.setContentType(XmlServlet$a.f(""));
			response.setCharacterEncoding(XmlServlet$a.f(""));
			PrintWriter out = response.getWriter();
			Throwable primary = null;
			try {
				try {
					String message;
					// If another request holds the lock this fails immediately and the else branch
					// answers 409 instead of queuing.
					if (lock.tryLock()) {
						try {
							r store = j_2.a().c();
							try {
								// Status 200 is set only after this call returns normally; any
								// Exception from it, or from building the message, switches the
								// reply to 500.
								store.a(toInteger(0), new Integer[] {toInteger2(12)});
								response.setStatus(HttpServletResponse.SC_OK);
								message = c.a(XmlServlet$a.f(""), XmlServlet$a.f(""));
							} catch (Exception e) {
								response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
								message = c.a(format(XmlServlet$a.f(""), new Object[] {describe(e)}));
							}
						} finally {
							// In finally so the lock is released even when obtaining the store
							// throws, which then skips both status branches.
							lock.unlock();
						}
					} else {
						response.setStatus(HttpServletResponse.SC_CONFLICT);
						message = c.a(XmlServlet$a.f(""));
					}
					// Runs after the lock is released, so a slow client write does not block other
					// requests from the operation.
					write(out, message);
				} catch (Throwable t) {
					// Remembered so that a failure while closing is attached to this throwable as
					// suppressed instead of replacing it.
					primary = t;
					throw t;
				}
			} catch (Throwable t) {
				if (out != null) {
					if (primary != null) {
						try { closeWriterQuietly(out); } catch (Throwable closeFailure) { addSuppressedFailure(primary, closeFailure); }
					} else closeWriter(out);
				}
				throw t;
			}
			if (out != null) {
				// Reached only when nothing above threw; the closing call differs from the two
				// used on the failure path.
				finishWriter(out);
			}
		} catch (Throwable t) {
			// The unchecked generic cast lets any Throwable, checked or not, leave unchanged and
			// unwrapped.
			throw rethrow(t);
		}
	}

	/**
	 * Handled the same as POST; the request object is ignored.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(resp);
	}

	@Override
	public String getServletInfo() {
		return XmlServlet$AbstractServlet.o("");
	}

	// Bootstrap for the call sites below; looked up by name through bootstrapHandle()
	private static Object zR(final Object lookup, final Object key, final Object type, final Object encoded) {
		// Decodes the payload with a keystream derived only from the key, then reads owner class,
		// method name and descriptor from the result; any exception becomes BootstrapMethodError.
		try {
			// Key and payload may arrive either as char[] or as String
			final char[] keyChars = key instanceof char[] ? (char[]) key : ((String) key).toCharArray();
			// The key's first eight chars pack pairwise, low char in the low half; chars 'a'
			// (0x61) and 'b' (0x62) give 0x00620061. A shorter key throws and ends in
			// BootstrapMethodError.
			final int[] intKey = new int[4];
			intKey[0] = keyChars[1] << 16 | keyChars[0];
			intKey[1] = keyChars[3] << 16 | keyChars[2];
			intKey[2] = keyChars[5] << 16 | keyChars[4];
			intKey[3] = keyChars[7] << 16 | keyChars[6];
			// When encoded is a char[] it is decoded in place, overwriting the caller's array; a
			// String yields a fresh copy.
			final char[] chars = encoded instanceof char[] ? (char[]) encoded : ((String) encoded).toCharArray();
			int h0 = 0, h1 = 0, h2 = 0, h3 = 0;

			// Every eight chars the four state words advance 48 more rounds, so chars 0 to 7 use
			// one state, 8 to 15 the next, and so on.
			for (int i = 0, n = chars.length; i < n; ++i) {
				if (i % 8 == 0) {
					for (int k = 0; k <= 47; ++k) {
						h1 += h0 + (h0 << 6 ^ h0 >> 8) + (intKey[k % 4] + k);
						h0 += h1 + (h1 << 6 ^ h1 >> 8) + (intKey[k % 4] + k);
						h3 += h2 + (h2 << 6 ^ h2 >> 8) + (intKey[k % 4] + k);
						h2 += h3 + (h3 << 6 ^ h3 >> 8) + (intKey[k % 4] + k);
					}
				}

				// Compound assignment to char keeps only the low 16 bits, so even positions take
				// the upper half of h0 or h2 and odd positions the lower half of h1 or h3;
				// positions 4 to 7 repeat 0 to 3.
				switch (i % 8) {
				case 0:
					chars[i] ^= h0 >> 16;
					break;
				case 1:
					chars[i] ^= h1;
					break;
				case 2:
					chars[i] ^= h2 >> 16;
					break;
				case 3:
					chars[i] ^= h3;
					break;
				case 4:
					chars[i] ^= h0 >> 16;
					break;
				case 5:
					chars[i] ^= h1;
					break;
				case 6:
					chars[i] ^= h2 >> 16;
					break;
				case 7:
					chars[i] ^= h3;
					break;
				}
			}
			// Decoded layout: [kind, owner length, owner..., name length, name..., descriptor...]
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			// With chars[1] = 5 the owner is chars 2 to 6, the name length sits at index 7 and the
			// name starts at 8; a name of length 3 puts the descriptor at 5 + 3 + 3 = 11.
			String name = new String(chars, chars[1] + 3, chars[chars[1] + 2]);
			int descriptorStart = chars[1] + chars[chars[1] + 2] + 3;
			MethodType methodType = MethodType.fromMethodDescriptorString(
					new String(chars, descriptorStart, chars.length - descriptorStart),
					DocRepostServlet.class.getClassLoader());
			MethodHandle mh;
			switch (chars[0]) {
			case '\u00b8':
				mh = ((MethodHandles.Lookup) lookup).findStatic(owner, name, methodType);
				break;
			default:
				mh = ((MethodHandles.Lookup) lookup).findVirtual(owner, name, methodType);
				break;
			}
			// asType makes the target type equal to the requested call type, which Linkage.site
			// compares against.
			return new ConstantCallSite(mh.asType((MethodType) type));
		} catch (Exception e) {
			throw new BootstrapMethodError();
		}
	}

private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }
	/**
	 * One per linked call site, holding either the linked object or the LinkageError from linking
	 * it.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells;
		static {
			cells = new AtomicReferenceArray<>(10);
		}
		final Object value;
		final LinkageError error;
		Linkage(Object v, LinkageError e) { value = v; error = e; }
		static Linkage keep(int i, Object value, LinkageError error) {
			// Only the first result stored in a slot survives; racing threads may each link, but
			// all then read the same winner, and a cached error is rethrown on every later call.
			cells.compareAndSet(i, null, new Linkage(value, error));
			return cells.get(i);
		}
		Object get() {
			if (error != null) throw error;
			return value;
		}
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object r = bootstrap.invokeWithArguments(args);
				if (!(r instanceof CallSite)) throw new ClassCastException();
				// args[2] is the call type; a target of any other type is rejected before it is
				// cached.
				if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return r;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// Demands at least two parameters with a Lookup first, then passes the result
				// through an identity handle of the type in args[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		/**
		 * Maps a reflective exception to the matching LinkageError, defaulting to
		 * IncompatibleClassChangeError; a LinkageError cause is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
			LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				result = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(cause.getMessage());
			}
			result.initCause(cause.getCause() == null ? cause : cause.getCause());
			return result;
		}
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
	}
	private static MethodHandle bootstrapHandle() {
		// Slot 1 holds the bootstrap handle; slots 0 and 2 to 9 hold the call sites.
		Linkage link = Linkage.cells.get(1);
		if (link == null) {
			try {
				link = Linkage.keep(1, MethodHandles.lookup().findStatic(DocRepostServlet.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				link = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				link = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) link.get();
	}
	private static MethodType intType() {
		return MethodType.methodType(Integer.class, int.class);
	}
	
				/**
				 * Links slot 0 on first call, then invokes its target exactly; exceptions from the
				 * target leave through pass without wrapping.
				 */
				private static Integer toInteger(int param) {
		Linkage link = Linkage.cells.get(0);
		if (link == null) {
			try {
				link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(0, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	
				/**
				 * Same pattern in slot 2, a call site of its own even though its type matches
				 * toInteger.
				 */
				private static Integer toInteger2(int param) {
		Linkage link = Linkage.cells.get(2);
		if (link == null) {
			try {
				link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(2, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType formatType() {
		return MethodType.methodType(String.class, Object.class, Object[].class);
	}
	
				/**
				 * Slot 3; invokeExact requires the returned type and argument types to match
				 * formatType exactly.
				 */
				private static String format(Object param, Object[] param2) {
		Linkage link = Linkage.cells.get(3);
		if (link == null) {
			try {
				link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) link.get()).getTarget().invokeExact(param, param2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType describeType() {
		return MethodType.methodType(String.class, Object.class);
	}
	
				/**
				 * Slot 4, linked with one Object argument and a String result.
				 */
				private static String describe(Object param) {
		Linkage link = Linkage.cells.get(4);
		if (link == null) {
			try {
				link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", describeType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType voidTwoType() {
		return MethodType.methodType(void.class, Object.class, Object.class);
	}
	
				/**
				 * Slot 5; the PrintWriter and message both travel as Object to match voidTwoType.
				 */
				private static void write(Object param, Object param2) {
		Linkage link = Linkage.cells.get(5);
		if (link == null) {
			try {
				link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(5, null, e);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(param, param2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType voidOneType() {
		return MethodType.methodType(void.class, Object.class);
	}
	
				/**
				 * Slot 6, called only on the failure path while a primary throwable is pending.
				 */
				private static void closeWriterQuietly(Object param) {
		Linkage link = Linkage.cells.get(6);
		if (link == null) {
			try {
				link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(6, null, e);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	
				/**
				 * Slot 7, called only when closing failed after an earlier failure.
				 */
				private static void addSuppressedFailure(Object param, Object param2) {
		Linkage link = Linkage.cells.get(7);
		if (link == null) {
			try {
				link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(7, null, e);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(param, param2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	
				/**
				 * Slot 8, the failure-path close used when no primary throwable was recorded.
				 */
				private static void closeWriter(Object param) {
		Linkage link = Linkage.cells.get(8);
		if (link == null) {
			try {
				link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(8, null, e);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	
				/**
				 * Slot 9, used only after the write completed without throwing.
				 */
				private static void finishWriter(Object param) {
		Linkage link = Linkage.cells.get(9);
		if (link == null) {
			try {
				link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);
			} catch (LinkageError e) {
				link = Linkage.keep(9, null, e);
			}
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

}
