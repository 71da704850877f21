/*
 * Fetches a payload for one account from a remote endpoint, checks its two-byte header, and turns
 * the body into either a date or raw bytes held in an f object. It then reconciles that object
 * with records from a store, either reusing the value of an existing match or obtaining a new one.
 * Construction reads four preference values into a static ProxySettings that every request sends.
 * Nearly every call in read goes through a private static helper. Each helper links a method
 * handle on first use through the bootstrap method, then caches the resulting call site, or the
 * linkage error, in a fourteen-slot array.
 */
package es.zensavia.transport.a;

import es.zensavia.transport.b.a;
import es.zensavia.transport.h.f;
import es.zensavia.transport.j;
import es.zensavia.transport.m;
import es.zensavia.transport.util.d;
import es.zensavia.transport.util.ProxySettings;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lector de los filtros del servidor.
 */
public class MessageReader {

	private static final Logger	LOG				= LoggerFactory.getLogger(MessageReader.class);

	/**
	 * Resolved once, at class initialisation; every instance builds its own SimpleDateFormat from
	 * it.
	 */
	private static String		datePattern		= b$d.o("");

	/**
	 * SimpleDateFormat keeps mutable parsing state, and all read calls on one instance use this
	 * single formatter.
	 */
	private SimpleDateFormat	dateFormat		= new SimpleDateFormat(datePattern);

	/**
	 * Static, so each constructor call replaces the value for all instances; read passes it to
	 * every request.
	 */
	private static ProxySettings	credentials		= null;

	/**
	 * Returns whatever the handle linked in slot 0 produces; that handle is typed to take no
	 * arguments and return a MessageReader.
	 */
	public static MessageReader instance() {
		return lookupInstance();
	}

	/**
	 * The four strings come from the preferences object in the order ProxySettings receives them.
	 */
	private MessageReader() {
		a prefs = a
				.b();
		credentials = new ProxySettings(
				prefs.getString(b$d.o("")),
				prefs.getString(b$d.o("")),
				prefs.getString(b$d.o("")),
				prefs.getString(b$d.o("")));
	}

	/**
	 * The byte is ignored; this gives package code a second signature that reaches the private
	 * constructor.
	 */
	MessageReader(byte unused) {
		this();
	}

	/**
	 * Any status byte other than '$' and any descriptor other than 'D' or 'F' raises a
	 * ParseException with error offset 1. Checked exceptions from the linked helpers are rethrown
	 * unchanged.
	 */
	public f read(String account)
			throws IOException, UnrecoverableKeyException,
			CertificateException, NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException, ParseException, URISyntaxException {

		String uri = a.b().a(b$d.o(""), b$d.o(""));

		// Built by the slot-2 handle from a resolved key and the account.
		Map<String, String> params = readMap(b$d.o(""), account);

		// The slot-4 result is wrapped by the slot-3 handle; listOf, resolve and store all work on
		// this wrapped object.
		m records = wrap(session());
		LOG.debug(b$d.o(""), uri, params);
		// The reply must hold at least two bytes, because the status and descriptor are read by
		// index before any length check.
		byte[] message = d.a(uri, params,
				credentials);
		byte status = message[0];
		byte descriptor = message[1];

		byte[] data;

		// A success reply drops its two-byte header: a 10-byte message yields 8 data bytes copied
		// from index 2 onward.
		if (status == '$') {
			data = new byte[message.length - 2];
			copy(message, 2, data, 0, message.length - 2);
		} else {
			throw new ParseException(toText(append(new StringBuilder(b$d.o("")), status)), 1);
		}

		f token = new f();
		// The int overload is called with 0 before the payload is set and with 2 afterwards; the
		// Date call below is a different overload.
		token.b(0);

		switch (descriptor) {
		case 'D':
			// The body is read as UTF-8 text and parsed with this instance's formatter; a parse
			// failure propagates as the method's ParseException.
			Date fecha = parseDate(dateFormat, new String(data, StandardCharsets.UTF_8));
			token.b(fecha);
			LOG.debug(b$d.o(""),
					token);
			break;
		case 'F':
			token.a(data);
			LOG.debug(b$d.o(""), token);
			break;
		default:
			throw new ParseException(toTextSecond(appendSecond(new StringBuilder(b$d.o("")), descriptor)), 1);
		}
		token.b(2);

		// The int from token.d() is the lookup key. An empty result gets a new value from resolve;
		// otherwise the first match supplies the value and store's boolean result is discarded.
		List beans = listOf(records, token.d());
		if (beans.isEmpty()) {
			token.a(resolve(records, token));
			LOG.debug(b$d.o(""));
		} else {
			token.a(((f) beans.get(0)).a());
			store(records, token);
			LOG.debug(b$d.o(""));
		}

		return token;
	}
	
	

