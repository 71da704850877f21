/*
 * Runs one servlet operation on decoded text and returns its CheckBarcodeResult through a method
 * handle that is linked on first use. The Callable stores the servlet, a byte array, a transport
 * value and a key string. call() turns the bytes into text and passes all four values to dispatch.
 * Dispatch gets its call site from bootstrap, which decodes an owner class, a method name and a
 * descriptor with a key-driven XOR keystream and resolves a static or instance handle. Linkage
 * keeps the bootstrap handle and call site, or the error from linking them, in two shared atomic
 * cells.
 */
package es.zensavia.http;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * call() decodes the stored bytes as UTF-8, so malformed sequences become replacement characters
 * instead of exceptions, and it returns the target's CheckBarcodeResult.
 */
final class AbstractServletClosure2 implements Callable {
	private AbstractServlet servlet;
	private byte[] bytes;
	private es.zensavia.transport.b.a transport;
	private String key;

	AbstractServletClosure2(final AbstractServlet servlet, final byte[] bytes, final es.zensavia.transport.b.a transport,
			final String key) {
		this.servlet = servlet;
		this.bytes = bytes;
		this.transport = transport;
		this.key = key;
	}

	@Override
	public final Object call() throws Exception {
		return dispatch(servlet, new String(bytes, StandardCharsets.UTF_8), transport, key);
	}

	/**
	 * Decodes the owner class, method name and descriptor from the encoded
	 * characters and binds a constant call site to the resolved method.
	 */
	private static Object bootstrap(Object lookup, Object keySource, Object type, Object encodedSource) {
		char[] unusedChars = null;
		int unusedIndex = 0;
		int unusedCount = 0;
		Object unusedObject = null;
		// The body runs once because attempts is set to 2 at once; after a caught exception the
		// loop exits and BootstrapMethodError is thrown, with the caught exception not attached.
		int attempts = 0;
		Exception failure = null;
		while (attempts == 0) {
			MethodHandle handle;
			try {
				attempts = 2;
				int state0 = 0;
				int state1 = 0;
				int state2 = 0;
				int state3 = 0;
				int[] keyWords = new int[4];
				int keyTries = 0;
				Exception keyFailure = null;
				char[] keyChars;
				// Accepts either a char[] or a String
				while (true) {
					// A ClassCastException on the char[] cast sends the second pass down the
					// String branch, because keyTries is already nonzero.
					if (keyTries != 0) {
						keyChars = ((String) keySource).toCharArray();
						break;
					}
					try {
						keyTries = 2;
						keyChars = (char[]) keySource;
					} catch (Exception castFailure) {
						keyFailure = castFailure;
						continue;
					}
					break;
				}
				// Each word joins two key characters, with the higher index in the top 16 bits:
				// characters 0x0031 and 0x0032 give 0x00320031. The key must have at least eight
				// characters.
				keyWords[0] = keyChars[1] << 16 | keyChars[0];
				keyWords[1] = keyChars[3] << 16 | keyChars[2];
				keyWords[2] = keyChars[5] << 16 | keyChars[4];
				keyWords[3] = keyChars[7] << 16 | keyChars[6];
				int dataTries = 0;
				Exception dataFailure = null;
				char[] data;
				while (true) {
					if (dataTries != 0) {
						data = ((String) encodedSource).toCharArray();
						break;
					}
					try {
						dataTries += 2;
						// A char[] source is overwritten with its decoded form; a String source is
						// copied first.
						data = (char[]) encodedSource;
					} catch (Exception castFailure) {
						dataFailure = castFailure;
						continue;
					}
					break;
				}
				final int length = data.length;
				for (int index = 0; index < length; index++) {
					// The state is mixed again for 48 rounds before every block of eight
					// characters, and it carries into the next block, so decoding must start at
					// index 0.
					if (index % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (keyWords[round % 4] + round);
							state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (keyWords[round % 4] + round);
							state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (keyWords[round % 4] + round);
							state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (keyWords[round % 4] + round);
						}
					}
					// Each character is XORed with 16 bits of one state word, taken from the high
					// half of state0 and state2 and the low half of state1 and state3; applying it
					// twice gives back the input.
					switch (index % 8) {
					case 0:
						data[index] = (char) ((state0 >> 16) ^ data[index]);
						break;
					case 1:
						data[index] = (char) (state1 ^ data[index]);
						break;
					case 2:
						data[index] = (char) ((state2 >> 16) ^ data[index]);
						break;
					case 3:
						data[index] = (char) (state3 ^ data[index]);
						break;
					case 4:
						data[index] = (char) ((state0 >> 16) ^ data[index]);
						break;
					case 5:
						data[index] = (char) (state1 ^ data[index]);
						break;
					case 6:
						data[index] = (char) ((state2 >> 16) ^ data[index]);
						break;
					case 7:
						data[index] = (char) (state3 ^ data[index]);
						break;
					default:
						break;
					}
				}
				// After decoding, the class name is data[1] characters long from index 2; then
				// comes the method-name length, the method name, and a descriptor that reaches the
				// end. With a class length of 4 and a name length of 3, the name occupies 7..9 and
				// the descriptor starts at 10.
				Class<?> owner = Class.forName(new String(data, 2, data[1]));
				MethodHandle found;
				// The first character holds the invoke opcode; 0xB8 is invokestatic
				switch (data[0]) {
				case '\u00b8':
					found = ((MethodHandles.Lookup) lookup).findStatic(owner,
							new String(data, data[1] + 3, data[data[1] + 2]),
							MethodType.fromMethodDescriptorString(
									new String(data, data[1] + data[data[1] + 2] + 3,
											data.length - (data[1] + data[data[1] + 2] + 3)),
									AbstractServletClosure2.class.getClassLoader()));
					break;
				default:
					// Characters other than the one in the case above select a virtual lookup,
					// which adds the receiver as the first handle parameter.
					found = ((MethodHandles.Lookup) lookup).findVirtual(owner,
							new String(data, data[1] + 3, data[data[1] + 2]),
							MethodType.fromMethodDescriptorString(
									new String(data, data[1] + data[data[1] + 2] + 3,
											data.length - (data[1] + data[data[1] + 2] + 3)),
									AbstractServletClosure2.class.getClassLoader()));
					break;
				}
				// Adapts the handle to the requested call-site type; an incompatible type throws,
				// and that exception ends in BootstrapMethodError.
				handle = found.asType((MethodType) type);
			} catch (Exception resolveFailure) {
				failure = resolveFailure;
				continue;
			}
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}

