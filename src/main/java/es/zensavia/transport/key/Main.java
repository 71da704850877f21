/*
 * Runs a fixed sequence of steps against a store object of type b, printing results to System.out,
 * and on any Exception hands the exception and the store to two cleanup calls. Each callN helper
 * reaches its target through a lazily linked call site. On first use it asks bootstrap, via
 * bootstrapHandle and Linkage.site, to decode a descriptor and resolve a method handle, then
 * invokes the adapted target with invokeExact. Linkage keeps, per numbered cell, the first linked
 * call site or linkage failure, so each site is resolved at most once and later calls reuse or
 * rethrow that result.
 */
package es.zensavia.transport.key;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Main {
	/**
	 * Held in a static field rather than a local so the catch block can still hand it to call35;
	 * it is null there if the failure comes before call6 returns.
	 */
	private static b store;

	public static void main(String[] args) {
		// The result is discarded. Each callN links on its first use, so this first pass through
		// main pays the bootstrap cost of every site it reaches.
		call0(a$e.M(""), a$e.M(""));
		try {
			// Data flows inside out: call4 yields a String, call3 takes the builder and that
			// String and returns a StringBuilder, call2 turns the builder into a String, and call1
			// receives System.out with it.
			call1(System.out,
					call2(call3(new StringBuilder(a$e.M("")),
							call4(a$e.M("")))));

			File ftrust = new File(a$e.M(""));
			// call6 takes no arguments and yields the b instance; call5 receives it with ftrust,
			// so the store must exist before that step.
			store = call6();
			call5(store, ftrust);

			call7(System.out, a$e.M(""));
			// call9 returns Object, and the cast to char[] is needed because call8's site is typed
			// (Object, char[])void and invokeExact demands that exact parameter type; any other
			// result type raises ClassCastException, which lands in the catch block.
			call8(store, (char[]) call9(a$e.M("")));
			call10(store);
			call11(System.out,
					call12(call13(new StringBuilder(a$e.M("")),
							call14(store))));
			call15(System.out, call16(store));

			call17(
					System.out,
					a$e.M(""));
			call18(System.out, "");
			call19(System.out, "");

			// The list's size is printed first, then the loop prints lines per element;
			// call30(store) is evaluated again on each pass, so a three-element list makes three
			// call30 calls.
			List sans = call20(store);
			call21(
					System.out,
					call22(call23(new StringBuilder(a$e.M("")), sans.size())));
			for (Object eachSAN : sans) {
				call24(System.out, call25(call26(new StringBuilder(a$e.M("")), eachSAN)));
				call27(System.out, call28(call29(new StringBuilder(a$e.M("")), call30(store))));
			}

			// The certificate comes from call32 and is passed to call31 as a plain Object,
			// matching that site's (Object, Object)void type.
			X509Certificate x509cert = call32(store);
			call31(System.out, x509cert);
			call33(store);
		} catch (Exception e) {
			// Only Exception is caught here: a LinkageError rethrown by Linkage.get, or any other
			// Error, leaves main uncaught, while checked exceptions rethrown by Linkage.pass are
			// Exceptions and do arrive here.
			call34(e);
			call35(Main.store);
			return;
		}
	}

	// Decodes the call-site descriptor held in the key and binds the named static or virtual method.
	private static Object bootstrap(Object lookup, Object name, Object methodType, Object key) {
		// value0 to value3 are the running mixer state; they are never reset between blocks, so
		// each 8-char block's mask depends on every block before it.
		char[] data = null;
		int value0 = 0;
		int value1 = 0;
		int value2 = 0;
		int value3 = 0;
		int[] key0 = new int[4];
		try {
			char[] cs = null;
			try {
				// name may be a char[] or a String; a failed cast throws ClassCastException and
				// falls back to toCharArray, while any other type makes the fallback fail too and
				// ends in BootstrapMethodError.
				cs = (char[]) name;
			} catch (Exception exc0) {
				cs = ((String) name).toCharArray();
			}
			char[] key1 = cs;
			// The first eight chars become four ints, odd-index char in the high half: chars
			// 0x0001 and 0x0002 give key0[0] = 0x00020001. A name shorter than eight chars throws
			// ArrayIndexOutOfBoundsException, reported as BootstrapMethodError.
			key0[0] = key1[1] << 16 | key1[0];
			key0[1] = key1[3] << 16 | key1[2];
			key0[2] = key1[5] << 16 | key1[4];
			key0[3] = key1[7] << 16 | key1[6];
			char[] cs1 = null;
			try {
				cs1 = (char[]) key;
			} catch (Exception exc1) {
				cs1 = ((String) key).toCharArray();
			}
			// When key is a char[], data is that same array, so decoding overwrites the caller's
			// array in place; a String key yields a fresh array from toCharArray.
			data = cs1;
			for (int i = 0, n = data.length; i < n; i++) {
				// The mixer runs 48 rounds before indices 0, 8, 16 and so on, giving each 8-char
				// block new mask words.
				if ((i % 8) == 0) {
					for (int j = 0; j <= 47; j++) {
						// Int arithmetic wraps on overflow and >> is a sign-extending shift, so
						// the state stays 32-bit and negative values shift ones in from the left.
						value1 += (value0 + ((value0 << 6) ^ (value0 >> 8)))
								+ (key0[j % 4] + j);
						value0 += (value1 + ((value1 << 6) ^ (value1 >> 8)))
								+ (key0[j % 4] + j);
						value3 += (value2 + ((value2 << 6) ^ (value2 >> 8)))
								+ (key0[j % 4] + j);
						value2 += (value3 + ((value3 << 6) ^ (value3 >> 8)))
								+ (key0[j % 4] + j);
					}
				}
				// The compound ^= on a char narrows the int to its low 16 bits, so even positions
				// take the high halves of value0 and value2, odd positions the low halves of
				// value1 and value3, and positions 4 to 7 reuse the same four words as 0 to 3.
				switch (i % 8) {
					case 0:
						data[i] ^= value0 >> 16;
						break;
					case 1:
						data[i] ^= value1;
						break;
					case 2:
						data[i] ^= value2 >> 16;
						break;
					case 3:
						data[i] ^= value3;
						break;
					case 4:
						data[i] ^= value0 >> 16;
						break;
					case 5:
						data[i] ^= value1;
						break;
					case 6:
						data[i] ^= value2 >> 16;
						break;
					case 7:
						data[i] ^= value3;
						break;
				}
			}
			// Decoded layout: data[0] selects the lookup kind, data[1] holds the class-name length
			// L, and chars 2 to L+1 are the class name, resolved with Main's own class loader.
			Class clazz = Class.forName(new String(data, 2, data[1]));
			MethodHandle mhandle;
			// A data[0] equal to 0xB8 selects findStatic; any other value selects findVirtual,
			// whose handle takes the receiver as its first parameter.
			switch (data[0]) {
				case 0xB8:
					// Worked layout: with L = 5 the method-name length M sits at index 7 and the
					// name starts at 8; with M = 3 the method descriptor starts at index 11 and
					// runs to the end of data.
					mhandle = ((MethodHandles.Lookup) lookup).findStatic(clazz,
							new String(data, (data[1] + 3), data[(data[1] + 2)]),
							MethodType.fromMethodDescriptorString(new String(data, (data[1] + data[(data[1] + 2)] + 3), (data.length - (data[1] + data[(data[1] + 2)] + 3))),
									Main.class.getClassLoader()));
					break;
				default:
					mhandle = ((MethodHandles.Lookup) lookup).findVirtual(clazz,
							new String(data, (data[1] + 3), data[(data[1] + 2)]),
							MethodType.fromMethodDescriptorString(new String(data, (data[1] + data[(data[1] + 2)] + 3), (data.length - (data[1] + data[(data[1] + 2)] + 3))),
									Main.class.getClassLoader()));
					break;
			}
			// asType adapts the resolved handle to the exact type the call site requested, such as
			// Object parameters to concrete ones; an impossible conversion throws
			// WrongMethodTypeException, caught below.
			mhandle = mhandle.asType((MethodType) methodType);
			// A ConstantCallSite's target is fixed, so the cached site in Linkage always invokes
			// the same handle.
			return new ConstantCallSite(mhandle);
		} catch (Exception red) {
			// Every failure, including a bad descriptor or a missing class, becomes a
			// BootstrapMethodError without a cause, and Linkage.site rethrows that Error
			// unchanged.
			throw new BootstrapMethodError();
		}
	}

	private static String call0(Object v0, Object v1) {
		// Cell indices: call0 uses 0, bootstrapHandle uses 1, and each later callN uses N+1, so
		// call35 takes 36, the last of the 37 cells.
		Linkage cache = Linkage.cells.get(0);
		if (cache == null) {
			try {
				// The CallSite's target type must equal methodType1(), which Linkage.site checks;
				// a LinkageError is stored in the cell, so later calls rethrow the same error
				// instead of relinking.
				cache = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(0, null, e);
			}
		}
		try {
			// invokeExact needs the static types (Object, Object)String to match the target
			// exactly; the (String) cast fixes the return type at this call.
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			// Linkage.pass rethrows the Throwable unchanged, checked or not; the throw only tells
			// the compiler this path ends.
			throw Linkage.pass(e);
		}
	}

	/**
	 * Resolves, once, a static Main method of type (Object, Object, Object, Object)Object, the
	 * shape bootstrap has; a ReflectiveOperationException is turned into a LinkageError by failure
	 * so the cell can cache it.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage cache = Linkage.cells.get(1);
		if (cache == null) {
			try {
				cache = Linkage.keep(1, MethodHandles.lookup().findStatic(Main.class, "", methodType0()), null);
			} catch (ReflectiveOperationException e) {
				cache = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				cache = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType methodType0() {
		// Must mirror bootstrap's four Object parameters and Object return, or findStatic throws
		// NoSuchMethodException.
		Class<?>[] metype = new Class[]{Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, metype);
	}

	private static MethodType methodType1() {
		Class<?>[] metype = new Class[]{Object.class, Object.class};
		return MethodType.methodType(String.class, metype);
	}

	/**
	 * A void target is invoked as a bare statement with no cast, so the call's type matches
	 * methodType2's void return.
	 */
	private static void call1(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(2);
		if (cache == null) {
			try {
				cache = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(2, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType2() {
		Class<?>[] metype = new Class[]{Object.class, Object.class};
		return MethodType.methodType(void.class, metype);
	}

	private static String call2(Object v0) {
		Linkage cache = Linkage.cells.get(3);
		if (cache == null) {
			try {
				cache = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType3() {
		Class<?>[] metype = new Class[]{Object.class};
		return MethodType.methodType(String.class, metype);
	}

	private static StringBuilder call3(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(4);
		if (cache == null) {
			try {
				cache = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(4, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType4() {
		Class<?>[] metype = new Class[]{Object.class, Object.class};
		return MethodType.methodType(StringBuilder.class, metype);
	}

	private static String call4(Object v0) {
		Linkage cache = Linkage.cells.get(5);
		if (cache == null) {
			try {
				cache = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call5(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(6);
		if (cache == null) {
			try {
				cache = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(6, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	/**
	 * The site is typed ()b, so the bootstrap must adapt its target to take no arguments and
	 * return a b.
	 */
	private static b call6() {
		Linkage cache = Linkage.cells.get(7);
		if (cache == null) {
			try {
				cache = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(7, null, e);
			}
		}
		try {
			return (b) ((CallSite) cache.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType5() {
		Class<?>[] metype = new Class[]{};
		return MethodType.methodType(b.class, metype);
	}

	private static void call7(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(8);
		if (cache == null) {
			try {
				cache = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(8, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call8(Object v0, char[] v1) {
		Linkage cache = Linkage.cells.get(9);
		if (cache == null) {
			try {
				cache = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(9, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType6() {
		Class<?>[] metype = new Class[]{Object.class, char[].class};
		return MethodType.methodType(void.class, metype);
	}

	private static Object call9(Object v0) {
		Linkage cache = Linkage.cells.get(10);
		if (cache == null) {
			try {
				cache = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(10, null, e);
			}
		}
		try {
			return (Object) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType7() {
		Class<?>[] metype = new Class[]{Object.class};
		return MethodType.methodType(Object.class, metype);
	}

	private static void call10(Object v0) {
		Linkage cache = Linkage.cells.get(11);
		if (cache == null) {
			try {
				cache = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(11, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType8() {
		Class<?>[] metype = new Class[]{Object.class};
		return MethodType.methodType(void.class, metype);
	}

	private static void call11(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(12);
		if (cache == null) {
			try {
				cache = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(12, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static String call12(Object v0) {
		Linkage cache = Linkage.cells.get(13);
		if (cache == null) {
			try {
				cache = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(13, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static StringBuilder call13(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(14);
		if (cache == null) {
			try {
				cache = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(14, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static List call14(Object v0) {
		Linkage cache = Linkage.cells.get(15);
		if (cache == null) {
			try {
				cache = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(15, null, e);
			}
		}
		try {
			return (List) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType9() {
		Class<?>[] metype = new Class[]{Object.class};
		return MethodType.methodType(List.class, metype);
	}

	private static void call15(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(16);
		if (cache == null) {
			try {
				cache = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(16, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static X509Certificate call16(Object v0) {
		Linkage cache = Linkage.cells.get(17);
		if (cache == null) {
			try {
				cache = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(17, null, e);
			}
		}
		try {
			return (X509Certificate) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType10() {
		Class<?>[] metype = new Class[]{Object.class};
		return MethodType.methodType(X509Certificate.class, metype);
	}

	private static void call17(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(18);
		if (cache == null) {
			try {
				cache = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(18, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call18(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(19);
		if (cache == null) {
			try {
				cache = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(19, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call19(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(20);
		if (cache == null) {
			try {
				cache = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(20, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static List call20(Object v0) {
		Linkage cache = Linkage.cells.get(21);
		if (cache == null) {
			try {
				cache = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(21, null, e);
			}
		}
		try {
			return (List) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call21(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(22);
		if (cache == null) {
			try {
				cache = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(22, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static String call22(Object v0) {
		Linkage cache = Linkage.cells.get(23);
		if (cache == null) {
			try {
				cache = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(23, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	/**
	 * The int parameter lets sans.size() pass without boxing, matching methodType11's (Object,
	 * int)StringBuilder.
	 */
	private static StringBuilder call23(Object v0, int v1) {
		Linkage cache = Linkage.cells.get(24);
		if (cache == null) {
			try {
				cache = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(24, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodType11() {
		Class<?>[] metype = new Class[]{Object.class, int.class};
		return MethodType.methodType(StringBuilder.class, metype);
	}

	private static void call24(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(25);
		if (cache == null) {
			try {
				cache = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(25, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static String call25(Object v0) {
		Linkage cache = Linkage.cells.get(26);
		if (cache == null) {
			try {
				cache = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(26, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static StringBuilder call26(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(27);
		if (cache == null) {
			try {
				cache = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(27, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call27(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(28);
		if (cache == null) {
			try {
				cache = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(28, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static String call28(Object v0) {
		Linkage cache = Linkage.cells.get(29);
		if (cache == null) {
			try {
				cache = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(29, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static StringBuilder call29(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(30);
		if (cache == null) {
			try {
				cache = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(30, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static X509Certificate call30(Object v0) {
		Linkage cache = Linkage.cells.get(31);
		if (cache == null) {
			try {
				cache = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(31, null, e);
			}
		}
		try {
			return (X509Certificate) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call31(Object v0, Object v1) {
		Linkage cache = Linkage.cells.get(32);
		if (cache == null) {
			try {
				cache = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(32, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static X509Certificate call32(Object v0) {
		Linkage cache = Linkage.cells.get(33);
		if (cache == null) {
			try {
				cache = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(33, null, e);
			}
		}
		try {
			return (X509Certificate) ((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call33(Object v0) {
		Linkage cache = Linkage.cells.get(34);
		if (cache == null) {
			try {
				cache = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(34, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static void call34(Object v0) {
		Linkage cache = Linkage.cells.get(35);
		if (cache == null) {
			try {
				cache = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(35, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	/**
	 * Uses cell 36, the highest index the 37-slot array allows.
	 */
	private static void call35(Object v0) {
		Linkage cache = Linkage.cells.get(36);
		if (cache == null) {
			try {
				cache = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
			} catch (LinkageError e) {
				cache = Linkage.keep(36, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(v0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	// Caches one linked value or linkage failure per call cell.
	private static final class Linkage {
		/**
		 * One slot per cell index; AtomicReferenceArray lets racing threads read and install
		 * entries without a lock.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet installs only into an empty slot, and the slot is read back, so a thread
		 * that lost a race gets the winner's entry and all threads share one call site; a later
		 * failure never replaces a stored success.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		/**
		 * The stored error takes precedence and is thrown on every call, so a failed site never
		 * retries linking.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes the bootstrap with the given arguments and checks that it returned a CallSite.
		 */
		static Object site(MethodHandle bootstrapMethod, Object... args) {
			try {
				var created = bootstrapMethod.invokeWithArguments(args);
				if (!(created instanceof CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the requested method type; requiring an exact match makes a mismatch
				// fail here at link time instead of inside the caller's invokeExact.
				if (!((CallSite) created).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return created;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
		 * its result through identity of the class in args[2]; invoke's conversions cast or unbox
		 * it, and a mismatch throws and is wrapped.
		 */
		static Object constant(MethodHandle bootstrapMethod, Object... args) {
			try {
				if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
		 * and since the three exception types tested are distinct, at most one override applies.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			var r = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				r = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				r = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				r = new NoSuchFieldError(e.getMessage());
			}
			// Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
			// cause is that exception itself.
			r.initCause(e.getCause() == null ? e : e.getCause());
			return r;
		}

		/**
		 * The unchecked cast to T is erased, so t is thrown as it is without wrapping, even when
		 * checked; the method never returns, and its RuntimeException return type only lets
		 * callers write throw pass(e).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