	/**
	 * Rebuilds a method reference from info. The key is taken from the first eight chars of name,
	 * so a shorter name throws and ends in BootstrapMethodError. Once decoded, cs2[0] picks static
	 * or virtual lookup, and cs2[1] is the class-name length n. The class name follows at index 2,
	 * then a method-name length k at n+2 and the name at n+3. The descriptor runs from n+k+3 to
	 * the end. With n=5 and k=3, that gives a class name at 2–6, a length at 7, a name at 8–10 and
	 * a descriptor from 11.
	 */
	private static Object bootstrap(Object lookup, Object name, Object type, Object info) {
		try {
			
			/* Decode each character with a key stream derived from the call site name */
			
			char[] cs1;
			char[] cs2;

			int stateA = 0;
			int stateB = 0;
			int stateC = 0;
			int stateD = 0;
			
			int[] ct = new int[4];

			if (name instanceof char[]) { cs1 = (char[]) name; } else { cs1 = ((String) name).toCharArray(); }
			// Each key int packs two chars, with the odd-index char in the high 16 bits: ct[k] =
			// cs1[2k+1] << 16 | cs1[2k].
			ct[0] = cs1[1] << 16 | cs1[0];
		    ct[1] = cs1[3] << 16 | cs1[2];
		    ct[2] = cs1[5] << 16 | cs1[4];
		    ct[3] = cs1[7] << 16 | cs1[6];
		    
			// A char[] is modified in place, so a caller's array would be altered.
			if (info instanceof char[]) { cs2 = (char[]) info; } else { cs2 = ((String) info).toCharArray(); }
		    
		    // The four state ints carry over between blocks, so each 8-char block is mixed from
		    // the state the previous block left.
		    for (int i = 0, l = cs2.length; i < l; i++) {
		      if (i % 8 == 0) {
		        // Change the key at the start of each block
		    	for (int round = 0; round <= 47; round++) {
			      // Forty-eight rounds cycle through the four key ints; the int arithmetic is
			      // meant to wrap on overflow.
			      stateB = stateB + stateA + (((stateA << 6) ^ (stateA >> 8)) + (ct[round % 4] + round));
			      stateA = stateA + stateB + (((stateB << 6) ^ (stateB >> 8)) + (ct[round % 4] + round));
			      stateD = stateD + stateC + (((stateC << 6) ^ (stateC >> 8)) + (ct[round % 4] + round));
			      stateC = stateC + stateD + (((stateD << 6) ^ (stateD >> 8)) + (ct[round % 4] + round));
		    	}
		      }
		      
		      // Decipher
		      switch (i % 8) {

		      // The char cast keeps the low 16 bits, so A and C contribute their high halves and B
		      // and D their low halves. Positions 4–7 reuse the pattern of 0–3.
		      case 0: cs2[i] = (char) (cs2[i] ^ (stateA >> 16)); break;
		      case 1: cs2[i] = (char) (cs2[i] ^ (stateB     )); break;
		      case 2: cs2[i] = (char) (cs2[i] ^ (stateC >> 16)); break;
		      case 3: cs2[i] = (char) (cs2[i] ^ (stateD     )); break;
		      
		      case 4: cs2[i] = (char) (cs2[i] ^ (stateA >> 16)); break;
		      case 5: cs2[i] = (char) (cs2[i] ^ (stateB     )); break;
		      case 6: cs2[i] = (char) (cs2[i] ^ (stateC >> 16)); break;
		      case 7: cs2[i] = (char) (cs2[i] ^ (stateD     )); break;
		      }
		      
		    }

		    // 184 is the JVM invokestatic opcode value; any other kind is linked as a virtual
		    // method.
		    switch (cs2[0]) {
		    
			    case 184: {
			    	// asType adapts the found handle to the call site's declared type, which
			    	// Linkage.site later checks against exactly.
			    	return new ConstantCallSite(((MethodHandles.Lookup) lookup).findStatic(Class.forName(new String(cs2, 2, cs2[1])), new String(cs2, cs2[1]+3, cs2[cs2[1]+2]), MethodType.fromMethodDescriptorString(new String(cs2, cs2[1]+cs2[cs2[1]+2]+3, cs2.length - (cs2[1]+cs2[cs2[1]+2]+3)), MessageReader.class.getClassLoader())).asType((MethodType)type));
			    }
		    
			    default: {
			    	return new ConstantCallSite(((MethodHandles.Lookup) lookup).findVirtual(Class.forName(new String(cs2, 2, cs2[1])), new String(cs2, cs2[1]+3, cs2[cs2[1]+2]), MethodType.fromMethodDescriptorString(new String(cs2, cs2[1]+cs2[cs2[1]+2]+3, cs2.length - (cs2[1]+cs2[cs2[1]+2]+3)), MessageReader.class.getClassLoader())).asType((MethodType)type));
			    }
		    }
		    
		} catch (Exception ex) {
			
			// The cause is dropped, so the underlying reflective or parsing failure is not visible
			// to callers.
			throw new BootstrapMethodError();
			
		}
	}