	private static CheckBarcodeResult dispatch(Object servlet, Object text, Object transport,
			Object key) {
		// The call site is linked once into cell 0; if linking fails, the stored error is thrown
		// on every later dispatch.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null)
			try {
				// Bootstrap receives the lookup, a key string, siteType() and a data string, in
				// the order of its parameters.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						siteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		// The declared Object parameters and the cast to CheckBarcodeResult together match
		// siteType() exactly, as invokeExact requires; any Throwable from the target goes back out
		// through pass.
		try {
			return (CheckBarcodeResult) ((CallSite) linked.get()).getTarget().invokeExact(servlet, text,
					transport, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// The bootstrap handle is looked up once and cached in cell 1, or the converted
		// LinkageError is cached instead.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null)
			try {
				linked = Linkage.keep(1, MethodHandles.lookup()
						.findStatic(AbstractServletClosure2.class, "",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { Object.class, Object.class, Object.class, Object.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		// Four Object parameters and a CheckBarcodeResult return, matching the arguments and cast
		// in dispatch.
		Class<?>[] parameters = { Object.class, Object.class, Object.class, Object.class };
		return MethodType.methodType(CheckBarcodeResult.class, parameters);
	}

	private static final class Linkage {
		final Object value;
		final LinkageError error;
		/**
		 * Index 0 is the call site and index 1 the bootstrap handle, each linked once for the
		 * whole class.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only an empty slot is filled, so a thread that loses a race returns the value the
			// winning thread stored.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null)
				throw error;
			else
				return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// The result must be a CallSite whose target type equals arguments[2]; errors are
				// thrown again unchanged and other failures are wrapped in BootstrapMethodError.
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// An existing LinkageError cause is reused; otherwise the checks below choose the
			// matching error, with IncompatibleClassChangeError as the default, and the root cause
			// is attached.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
