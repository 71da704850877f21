/*
 * Orders Service objects by the int that each returns from getCode, handing both codes to a method
 * handle resolved at run time and returning its int result. A bootstrap step resolves the target
 * on first use: it builds four keys from one string, XORs a second string with a key stream, and
 * reads a kind tag, class, method name and descriptor from the decoded chars. The call site sits
 * in slot 0 and the bootstrap handle in slot 1 of a shared atomic array. Each slot is filled once,
 * with either a value or a LinkageError that every later compare rethrows.
 */
package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Comparador para servicios.
 *
 */
final class ServiceComparator implements Comparator {
	
	/**
	 * Compara dos servicios por su código.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		// Both casts throw ClassCastException when an argument is not a Service, and a null
		// argument fails when getCode is called.
		Service s1 = (Service) o1;
        Service s2 = (Service) o2;
        // The sign of the dynamic call's result decides the order, so the comparator is only as
        // consistent as the resolved target.
        return invokeCompare(s1.getCode(), s2.getCode());
	}

	/**
	 * Resuelve el método destino de la llamada dinámica a partir de la clave y los datos cifrados.
	 */
	private static Object bootstrap(Object caller, Object name, Object type, Object info) {
		// Any Exception here, such as a short name string or a bad index, ends as a
		// BootstrapMethodError that carries no cause.
		try {
			char[] chars;
			try {
				// name may be a char array or a String, and the failed cast is what sends a String
				// to toCharArray.
				chars = (char[]) name;
			}
			catch (Exception notChars) {
				chars = ((String)name).toCharArray();
			}
			int[] keys = new int[4];
			// The odd-index char fills the high 16 bits and the even-index char the low 16 bits:
			// 0x0010 and 0x0020 give 0x00200010.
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
		
			// The 48 mixing rounds run at positions 0, 8, 16 and so on, so each block of eight
			// chars uses one refreshed set of a, b, c and d.
			for (int r, i = 0; i < l; i++) {
				if (i % 8 == 0) {
					for (r = 0; r <= 47; r++) {
						b += a + (a << 6 ^ a >> 8) + (keys[r%4] + r);
						a += b + (b << 6 ^ b >> 8) + (keys[r%4] + r);
						d += c + (c << 6 ^ c >> 8) + (keys[r%4] + r);
						c += d + (d << 6 ^ d >> 8) + (keys[r%4] + r);
					}
				}
				// Each of a, b, c and d masks two slots of a block: a and c give their high
				// halves, while b and d give their low halves through the char cast.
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
			// The class name length sits at [1] and the class name starts at [2], and the
			// two-level indexing below finds the method name length, the name and the descriptor
			// after it.
			_class = Class.forName(new String(delta, off + 2, delta[off + 1]));
			MethodHandle mh = null;
			// Only tag 184 gives findStatic, and every other tag gives findVirtual.
			switch (delta[off + 0]) {
				case 184: {
					mh = ((MethodHandles.Lookup) caller).findStatic(_class,
							new String(delta, off + delta[off + 1] + 3, delta[off + delta[off + 1] + 2]),
							MethodType.fromMethodDescriptorString(new String(delta, off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3, delta.length - (off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3)), ServiceComparator.class.getClassLoader()));
					break;
				}
				default: {
					mh = ((MethodHandles.Lookup) caller).findVirtual(_class,
							new String(delta, off + delta[off + 1] + 3, delta[off + delta[off + 1] + 2]),
							MethodType.fromMethodDescriptorString(new String(delta, off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3, delta.length - (off + delta[off + 1]
							+ delta[off + delta[off + 1] + 2] + 3)), ServiceComparator.class.getClassLoader()));
					break;
				}
			}
			// This adapts the handle to (int,int)int, the type that invokeCompare calls through
			// invokeExact.
			mh = mh.asType((MethodType)type);
			ConstantCallSite site = new ConstantCallSite(mh);
			return site;
		}
		catch (Exception uncaught) {
			throw new BootstrapMethodError();
		}
	}
	
	private static int invokeCompare(int first, int second) {

		// This runs outside the try, so a LinkageError from get in the try below is rethrown
		// through pass unchanged.
		ServiceComparator.Linkage linkage = ServiceComparator.Linkage.cells.get(0);
		if (linkage == null) {
			try {
				// The result is stored with keep, so when two threads link at once, both continue
				// with whichever site was stored first.
				linkage = ServiceComparator.Linkage.keep(0, ServiceComparator.Linkage.site(ServiceComparator.handleBootstrap(), MethodHandles.lookup(), "", siteType(), ""), null);
			}
			catch (LinkageError uncaught) {
				linkage = ServiceComparator.Linkage.keep(0, null, uncaught);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle handle = site.getTarget();
			// invokeExact needs the exact types (int,int)int, and the int cast on the result keeps
			// the call's return type matching.
			return (int) handle.invokeExact(first, second);
		}
		catch (Throwable throwable) {
			throw ServiceComparator.Linkage.<RuntimeException>pass(throwable);
		}
	}

	private static MethodHandle handleBootstrap() {
		ServiceComparator.Linkage linkage = ServiceComparator.Linkage.cells.get(1);
		if (linkage == null) {
			try {
				// The static method looked up here must take four Object parameters and return
				// Object, as bootstrapType states.
				linkage = ServiceComparator.Linkage.keep(1, MethodHandles.lookup().findStatic(ServiceComparator.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException uncaught) {
				// Reflective failures are converted to LinkageError so that the slot can hold
				// them.
				linkage = ServiceComparator.Linkage.keep(1, null, ServiceComparator.Linkage.failure(uncaught));
			}
			catch (LinkageError uncaught) {
				linkage = ServiceComparator.Linkage.keep(1, null, uncaught);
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
		// The site type must match invokeCompare's own signature, since Linkage.site rejects a
		// target of any other type.
		Class<?> $[] = new Class<?>[2];
		$[0] = int.class;
		$[1] = int.class;
		return MethodType.methodType(int.class, $);
	}

	private static final class Linkage {
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static ServiceComparator.Linkage keep(int $, Object value, LinkageError error) {
			// Only the first compareAndSet succeeds, and reading the slot back returns the
			// winner's Linkage.
			ServiceComparator.Linkage.cells.compareAndSet($, null, new ServiceComparator.Linkage(value, error));
			return ServiceComparator.Linkage.cells.get($);
		}
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		static Object site(MethodHandle handle, Object... $) {
			try { 
				Object site = handle.invokeWithArguments($);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				// WrongMethodTypeException is raised when the bootstrap's target type differs from
				// $[2], and site wraps it in a BootstrapMethodError.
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
		static Object constant(MethodHandle handle, Object... $) {
			try {
				if (handle.type().parameterCount() < 2
						|| handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The handle's result is passed through an identity handle for the class in $[2],
				// which casts it.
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
			// A cause that is already a LinkageError is reused, and otherwise the later instanceof
			// checks replace the IncompatibleClassChangeError default.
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
			// The new error's cause is the original cause, or the exception itself when that is
			// null.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
		/**
		 * Two slots hold shared state for every ServiceComparator, and each is written once.
		 */
		private static final AtomicReferenceArray<ServiceComparator.Linkage> cells = new AtomicReferenceArray<ServiceComparator.Linkage>(2);
	}

}