	/**
	 * Every helper follows this pattern. It links on the first call, and keep stores the result so
	 * the first stored value wins. A linkage failure is stored too, so later calls rethrow the
	 * same error. invokeExact needs the exact erased signature, which the casts supply.
	 */
	private static MessageReader lookupInstance() {
		Linkage link = Linkage.cells.get(0);
		if (link == null) try {
			link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(0, null, error);
		}
		try {
			return (MessageReader)(((CallSite) link.get()).getTarget().invokeExact());
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 holds the bootstrap handle itself. Reflective failures are turned into the matching
	 * LinkageError so they can be cached like the others.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage link = Linkage.cells.get(1);
		if (link == null) try {
			link = Linkage.keep(1, MethodHandles.lookup().findStatic(MessageReader.class, "bootstrap", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			link = Linkage.keep(1, null, Linkage.failure(error));
		} catch (LinkageError error) {
			link = Linkage.keep(1, null, error);
		}
		return (MethodHandle)(link.get());
	}

	/**
	 * Matches bootstrap's four Object parameters and Object return.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
	}

	private static MethodType instanceType() {
		return MethodType.methodType(MessageReader.class);
	}

	/**
	 * Slot 2, typed (Object, Object) to Map.
	 */
	private static Map<String,String> readMap(Object first, Object second) {
		Linkage link = Linkage.cells.get(2);
		if (link == null) try {
			link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(2, null, error);
		}
		try {
			return (Map<String,String>)(((CallSite) link.get()).getTarget().invokeExact(first, second));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType mapType() {
		return MethodType.methodType(Map.class, Object.class, Object.class);
	}

	/**
	 * Slot 3, typed Object to m.
	 */
	private static m wrap(Object target) {
		Linkage link = Linkage.cells.get(3);
		if (link == null) try {
			link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(3, null, error);
		}
		try {
			return (m)(((CallSite) link.get()).getTarget().invokeExact(target));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType wrapperType() {
		return MethodType.methodType(m.class, Object.class);
	}

	/**
	 * Slot 4, no arguments, returns j.
	 */
	private static j session() {
		Linkage link = Linkage.cells.get(4);
		if (link == null) try {
			link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sessionType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(4, null, error);
		}
		try {
			return (j)(((CallSite) link.get()).getTarget().invokeExact());
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType sessionType() {
		return MethodType.methodType(j.class);
	}

	/**
	 * Slot 5; toTextSecond uses the same type in slot 9 but is linked and cached on its own.
	 */
	private static String toText(Object target) {
		Linkage link = Linkage.cells.get(5);
		if (link == null) try {
			link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(5, null, error);
		}
		try {
			return (String)(((CallSite) link.get()).getTarget().invokeExact(target));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType textType() {
		return MethodType.methodType(String.class, Object.class);
	}

	/**
	 * Slot 6; the int parameter means a byte argument is widened before the call.
	 */
	private static StringBuilder append(Object s, int value) {
		Linkage link = Linkage.cells.get(6);
		if (link == null) try {
			link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(6, null, error);
		}
		try {
			return (StringBuilder)(((CallSite) link.get()).getTarget().invokeExact(s, value));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType builderType() {
		return MethodType.methodType(StringBuilder.class, Object.class, int.class);
	}

	/**
	 * Slot 7; a void target, so invokeExact is called without a cast.
	 */
	private static void copy(Object data, int offset, Object data2, int offset2, int length) {
		Linkage link = Linkage.cells.get(7);
		if (link == null) try {
			link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", copyType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(7, null, error);
		}
		try {
			((CallSite) link.get()).getTarget().invokeExact(data, offset, data2, offset2, length);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType copyType() {
		return MethodType.methodType(void.class, Object.class, int.class, Object.class, int.class, int.class);
	}

	/**
	 * Slot 8; the formatter comes first and the text second.
	 */
	private static Date parseDate(Object o1, Object o2) {
		Linkage link = Linkage.cells.get(8);
		if (link == null) try {
			link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dateType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(8, null, error);
		}
		try {
			return (Date)(((CallSite) link.get()).getTarget().invokeExact(o1, o2));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType dateType() {
		return MethodType.methodType(Date.class, Object.class, Object.class);
	}

	private static String toTextSecond(Object object) {
		Linkage link = Linkage.cells.get(9);
		if (link == null) try {
			link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(9, null, error);
		}
		try {
			return (String)(((CallSite) link.get()).getTarget().invokeExact(object));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 10, same type as slot 6.
	 */
	private static StringBuilder appendSecond(Object object, int number) {
		Linkage link = Linkage.cells.get(10);
		if (link == null) try {
			link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(10, null, error);
		}
		try {
			return (StringBuilder)(((CallSite) link.get()).getTarget().invokeExact(object, number));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 11, (Object, int) to List.
	 */
	private static List listOf(Object object, int number) {
		Linkage link = Linkage.cells.get(11);
		if (link == null) try {
			link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(11, null, error);
		}
		try {
			return (List)(((CallSite) link.get()).getTarget().invokeExact(object, number));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType listType() {
		return MethodType.methodType(List.class, Object.class, int.class);
	}

	/**
	 * Slot 12, (Object, Object) to int.
	 */
	private static int resolve(Object object, Object object2) {
		Linkage link = Linkage.cells.get(12);
		if (link == null) try {
			link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(12, null, error);
		}
		try {
			return (int)(((CallSite) link.get()).getTarget().invokeExact(object, object2));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType intType() {
		return MethodType.methodType(int.class, Object.class, Object.class);
	}

	/**
	 * Slot 13, (Object, Object) to boolean.
	 */
	private static boolean store(Object object, Object object2) {
		Linkage link = Linkage.cells.get(13);
		if (link == null) try {
			link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
		} catch (LinkageError error) {
			link = Linkage.keep(13, null, error);
		}
		try {
			return (boolean)(((CallSite) link.get()).getTarget().invokeExact(object, object2));
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType booleanType() {
		return MethodType.methodType(boolean.class, Object.class, Object.class);
	}

	private static final class Linkage {

		/**
		 * Slots 0 to 13 each belong to exactly one helper, and slot 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);

		final Object value;

		final LinkageError error;

		Linkage(Object value, LinkageError error) {
		
			super();
			
			this.value = value;
			this.error = error;
			
		}

		/**
		 * compareAndSet succeeds only on an empty slot. Re-reading the slot means threads that
		 * race all get the same stored instance.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is thrown again on every use, so a failed link is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args are the lookup, name, type and extra data. Errors pass through unchanged, while
		 * other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle handle, Object... args) {
			try {
				Object result = handle.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Requires the call site's exact type, so a handle adapted to another type is
				// rejected here.
				if (!(((CallSite)(result)).getTarget().type().equals(args[2]))) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Needs at least two parameters with a Lookup first. The result then passes through an
		 * identity handle for the class in args[2], which checks or converts it to that type.
		 */
		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)(args[2])).invoke(handle.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise the mapped error's
		 * cause is e's cause, or e itself when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)(e.getCause());
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause((e.getCause() == null)? e: e.getCause());
			return error;
		}

		/**
		 * The cast to T is erased, so any throwable, checked or not, is rethrown as it is. The
		 * RuntimeException return type only lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw ((T)(e));
		}
	}
}
