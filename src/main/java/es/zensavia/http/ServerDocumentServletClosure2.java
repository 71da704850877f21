/*
 * Orders objects of type m by the value each returns from f(), placing every element whose f() is
 * null first. Two non-null values are compared through a method handle linked on first use. The
 * bootstrap method unmixes a char sequence with a key into an owner class, method name and
 * descriptor, finds that method and binds it in a constant call site. The call site and the
 * bootstrap handle are cached in two cells of a shared atomic array. Whichever result, value or
 * linkage error, is stored first is reused by every later call.
 */
package es.zensavia.http;

import es.zensavia.transport.h.m;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class ServerDocumentServletClosure2 implements Comparator {
	/**
	 * The servlet is ignored and no state is kept, so one instance can serve any number of sorts.
	 */
	ServerDocumentServletClosure2(ServerDocumentServlet servlet) {

	}

	@Override
	public final int compare(Object left, Object right) {
		m first = (m) left;
		m second = (m) right;
		// Null values compare as smallest: both null give 0, only the first null gives -1, and
		// only the second null gives 1; the linked method is reached only when neither is null.
		if (first.f() == null && second.f() == null)
			return 0;
		if (first.f() == null && second.f() != null)
			return -1;
		if (first.f() != null && second.f() == null)
			return 1;
		return compareSite(first.f(), second.f());
	}

	/*
	 * Bootstrap for the dynamic call site: decodes the encoded target
	 * (owner class, method name and descriptor) using the key and binds it.
	 */
	private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
		MethodHandle handle;
		try {
			int first = 0;
			int second = 0;
			int third = 0;
			int fourth = 0;
			int[] seeds = new int[4];
			char[] keyChars;
			try {
				keyChars = (char[]) key;
			} catch (Exception notChars) {
				keyChars = ((String) key).toCharArray();
			}
			// Key chars are paired low then high, so chars 0x61 and 0x62 at positions 0 and 1
			// yield seeds[0] = 0x00620061. Fewer than eight key chars cause an index error that
			// surfaces as BootstrapMethodError.
			seeds[0] = keyChars[1] << 16 | keyChars[0];
			seeds[1] = keyChars[3] << 16 | keyChars[2];
			seeds[2] = keyChars[5] << 16 | keyChars[4];
			seeds[3] = keyChars[7] << 16 | keyChars[6];
			char[] chars;
			// Passing a char[] means that array is overwritten in place, whereas a String is
			// copied and left as it was.
			try {
				chars = (char[]) data;
			} catch (Exception notChars) {
				chars = ((String) data).toCharArray();
			}
			int length = chars.length;
			for (int index = 0; index < length; index++) {
				// At the start of each eight-char block, 48 rounds stir all four state words with
				// seeds[round % 4] + round, so later blocks get different masks from earlier ones.
				if (index % 8 == 0) {
					for (int round = 0; round <= 47; round++) {
						second += first + (first << 6 ^ first >> 8) + (seeds[round % 4] + round);
						first += second + (second << 6 ^ second >> 8) + (seeds[round % 4] + round);
						fourth += third + (third << 6 ^ third >> 8) + (seeds[round % 4] + round);
						third += fourth + (fourth << 6 ^ fourth >> 8) + (seeds[round % 4] + round);
					}
				}
				// Within a block, slots 0 and 4 use the top half of first, 1 and 5 the bottom of
				// second, 2 and 6 the top of third, and 3 and 7 the bottom of fourth.
				switch (index % 8) {
				case 0:
					chars[index] = (char) (first >> 16 ^ chars[index]);
					break;
				case 1:
					chars[index] = (char) (second ^ chars[index]);
					break;
				case 2:
					chars[index] = (char) (third >> 16 ^ chars[index]);
					break;
				case 3:
					chars[index] = (char) (fourth ^ chars[index]);
					break;
				case 4:
					chars[index] = (char) (first >> 16 ^ chars[index]);
					break;
				case 5:
					chars[index] = (char) (second ^ chars[index]);
					break;
				case 6:
					chars[index] = (char) (third >> 16 ^ chars[index]);
					break;
				case 7:
					chars[index] = (char) (fourth ^ chars[index]);
					break;
				default:
					break;
				}
			}
			// Layout after unmixing: a selector, an owner length n, the owner at 2..n+1, a name
			// length k at n+2, the name from n+3, and then the descriptor. With n = 4 and k = 2,
			// the owner is chars 2–5, the name chars 7–8, and the descriptor begins at 9.
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			String methodName = new String(chars, chars[1] + 3, chars[chars[1] + 2]);
			MethodType methodType = MethodType.fromMethodDescriptorString(
					new String(chars, chars[1] + chars[chars[1] + 2] + 3,
							chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
					ServerDocumentServletClosure2.class.getClassLoader());
			MethodHandle target;
			// Only the value in the case below uses findStatic, and every other value takes the
			// virtual path with the receiver as the first argument.
			switch (chars[0]) {
			// 0xb8 is the invokestatic opcode
			case '\u00b8':
				target = ((MethodHandles.Lookup) lookup).findStatic(owner, methodName, methodType);
				break;
			default:
				target = ((MethodHandles.Lookup) lookup).findVirtual(owner, methodName, methodType);
				break;
			}
			handle = target.asType((MethodType) type);
		} catch (Exception failed) {
			// Any exception in decoding, class loading or lookup is reported as a bare
			// BootstrapMethodError.
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(handle);
	}

	private static int compareSite(Object first, Object second) {
		// An empty cell 0 means no call site has been stored, so this thread tries to link one.
		Linkage linked = Linkage.cells.get(0);

		if (linked == null)
			try {
				linked = Linkage
						.keep(0,
								Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
										siteType(),
										""),
								null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		try {
			// The exact type (Object, Object)int is required here, and site() has already verified
			// it against siteType().
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 keeps the bootstrap handle, which is needed only while cell 0 is still empty.
		Linkage linked = Linkage.cells.get(1);

		if (linked == null)
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ServerDocumentServletClosure2.class,
						"", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		parameters[3] = Object.class;
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(int.class, parameters);
	}

	// Caches a linked value or the error raised while linking it.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first compareAndSet into an empty cell succeeds, and reading the cell back
		 * hands every racing thread that same Linkage.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown on every use instead of linking again.
		 */
		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		/**
		 * The call site is accepted only if it is a CallSite whose target type equals
		 * arguments[2]. Errors propagate as they are, and other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);

				if (!(made instanceof CallSite))
					throw new ClassCastException();
				MethodType madeType = ((CallSite) made).getTarget().type();
				Object expected = arguments[2];
				if (!madeType.equals(expected))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * The bootstrap is checked to take at least two parameters, the first a Lookup. Its result
		 * is then run through an identity handle for class arguments[2] to convert it to that
		 * type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				MethodType bootstrapType = bootstrap.type();

				if (bootstrapType.parameterCount() < 2)
					throw new BootstrapMethodError();
				if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				Object made = bootstrap.invokeWithArguments(arguments);

				MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
				return identity.invoke(made);
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is reused directly. Otherwise the exception kind picks the error,
		 * defaulting to IncompatibleClassChangeError, and the original cause, or the exception
		 * itself, is attached.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();

			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

			if (thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Because T is erased, the throwable is rethrown exactly as given, even if checked;
		 * declaring a RuntimeException result lets callers write throw pass(...).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
