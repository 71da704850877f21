/*
 * Supplies proxy credentials to the JDK Authenticator. The user name is returned as stored, while
 * the password string goes through a method handle that is resolved at run time, and the result is
 * cast to the char array that PasswordAuthentication needs. A bootstrap step finds the target
 * once: it derives four keys from one string, XORs a second string with a key stream, and reads a
 * kind tag, a class name, a method name and a descriptor from the result. The call site and the
 * bootstrap handle are cached in a two-slot atomic array, and so is any link failure, so each
 * later call rethrows the same error.
 */
package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class ProxyAuthenticator extends Authenticator {
	
	private String user;
	private String password;
	
	ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}
	
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		// The dynamic call returns Object, and this cast throws ClassCastException if the resolved
		// target returns anything other than a char array.
		char[] chars = (char[]) invokeGetPassword(password);
		return new PasswordAuthentication(user, chars);
	}

	/**
	 * Resuelve el método destino de la llamada dinámica a partir de la clave y los datos cifrados.
	 */
	private static Object bootstrap(Object caller, Object name, Object type, Object info) {
		// Any Exception raised during decoding or lookup, including index and cast errors, becomes
		// a BootstrapMethodError that carries no cause.
		try {
			char[] chars;
			try {
				chars = (char[]) name;
			}
			catch (Exception notChars) {
				chars = ((String)name).toCharArray();
			}
			// Each key packs two chars, with the odd index as the high half: chars 0x0041 and
			// 0x0042 give keys[0] = 0x00420041, so name needs at least eight chars.
			int[] keys = new int[4];
			keys[0] = ((int)chars[1]) << 16 | ((int)chars[0]) & 0xFFFF;
			keys[1] = ((int)chars[3]) << 16 | ((int)chars[2]) & 0xFFFF;
			keys[2] = ((int)chars[5]) << 16 | ((int)chars[4]) & 0xFFFF;
			keys[3] = ((int)chars[7]) << 16 | ((int)chars[6]) & 0xFFFF;
		
			try {
				chars = (char[]) info;
			}
			catch (Exception notChars) {
				chars = ((String)info).toCharArray();
			}
			int a = 0;
			int b = 0;
			int c = 0;
			int d = 0;
			int l = chars.length;
		
			// At every eighth position the state is stirred for 48 rounds that mix in keys[r%4] +
			// r, so positions 0 to 7 share the first refresh. The XOR works in place, which means
			// a char array passed as info is altered.
			for (int r, i = 0; i < l; i++) {
				if (i % 8 == 0) {
					for (r = 0; r <= 47; r++) {
						b += a + (a << 6 ^ a >> 8) + (keys[r%4] + r);
						a += b + (b << 6 ^ b >> 8) + (keys[r%4] + r);
						d += c + (c << 6 ^ c >> 8) + (keys[r%4] + r);
						c += d + (d << 6 ^ d >> 8) + (keys[r%4] + r);
					}
				}
				// Slots 0 and 4 take the high half of a, slots 1 and 5 the low half of b, slots 2
				// and 6 the high half of c, and slots 3 and 7 the low half of d.
				switch (i%8) {
					case 0: {
						chars[i] ^= (char) (a >> 16);
						break;
					}
					case 1: {
						chars[i] ^= (char) b;
						break;
					}
					case 2: {
						chars[i] ^= (char) (c >> 16);
						break;
					}
					case 3: {
						chars[i] ^= (char) d;
						break;
					}
					case 4: {
						chars[i] ^= (char) (a >> 16);
						break;
					}
					case 5: {
						chars[i] ^= (char) b;
						break;
					}
					case 6: {
						chars[i] ^= (char) (c >> 16);
						break;
					}
					case 7: {
						chars[i] ^= (char) d;
						break;
					}
				}
			}
			
			int off = 0;
			char[] delta = chars;
			
			Class _class = null;
			// The decoded layout is: [0] kind tag, [1] class name length L, the class name, then
			// at L+2 the method name length N, the name, and the descriptor to the end. With L = 5
			// and N = 3, the name starts at 8 and the descriptor at 11.
			_class = Class.forName(new String(delta, off + 2, delta[off + 1]));
			MethodHandle mh = null;
			// Tag 184 selects a static lookup, and any other value selects a virtual lookup, whose
			// handle takes the receiver as its first argument.
			switch (delta[off + 0]) {
				case 184: {
					mh = ((MethodHandles.Lookup) caller).findStatic(_class,
							new String(delta, off + delta[off + 1] + 3, delta[off + delta[off + 1] + 2]),
							MethodType.fromMethodDescriptorString(new String(delta, off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3, delta.length - (off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3)), ProxyAuthenticator.class.getClassLoader()));
					break;
				}
				default: {
					mh = ((MethodHandles.Lookup) caller).findVirtual(_class,
							new String(delta, off + delta[off + 1] + 3, delta[off + delta[off + 1] + 2]),
							MethodType.fromMethodDescriptorString(new String(delta, off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3, delta.length - (off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3)), ProxyAuthenticator.class.getClassLoader()));
					break;
				}
			}
			// asType adapts the handle to the requested site type (Object)Object or throws if no
			// conversion exists, and the ConstantCallSite then fixes that target.
			mh = mh.asType((MethodType)type);
			ConstantCallSite site = new ConstantCallSite(mh);
			return site;
		}
		catch (Exception uncaught) {
			throw new BootstrapMethodError();
		}
	}
	
	private static Object invokeGetPassword(Object _object_) {

		// Slot 0 holds either the resolved call site or its failure, and it is built on first use
		// only.
		ProxyAuthenticator.Linkage linkage = ProxyAuthenticator.Linkage.cells.get(0);
		try {
			if (linkage == null) {
				try {
					linkage = ProxyAuthenticator.Linkage.keep(0, ProxyAuthenticator.Linkage.site(ProxyAuthenticator.handleBootstrap(), MethodHandles.lookup(), "", siteType(), ""), null);
				}
				catch (LinkageError uncaught) {
					// Storing the LinkageError makes later calls rethrow it instead of trying to
					// link again.
					linkage = ProxyAuthenticator.Linkage.keep(0, null, uncaught);
				}
			}
			CallSite site = (CallSite) linkage.get();
			MethodHandle handle = site.getTarget();
			return handle.invokeExact(_object_);
		}
		catch (Throwable throwable) {
			// Any Throwable, checked or not, leaves unchanged through pass, and the return value
			// only satisfies the compiler.
			throw ProxyAuthenticator.Linkage.<RuntimeException>pass(throwable);
		}
	}

	private static MethodHandle handleBootstrap() {
		// Slot 1 caches a handle to a static method of this class with four Object parameters and
		// an Object result.
		ProxyAuthenticator.Linkage linkage = ProxyAuthenticator.Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = ProxyAuthenticator.Linkage.keep(1, MethodHandles.lookup().findStatic(ProxyAuthenticator.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException uncaught) {
				// failure maps the reflective exception to the matching LinkageError before it is
				// cached.
				linkage = ProxyAuthenticator.Linkage.keep(1, null, ProxyAuthenticator.Linkage.failure(uncaught));
			}
			catch (LinkageError uncaught) {
				linkage = ProxyAuthenticator.Linkage.keep(1, null, uncaught);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?> $[] = new Class<?>[4];
		$[0] = Object.class;
		$[1] = Object.class;
		$[2] = Object.class;
		$[3] = Object.class;
		return MethodType.methodType(Object.class, $);
	}

	private static MethodType siteType() {
		Class<?> $[] = new Class<?>[1];
		$[0] = Object.class;
		return MethodType.methodType(Object.class, $);
	}

	private static final class Linkage {
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static ProxyAuthenticator.Linkage keep(int $, Object value, LinkageError error) {
			// compareAndSet lets only the first writer fill a slot, and a thread that loses the
			// race gets the stored value, so every caller sees one outcome.
			ProxyAuthenticator.Linkage.cells.compareAndSet($, null, new ProxyAuthenticator.Linkage(value, error));
			return ProxyAuthenticator.Linkage.cells.get($);
		}
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		static Object site(MethodHandle handle, Object... $) {
			try { 
				// Errors pass through as they are and other throwables are wrapped. The result
				// must be a CallSite whose target type equals $[2], the requested site type.
				Object site = handle.invokeWithArguments($);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!(((CallSite)site).getTarget().type().equals($[2]))) throw new WrongMethodTypeException();
				return site;
			}
			catch (Error uncaught) {
				throw uncaught;
			}
			catch (Throwable uncaught) {
				throw new BootstrapMethodError(uncaught);
			}
		}
		/**
		 * The handle needs a Lookup first parameter and at least two parameters, and its result
		 * goes through an identity handle of class $[2], which casts it.
		 */
		static Object constant(MethodHandle handle, Object... $) {
			try {
				if (handle.type().parameterCount() < 2
						|| handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>)$[2]).invoke(handle.invokeWithArguments($));
			}
			catch (Error uncaught) {
				throw uncaught;
			}
			catch (Throwable uncaught) {
				throw new BootstrapMethodError(uncaught);
			}
		}
		static LinkageError failure(ReflectiveOperationException exception) {
			// A LinkageError found as the cause is returned directly. Otherwise the exception kind
			// picks the error, with IncompatibleClassChangeError for all remaining kinds.
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
		private static final AtomicReferenceArray<ProxyAuthenticator.Linkage> cells = new AtomicReferenceArray<ProxyAuthenticator.Linkage>(2);
	}
	
}
