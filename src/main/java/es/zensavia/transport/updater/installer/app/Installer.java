/*
 * Runs the installer's entry point from the command line. A flag in the arguments can stop it
 * early with usage output. Otherwise it builds a config object, reads a properties file into that
 * config, and then either restarts through a j instance or installs with a d/e pair and an
 * installer object. Each private helper is a stub that resolves its target only on first use: it
 * calls the bootstrap Lz, stores the resulting call site or error in one Linkage.cells slot, and
 * invokes the cached target after that. The method actually reached is chosen by the data handed
 * to Lz, not by the helper's name.
 */
package es.zensavia.transport.updater.installer.app;

import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Installer {
	private static final Logger LOGGER = LoggerFactory.getLogger(Installer.class);
	public static boolean enabled = false;
	/**
	 * Goes through cell 0, which is separate from createConfig's cell 4. The two resolve and cache
	 * on their own even though both have the no-argument signature that returns c.
	 */
	public static c config() {
		return loadConfig();
	}
	public static void main(String[] args) {
		try {
			// When this flag is present, the method returns before any config is built or any file
			// is read.
			if (ArrayUtils.contains(args, g$g.x(""))) {
				showUsage();
				return;
			}
			// prepare receives the fresh config together with the untouched command-line array, so
			// it runs before any file value is applied.
			c config = createConfig();
			prepare(config, args);
			// The result of resolveName becomes the base, and two more segments are passed as a
			// String[] to match pathSignature exactly.
			Path configFile = resolvePath(resolveName(g$g.x("")),new String[]{g$g.x(""),g$g.x("")});

			Properties configFileProperties = new Properties();
			loadProperties(configFileProperties, openStream(configFile, new OpenOption[0]));
			// Values are applied in order: first the one read through cell 10, then the one read
			// through cell 12. If both set the same thing, the second one wins.
			applyProperties(config, getProperty(configFileProperties, g$g.x("")));
			applyOverride(config, getOverride(configFileProperties, g$g.x("")));

			// A second flag picks the restart branch. Without it, the install branch runs.
			if (ArrayUtils.contains(args, g$g.x(""))) {
				LOGGER.info(g$g.x(""));
				// The flag on the config is set to true before restart runs, so the restart target
				// sees it.
				setFlag(config, true);
				j restarter = new j();
				restart(restarter);
				LOGGER.info(g$g.x(""));
			} else {
				d dialog = new d(g$g.x(""));
				Runtime runtime = currentRuntime();
				// The e wrapping the dialog is passed to the current Runtime through cell 15
				// before the installer starts.
				register(runtime, new e(dialog));
				es.zensavia.transport.updater.installer.a.c installer = new es.zensavia.transport.updater.installer.a.c();
				// startInstaller and then finish run on the same object in that order. Each one
				// resolves its own cell on first use.
				startInstaller(installer);
				finish(installer);
			}
		} catch (Throwable ex) {
			LOGGER.error(g$g.x(""), ex);
			reportFailure(ex);
		}
	}
	// Bootstrap for the call sites below: decodes the target class, method name and descriptor from the encoded data
	private static Object Lz(Object lookup, Object keyData, Object type, Object targetData) {
		MethodHandle methodHandle;
		try {
			// keyData may be either a char[] or a String. A failed cast falls through to
			// String.toCharArray.
			char[] keyChars;
			try {
				keyChars = (char[]) keyData;
			} catch (Exception notChars) {
				keyChars = ((String) keyData).toCharArray();
			}
			// Four 32-bit key words are built from eight chars, with the even char in the low
			// half. For example, chars 0x0001 and 0x0002 give key[0] = 0x00020001. With fewer than
			// eight chars, the index error is caught below and becomes a BootstrapMethodError.
			int[] key = new int[4];
			key[0] = keyChars[1] << 16 | keyChars[0];
			key[1] = keyChars[3] << 16 | keyChars[2];
			key[2] = keyChars[5] << 16 | keyChars[4];
			key[3] = keyChars[7] << 16 | keyChars[6];

			char[] output;
			try {
				output = (char[]) targetData;
			} catch (Exception notChars) {
				output = ((String) targetData).toCharArray();
			}
			// The four state words carry over between blocks, so each block of eight chars is
			// masked with state that has been moved through 48 more rounds.
			int first = 0;
			int second = 0;
			int third = 0;
			int fourth = 0;
			for (int i = 0, len = output.length; i < len; i++) {
				// At the start of each block of eight chars, 48 rounds mix the state. Round j uses
				// key[j % 4] + j, so each key word is used twelve times per block.
				if (i % 8 == 0) {
					for (int j = 0; j <= 47; j++) {
						second += first + (first << 6 ^ first >> 8) + (key[j % 4] + j);
						first += second + (second << 6 ^ second >> 8) + (key[j % 4] + j);
						fourth += third + (third << 6 ^ third >> 8) + (key[j % 4] + j);
						third += fourth + (fourth << 6 ^ fourth >> 8) + (key[j % 4] + j);
					}
				}
				// A char's position in its block picks the mask. Positions 0 and 4 use the high
				// half of first, positions 1 and 5 use the low 16 bits of second (through the char
				// cast), and so on. For example, i = 13 is position 5 and takes second's low half.
				// The default branch is never taken because i % 8 is always 0 to 7.
				switch (i % 8) {
				case 0:
				case 4:
					output[i] = (char) ((first >> 16) ^ output[i]);
					break;
				case 1:
				case 5:
					output[i] = (char) (second ^ output[i]);
					break;
				case 2:
				case 6:
					output[i] = (char) ((third >> 16) ^ output[i]);
					break;
				case 3:
				case 7:
					output[i] = (char) (fourth ^ output[i]);
					break;
				default:
					break;
				}
			}

			// Layout: kind, class name length, class name, method name length, method name, descriptor
			int classLength = output[1];
			// The class name starts at index 2. With classLength 5, it spans indices 2 to 6, the
			// name length is at index 7, and the name starts at 8. With nameLength 3, the
			// descriptor then starts at 5 + 3 + 3 = 11 and runs to the end.
			Class<?> clazz = Class.forName(new String(output, 2, classLength));
			int nameLength = output[classLength + 2];
			String name = new String(output, classLength + 3, nameLength);
			int descriptorStart = classLength + nameLength + 3;
			// Types named in the descriptor are resolved with Installer's class loader.
			MethodType methodType = MethodType.fromMethodDescriptorString(new String(output, descriptorStart, output.length - descriptorStart), Installer.class.getClassLoader());

			MethodHandle resolved;
			// 184 is the invokestatic opcode
			if (output[0] == '\u00b8') {
				resolved = ((MethodHandles.Lookup) lookup).findStatic(clazz, name, methodType);
			} else {
				// Any other kind uses findVirtual, so the handle takes the receiver as its first
				// parameter.
				resolved = ((MethodHandles.Lookup) lookup).findVirtual(clazz, name, methodType);
			}
			// asType adapts the found handle to the call site's declared type, for example by
			// casting Object parameters to the receiver class. If the types cannot be converted,
			// an exception is thrown that the catch below turns into a linkage failure.
			methodHandle = resolved.asType((MethodType) type);
		} catch (Exception e) {
			// Every resolution failure becomes a BootstrapMethodError with no cause attached.
			throw new BootstrapMethodError();
		}
		// A ConstantCallSite keeps this target for its whole life, so each slot links once.
		return new ConstantCallSite(methodHandle);
	}

	/**
	 * Holds the result of one link attempt: either the linked value or the LinkageError it raised.
	 */
	private static final class Linkage {
		/**
		 * There are twenty slots, indices 0 to 19, and each stub or bootstrap lookup in this class
		 * owns exactly one.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		/**
		 * compareAndSet fills a slot only while it is empty. A thread that loses the race reads
		 * back the winner's entry, so every thread sees the same outcome. Failures are stored too,
		 * so a failed link is never retried.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		/**
		 * A stored failure is rethrown as the same error object on every call.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}
		/**
		 * args[2] is the MethodType the stub expects. The call site's target must match it
		 * exactly, or a WrongMethodTypeException is thrown. Errors pass through unchanged, and any
		 * other throwable is wrapped in a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters. The result is passed through identity on the class in args[2], which
		 * converts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Maps a reflective exception to a LinkageError. If a LinkageError is already the cause,
		 * it is returned as it is. Otherwise IncompatibleClassChangeError is the default, replaced
		 * by the subtype that matches the exception's class.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}
			// The underlying cause is attached when there is one; otherwise the reflective
			// exception itself is attached.
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

	/**
	 * Each stub follows the same pattern: read its slot, link on first use and store the result,
	 * then invokeExact. invokeExact requires the argument and return types at the call to match
	 * the signature exactly, which is why parameters are typed Object and results are cast.
	 */
	private static void showUsage() {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(2, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	/**
	 * The parameter types (Object, String[]) match argsSignature exactly, which invokeExact
	 * requires.
	 */
	private static void prepare(Object config, String[] args) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(3, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(config, args);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static c createConfig() {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(4, null, linkageError);
			}
		}
		try {
			// The cast to c is part of the exact call type, which is the no-argument signature
			// returning c.
			return (c) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static Path resolvePath(Object base, String[] parts) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(5, null, linkageError);
			}
		}
		try {
			// base is typed Object and parts String[] to match pathSignature. The Path cast
			// supplies its return type.
			return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(base, parts);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static String resolveName(Object propertyKey) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(6, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(propertyKey);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void loadProperties(Object target, Object stream) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(7, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, stream);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	/**
	 * The OpenOption[] parameter keeps its array type because streamSignature declares it that
	 * way.
	 */
	private static InputStream openStream(Object path, OpenOption[] options) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(8, null, linkageError);
			}
		}
		try {
			return (InputStream) ((CallSite) linkage.get()).getTarget().invokeExact(path, options);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void applyProperties(Object target, Object value) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(9, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, value);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	/**
	 * Shares pairStringSignature with getOverride but uses its own cell, 10.
	 */
	private static String getProperty(Object properties, Object key) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(10, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(properties, key);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void applyOverride(Object target, Object value) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(11, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, value);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static String getOverride(Object properties, Object key) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(12, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(properties, key);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	/**
	 * The boolean stays a primitive in booleanSignature, so the call is made without boxing.
	 */
	private static void setFlag(Object target, boolean value) {
		Linkage linkage = Linkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(13, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, value);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void restart(Object restarter) {
		Linkage linkage = Linkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(14, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(restarter);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void register(Object runtime, Object hook) {
		Linkage linkage = Linkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(15, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(runtime, hook);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	/**
	 * The Runtime cast matches runtimeSignature, which takes no arguments.
	 */
	private static Runtime currentRuntime() {
		Linkage linkage = Linkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(16, null, linkageError);
			}
		}
		try {
			return (Runtime) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void startInstaller(Object installer) {
		Linkage linkage = Linkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(17, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(installer);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void finish(Object installer) {
		Linkage linkage = Linkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(18, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(installer);
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}
	private static void reportFailure(Object throwable) {
		Linkage linkage = Linkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(19, null, linkageError);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(throwable);
		} catch (Throwable throwable_) {
			throw Linkage.<RuntimeException>pass(throwable_);
		}
	}
	/**
	 * Cell 1 holds the handle of the bootstrap itself. It is found as a static method on Installer
	 * whose shape is four Objects returning Object, the same shape as Lz. Reflective failures are
	 * converted by Linkage.failure, so every stub that links afterward also stores that same
	 * failure in its own cell.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Installer.class, "", bootstrapSignature()), null);
			} catch (NoSuchMethodException |IllegalAccessException reflectiveError) {
				linkage = Linkage.keep(1, null, Linkage.failure(reflectiveError));
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) linkage.get();
	}
	/**
	 * Cell 0 serves config(). Its signature is the same one createConfig uses, but its slot is its
	 * own.
	 */
	private static c loadConfig() {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configSignature(), ""), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(0, null, linkageError);
			}
		}
		try {
			return (c) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.<RuntimeException>pass(throwable);
		}
	}

	/**
	 * Every signature method builds a fresh MethodType. Linkage.site compares these against each
	 * call site's target. Stubs with the same shape share a signature: the two-Object void shape
	 * serves cells 7, 9, 11 and 15.
	 */
	private static MethodType bootstrapSignature() {
		return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
	}
	private static MethodType configSignature() {
		return MethodType.methodType(c.class);
	}
	private static MethodType voidSignature() {
		return MethodType.methodType(void.class);
	}
	private static MethodType argsSignature() {
		return MethodType.methodType(void.class, Object.class, String[].class);
	}
	private static MethodType pathSignature() {
		return MethodType.methodType(Path.class, Object.class, String[].class);
	}
	private static MethodType nameSignature() {
		return MethodType.methodType(String.class, Object.class);
	}
	private static MethodType pairVoidSignature() {
		return MethodType.methodType(void.class, Object.class, Object.class);
	}
	private static MethodType streamSignature() {
		return MethodType.methodType(InputStream.class, Object.class, OpenOption[].class);
	}
	private static MethodType pairStringSignature() {
		return MethodType.methodType(String.class, Object.class, Object.class);
	}
	private static MethodType booleanSignature() {
		return MethodType.methodType(void.class, Object.class, boolean.class);
	}
	private static MethodType objectVoidSignature() {
		return MethodType.methodType(void.class, Object.class);
	}
	private static MethodType runtimeSignature() {
		return MethodType.methodType(Runtime.class);
	}

}
