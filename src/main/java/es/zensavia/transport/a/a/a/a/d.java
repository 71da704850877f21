/*
 * Handles one received XML file: it parses the file, reads action, result and name values from it,
 * and turns the name into a case number. Depending on the case, it finds a store entry by file
 * name or by a cookie read from the file, and may pass the entry's bytes to the filter, update the
 * store under the entry's int, or merge two filters. Every outside call goes through a private
 * link helper. On first use the helper asks the bootstrap method pT for a call site and caches the
 * site, or the linkage error, in its own cell of Linkage.cells. Any exception raised inside a is
 * logged and rethrown as IllegalStateException.
 */
package es.zensavia.transport.a.a.a.a;

import com.duprasville.guava.probably.CuckooFilter;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class d implements b {
	private static final Logger LOG = LoggerFactory.getLogger(d.class);
	/**
	 * Built during construction by linkStore(linkSettings()). The settings call runs first because
	 * it is the argument, so a failed link in either helper makes the constructor throw.
	 */
	private es.zensavia.transport.m store = linkStore(linkSettings());
	/**
	 * Target of most byte and filter writes in a. One branch writes instead to the object returned
	 * by linkContextAlt().
	 */
	private es.zensavia.transport.a.b filter = linkContext();

	/**
	 * @see es.zensavia.transport.a.a.a.a.b#a(java.io.File, String)
	 * @throws IllegalStateException si hay errores graves
	 */
	@Override
	public final void a(final File file, final String fileName) {
		// Everything below is inside one try. An IllegalStateException thrown here is caught by
		// the catch at the end too, so callers get a second IllegalStateException wrapping the
		// text of the first.
		try {
			LOG.debug(d$d.d(""), fileName);
			// The file is parsed into a dom4j Document before any node is read. A parse failure
			// ends in the outer catch.
			final Document doc = es.zensavia.transport.util.k.a(file);
			// dom4j's selectSingleNode returns null when nothing matches, so a missing node
			// becomes a NullPointerException on getText and surfaces as the wrapped
			// IllegalStateException.
			final String action = doc.selectSingleNode(d$d.d("")).getText();
			final String result = doc.selectSingleNode(d$d.d("")).getText();
			final String name = doc.selectSingleNode(d$d.d("")).getText();

			LOG.debug(d$d.d(""), action, result, name);

			es.zensavia.transport.h.f entry;
			// The name passes through three linked calls: text, then an object of type k, then an
			// int. That int indexes DClosure.switchMap. An index outside that array throws and is
			// wrapped, and any mapped value other than 1 to 12 only logs at the default branch.
			switch (DClosure.switchMap[linkCaseOf(linkConfig(linkTextOf(name)))]) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Cases 1 to 6 look the entry up by the file name alone. A missing entry is an
				// error and stops processing.
				if ((entry = linkFind(store, fileName)) == null) {
					LOG.warn(d$d.d(""), fileName);
					throw new IllegalStateException(linkFormat(d$d.d(""), new Object[]{fileName}));
				}
				// The bytes are written only when result matches f.a. The store update that
				// follows runs for every found entry, whatever the result.
				if (linkEquals(f.a, result)) {
					linkWriteBytes(filter, entry.b());
				}
				linkSetInt(store, entry.a());
				break;
			case 7:
			case 8:
				// Cases 7 to 8 repeat the steps of cases 1 to 6, but each call uses its own
				// linkage cell (12 to 16) and adds a debug log before the write.
				if ((entry = linkFindAlt(store, fileName)) == null) {
					LOG.warn(d$d.d(""), fileName);
					throw new IllegalStateException(linkFormatAlt(d$d.d(""), new Object[]{fileName}));
				}
				if (linkEqualsAlt(f.a, result)) {
					LOG.debug(d$d.d(""), name);
					linkWriteBytesAlt(filter, entry.b());
				}
				linkSetIntAlt(store, entry.a());
				break;
			case 9:
			case 10:
				// Only cases 9 and 10 read this extra node, so documents of other cases need not
				// carry it.
				final String cookie = doc.selectSingleNode(d$d.d("")).getText();

				// The lookup is keyed by the cookie plus a string derived from k.aU. A missing
				// entry is tolerated only when action matches f.d_2 and result matches f.a at the
				// same time.
				if ((entry = linkFindTriple(store, cookie, linkTextOfAlt(es.zensavia.transport.k.aU))) == null
						&& linkEqualsAlt2(f.d_2, action) && linkEqualsAlt3(f.a, result)) {
					LOG.warn(d$d.d(""));
					try {
						// In the tolerated case, an item is built from freshly linked settings and
						// passed to linkEqualsAlt4. Any Throwable there, even an Error, is only
						// logged, and the method returns without touching the store.
						linkEqualsAlt4(linkItem(linkSettingsAlt()), d$d.d(""));
					} catch (Throwable th) {
						LOG.error(d$d.d(""), th);
					}
					return;
				} else if (entry == null) {
					LOG.warn(d$d.d(""), fileName);
					throw new IllegalStateException(linkFormatAlt2(d$d.d(""), new Object[]{fileName}));
				}
				// When result matches f.b, the branches are chosen on entry.d() alone: 32, 1024
				// and 512 are handled, and any other value does nothing.
				if (linkEqualsAlt5(f.b, result)) {
					if (entry.d() == 32) {

						linkSetIntAlt2(store, entry.a());
					} else if (entry.d() == 1024) {

						linkFlagsTest(store, entry.a(), 256);
					} else if (entry.d() == 512) {

						// For 512 the entry is updated through linkFlagsTest2 with 256. Its
						// counterpart, looked up by the same cookie but a string derived from
						// k.aX, is then updated through linkSetIntAlt3.
						linkFlagsTest2(store, entry.a(), 256);
						final es.zensavia.transport.h.f counterpart = linkFindTripleAlt(store, cookie, linkTextOfAlt2(es.zensavia.transport.k.aX));

						linkSetIntAlt3(store, counterpart.a());
					}
				} else {
					// Otherwise the branches combine entry.d() with the action. Values are checked
					// in order 32, 128, 132, 64 (with and then without c_2), 1024, 2048 and 512.
					// An entry of 128 or 132 whose action is not f.d_2 falls through every branch
					// and changes nothing.
					if (entry.d() == 32 && linkEqualsAlt6(f.c_2, action)) {

						linkFlagsTest3(store, entry.a(), 128);
						LOG.debug(d$d.d(""));
						// This branch writes to the object returned by linkContextAlt(), not to
						// the filter field.
						linkWriteBytesAlt2(linkContextAlt(), entry.b());
					}
					else if (entry.d() == 128 && linkEqualsAlt7(f.d_2, action)) {

						// The value 128 paired with f.d_2 leads to a flags call with 132. A later
						// file with action f.d_2 then reaches the branch for 132, as the code
						// follows the entry's d() values.
						linkFlagsTest4(store, entry.a(), 132);
					}
					else if (entry.d() == 132 && linkEqualsAlt8(f.d_2, action)) {

						linkWriteBytesAlt3(filter, entry.b());
						linkSetIntAlt4(store, entry.a());
					}
					else if (entry.d() == 64 && linkEqualsAlt9(f.c_2, action)) {

						// For 64 with action c_2, the entry is updated first and only the
						// counterpart's bytes go to the filter. An absent counterpart throws after
						// the entry has already been updated.
						linkSetIntAlt5(store, entry.a());
						final es.zensavia.transport.h.f counterpart = linkFindTripleAlt2(store, cookie,
								linkTextOfAlt3(es.zensavia.transport.k.aX));
						if (counterpart == null) {
							LOG.warn(d$d.d(""), cookie);
							throw new IllegalStateException(linkFormatAlt3(d$d.d(""), new Object[]{cookie}));
						} else {

							linkWriteBytesAlt4(filter, counterpart.b());
							linkSetIntAlt6(store, counterpart.a());
						}
					} else if (entry.d() == 64) {

						// For 64 with any other action, the entry's own bytes are written and the
						// entry is updated before the counterpart is looked up. A missing
						// counterpart therefore throws after those two changes.
						linkWriteBytesAlt5(filter, entry.b());
						linkSetIntAlt7(store, entry.a());
						final es.zensavia.transport.h.f counterpart = linkFindTripleAlt3(store, cookie, linkTextOfAlt4(es.zensavia.transport.k.aX));
						if (counterpart == null) {
							LOG.warn(d$d.d(""), cookie);
							throw new IllegalStateException(linkFormatAlt4(d$d.d(""), new Object[]{cookie}));
						} else {

							linkSetIntAlt8(store, counterpart.a());
						}
					} else if (entry.d() == 1024) {

						linkWriteBytesAlt6(filter, entry.b());
						linkSetIntAlt9(store, entry.a());
					} else if (entry.d() == 2048) {

						linkSetIntAlt10(store, entry.a());
					} else if (entry.d() == 512) {

						// For 512 the counterpart must exist, because both byte arrays are needed
						// to build the two filters.
						final es.zensavia.transport.h.f counterpart = linkFindTripleAlt4(store, cookie, linkTextOfAlt5(es.zensavia.transport.k.aX));
						if (counterpart == null) {
							LOG.warn(d$d.d(""), cookie);
							throw new IllegalStateException(linkFormatAlt5(d$d.d(""), new Object[]{cookie}));
						} else {
							final CuckooFilter counterpartFilter = linkCuckoo(counterpart.b());
							final CuckooFilter entryFilter = linkCuckooAlt(entry.b());
							// guava-probably's removeAll takes the counterpart's elements out of
							// entryFilter only. It is done before the reduced filter is handed
							// over, and both store updates come after that.
							entryFilter.removeAll(counterpartFilter);
							linkEqualsAlt10(filter, entryFilter);
							linkSetIntAlt11(store, entry.a());
							linkSetIntAlt12(store, counterpart.a());
						}
					}
				}
				break;
			case 11:
			case 12:
				// Cases 11 and 12 never change the store. They only warn and call linkEqualsAlt12
				// when result matches f.a, and any Throwable from that call is logged and dropped.
				if (linkEqualsAlt11(f.a, result)) {
					LOG.warn(d$d.d(""), name);
					try {
						linkEqualsAlt12(linkItemAlt(linkSettingsAlt2()), d$d.d(""));
					} catch (Throwable th) {
						LOG.error(d$d.d(""), th);
					}
				}
				break;
			default:
				// para el resto, ignorar
				LOG.debug(d$d.d(""), name);
			}
		} catch (final Exception e) {
			// The original exception e goes to the log here with the file name. The new exception
			// carries only text built from e through linkTextOfAlt7 and linkAppend.
			LOG.error(d$d.d(""), fileName, e);
			throw new IllegalStateException(linkTextOfAlt6(linkAppend(new StringBuilder(d$d.d("")), linkTextOfAlt7(e))));
		}
	}

	/**
	 * Bootstrap de las llamadas dinámicas: descifra con el nombre de la llamada
	 * la clase, el método y el descriptor del destino.
	 */
	private static Object pT(Object lookup, Object name, Object type, Object data) {
		// Set to 2 at the start of the only pass, so an exception anywhere below makes continue
		// leave the loop and end in BootstrapMethodError instead of retrying.
		int attempt = 0;
		while (attempt == 0) {
			MethodHandle handle;
			try {
				attempt = 2;
				int s0 = 0;
				int s1 = 0;
				int s2 = 0;
				int s3 = 0;
				int[] seed = new int[4];
				int keyAttempt = 0;
				char[] key;
				// Accepts name as either char[] or String. The cast is tried first, and if it
				// fails keyAttempt is already 2, so the next pass converts the String instead.
				while (true) {
					if (keyAttempt != 0) {
						key = ((String) name).toCharArray();
						break;
					}
					try {
						keyAttempt = 2;
						key = (char[]) name;
					} catch (Exception e) {
						continue;
					}
					break;
				}
				// Packs pairs of chars into four 32-bit seed words, the odd index in the high
				// half. For example, key[0]=0x0041 and key[1]=0x0042 give seed[0]=0x00420041. The
				// key needs at least 8 chars, or the exception ends in BootstrapMethodError.
				seed[0] = key[1] << 16 | key[0];
				seed[1] = key[3] << 16 | key[2];
				seed[2] = key[5] << 16 | key[4];
				seed[3] = key[7] << 16 | key[6];
				int dataAttempt = 0;
				char[] chars;
				// data gets the same dual handling as name. When data is already a char[], the xor
				// below changes that array in place. A String is first copied by toCharArray.
				while (true) {
					if (dataAttempt != 0) {
						chars = ((String) data).toCharArray();
						break;
					}
					try {
						dataAttempt += 2;
						chars = (char[]) data;
					} catch (Exception e) {
						continue;
					}
					break;
				}
				// Each char is xored with a 16-bit word of the state s0 to s3. The state is never
				// reset, so it carries on from one 8-char block to the next.
				int length = chars.length;
				for (int index = 0; index < length; index++) {
					if (index % 8 == 0) {
						// Runs 48 mixing rounds before every block of 8 chars, at index 0, 8, 16
						// and so on. Each round adds shifted copies of one state word and the seed
						// word for round % 4 plus the round number into the paired word.
						for (int round = 0; round <= 47; round++) {
							s1 += s0 + (s0 << 6 ^ s0 >> 8) + (seed[round % 4] + round);
							s0 += s1 + (s1 << 6 ^ s1 >> 8) + (seed[round % 4] + round);
							s3 += s2 + (s2 << 6 ^ s2 >> 8) + (seed[round % 4] + round);
							s2 += s3 + (s3 << 6 ^ s3 >> 8) + (seed[round % 4] + round);
						}
					}
					switch (index % 8) {
					case 0:
						// Positions 0 and 4 take the high 16 bits of s0, and positions 1 and 5 the
						// low 16 bits of s1, since the cast to char keeps only the low half.
						// Positions 2, 3, 6 and 7 do the same with s2 and s3. Inside one block,
						// the second four positions reuse the same words as the first four.
						chars[index] = (char) (s0 >> 16 ^ chars[index]);
						break;
					case 1:
						chars[index] = (char) (s1 ^ chars[index]);
						break;
					case 2:
						chars[index] = (char) (s2 >> 16 ^ chars[index]);
						break;
					case 3:
						chars[index] = (char) (s3 ^ chars[index]);
						break;
					case 4:
						chars[index] = (char) (s0 >> 16 ^ chars[index]);
						break;
					case 5:
						chars[index] = (char) (s1 ^ chars[index]);
						break;
					case 6:
						chars[index] = (char) (s2 >> 16 ^ chars[index]);
						break;
					case 7:
						chars[index] = (char) (s3 ^ chars[index]);
						break;
					default:
						break;
					}
				}
				// The result is read as a layout. chars[1] holds the owner class name length L,
				// and the name fills indices 2 to L+1. chars[L+2] holds the member name length M,
				// followed by the name and then the descriptor. For example, with L=5 and M=3 the
				// owner is chars 2 to 6, the member is chars 8 to 10, and the descriptor runs from
				// index 11 to the end.
				Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
				MethodHandle target;
				// The tag in chars[0] picks findStatic for one value and findVirtual for every
				// other value.
				switch (chars[0]) {
				case '\u00b8':
					target = ((MethodHandles.Lookup) lookup)
							.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
							chars.length - (chars[1] + chars[chars[1] + 2] + 3)), d.class.getClassLoader()));
					break;
				default:
					target = ((MethodHandles.Lookup) lookup)
							.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
							chars.length - (chars[1] + chars[chars[1] + 2] + 3)), d.class.getClassLoader()));
					break;
				}
				// asType adapts the found handle to the call site's type. A mismatch throws, is
				// caught, and becomes BootstrapMethodError.
				handle = target.asType((MethodType) type);
			} catch (Exception e) {
				continue;
			}
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}

	/**
	 * All link helpers follow the same pattern. They read their cell, link it once if empty, and
	 * then call the cached site's target. Because invokeExact matches the call's static types
	 * exactly, the cast on the result and the argument types must equal the MethodType the helper
	 * passes, here storeType().
	 */
	private static es.zensavia.transport.m linkStore(Object first) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// Linkage.site turns every non-Error failure into BootstrapMethodError, a
				// LinkageError. That lets this catch cache it, so a failed link fails again the
				// same way on every later call.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}

		try {
			return (es.zensavia.transport.m) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			// pass rethrows whatever the target threw, checked exceptions included, without
			// wrapping them. The throw keyword only keeps the compiler's flow analysis satisfied.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches a handle to a static method of d typed like pT,
	 * (Object,Object,Object,Object)Object. Every other helper calls this method inside its own
	 * try, so a failure here is cached in the calling helper's cell too.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(d.class, "", objectArgsType()), null);
			} catch (ReflectiveOperationException error) {
				// A reflective lookup failure is changed into a matching LinkageError subclass by
				// failure before it is cached.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * The bootstrap's type has four Object parameters: lookup, name, call type and data, the order
	 * in which site passes them.
	 */
	private static MethodType objectArgsType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Must match linkStore's invokeExact exactly: one Object in, an object of type m out.
	 */
	private static MethodType storeType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(es.zensavia.transport.m.class, parameters);
	}

	/**
	 * Cell 2. It takes no arguments, and its result feeds linkStore when the store field is built.
	 */
	private static es.zensavia.transport.j linkSettings() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", settingsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}

		try {
			return (es.zensavia.transport.j) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by linkSettings, linkSettingsAlt and linkSettingsAlt2: no parameters, returning type
	 * j.
	 */
	private static MethodType settingsType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(es.zensavia.transport.j.class, parameters);
	}

	/**
	 * Cell 3 supplies the filter field. Cell 35 in linkContextAlt has the same type but is linked
	 * and cached apart.
	 */
	private static es.zensavia.transport.a.b linkContext() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", contextType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}

		try {
			return (es.zensavia.transport.a.b) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The return type a.b must equal the static type of the filter field and the cast in both
	 * context helpers.
	 */
	private static MethodType contextType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(es.zensavia.transport.a.b.class, parameters);
	}

	/**
	 * Cell 4 gives the int that a uses to index DClosure.switchMap. A primitive int return needs
	 * the (int) cast for invokeExact to match intFromObjectType.
	 */
	private static int linkCaseOf(Object first) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromObjectType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Used only by linkCaseOf.
	 */
	private static MethodType intFromObjectType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(int.class, parameters);
	}

	/**
	 * Cell 5 converts the text of the name node into an object of type k for linkCaseOf.
	 */
	private static es.zensavia.transport.k linkConfig(Object first) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}

		try {
			return (es.zensavia.transport.k) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Used only by linkConfig.
	 */
	private static MethodType configType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(es.zensavia.transport.k.class, parameters);
	}

	/**
	 * Cell 6 is the first step applied to the name value in a's switch.
	 */
	private static String linkTextOf(Object first) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by every TextOf helper, cells 6, 18, 31, 44, 51, 58, 69 and 71.
	 */
	private static MethodType stringType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 7 is the lookup by file name for cases 1 to 6. Its null result is what a treats as an
	 * unknown file.
	 */
	private static es.zensavia.transport.h.f linkFind(Object first, Object second) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by linkFind and linkFindAlt: (Object,Object) returning type h.f.
	 */
	private static MethodType findType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(es.zensavia.transport.h.f.class, parameters);
	}

	/**
	 * Cell 8 builds the message of the exception thrown when cases 1 to 6 find no entry. The
	 * arguments are passed as an explicit Object[] so the call matches formatType.
	 */
	private static String linkFormat(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The Object[] parameter means varargs are not spread: callers build the array themselves.
	 */
	private static MethodType formatType() {
		Class<?>[] parameters = {Object.class, Object[].class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 9 decides whether cases 1 to 6 pass the entry bytes on.
	 */
	private static boolean linkEquals(Object first, Object second) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by all helpers named Equals: (Object,Object) returning boolean.
	 */
	private static MethodType equalsType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(boolean.class, parameters);
	}

	/**
	 * Cell 10 writes the entry bytes for cases 1 to 6. The boolean it returns is ignored by the
	 * caller.
	 */
	private static boolean linkWriteBytes(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The second parameter is typed byte[], not Object, so callers must pass a byte[] statically.
	 */
	private static MethodType writeBytesType() {
		Class<?>[] parameters = {Object.class, byte[].class};
		return MethodType.methodType(boolean.class, parameters);
	}

	/**
	 * Cell 11 updates the store for cases 1 to 6. Its void result means the invokeExact call has
	 * no cast.
	 */
	private static void linkSetInt(Object first, int second) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by every SetInt helper: (Object,int) returning void.
	 */
	private static MethodType setIntType() {
		Class<?>[] parameters = {Object.class, int.class};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 12, the lookup by file name for cases 7 and 8. It shares findType with linkFind but is
	 * cached separately.
	 */
	private static es.zensavia.transport.h.f linkFindAlt(Object first, Object second) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 13 builds the message of the exception for cases 7 and 8.
	 */
	private static String linkFormatAlt(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 14 decides the byte write for cases 7 and 8.
	 */
	private static boolean linkEqualsAlt(Object first, Object second) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 15 writes the entry bytes for cases 7 and 8.
	 */
	private static boolean linkWriteBytesAlt(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 16 updates the store for cases 7 and 8.
	 */
	private static void linkSetIntAlt(Object first, int second) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 17 is the first lookup for cases 9 and 10, keyed by store, cookie and a string derived
	 * from k.aU.
	 */
	private static es.zensavia.transport.h.f linkFindTriple(Object first, Object second, Object third) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findTripleType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by the four FindTriple helpers and this one: three Object parameters, returning type
	 * h.f.
	 */
	private static MethodType findTripleType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class};
		return MethodType.methodType(es.zensavia.transport.h.f.class, parameters);
	}

	/**
	 * Cell 18 derives the string paired with the cookie in the first lookup for cases 9 and 10.
	 */
	private static String linkTextOfAlt(Object first) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 19 tests the action against f.d_2 in the tolerated missing-entry check.
	 */
	private static boolean linkEqualsAlt2(Object first, Object second) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 20 tests the result against f.a in the same check. It is evaluated only when the entry
	 * is null and cell 19 returned true.
	 */
	private static boolean linkEqualsAlt3(Object first, Object second) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 21, whose call in a sits inside a try that logs any Throwable, so even a link failure
	 * here does not stop the method.
	 */
	private static boolean linkEqualsAlt4(Object first, Object second) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 22 builds an item of type i_2 from freshly linked settings for the tolerated
	 * missing-entry path.
	 */
	private static es.zensavia.transport.i_2 linkItem(Object first) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}

		try {
			return (es.zensavia.transport.i_2) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by linkItem and linkItemAlt.
	 */
	private static MethodType itemType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(es.zensavia.transport.i_2.class, parameters);
	}

	/**
	 * Cell 23, linked apart from cell 2 though both return type j. A failure in either cell is
	 * cached only in that cell.
	 */
	private static es.zensavia.transport.j linkSettingsAlt() {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", settingsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}

		try {
			return (es.zensavia.transport.j) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 24 builds the message of the exception when cases 9 and 10 find no entry.
	 */
	private static String linkFormatAlt2(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 25 decides between the two groups of d() branches in cases 9 and 10.
	 */
	private static boolean linkEqualsAlt5(Object first, Object second) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 26 updates the store for an entry of 32 when result matches f.b.
	 */
	private static void linkSetIntAlt2(Object first, int second) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 27 passes the entry's int and 256 for an entry of 1024 when result matches f.b. The
	 * boolean result is ignored.
	 */
	private static boolean linkFlagsTest(Object first, int second, int third) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by the four FlagsTest helpers: (Object,int,int) returning boolean.
	 */
	private static MethodType flagsType() {
		Class<?>[] parameters = {Object.class, int.class, int.class};
		return MethodType.methodType(boolean.class, parameters);
	}

	/**
	 * Cell 28 passes 256 for an entry of 512 before its counterpart is looked up.
	 */
	private static boolean linkFlagsTest2(Object first, int second, int third) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 29 updates the counterpart's int in the branch for 512 when result matches f.b.
	 */
	private static void linkSetIntAlt3(Object first, int second) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 30 finds the counterpart for 512 using a string derived from k.aX in place of the one
	 * from k.aU.
	 */
	private static es.zensavia.transport.h.f linkFindTripleAlt(Object first, Object second, Object third) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findTripleType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 31 derives the k.aX string for that lookup.
	 */
	private static String linkTextOfAlt2(Object first) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 32 checks the action against f.c_2 for an entry of 32. It is evaluated only when d() is
	 * 32.
	 */
	private static boolean linkEqualsAlt6(Object first, Object second) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 33 passes 128 for an entry of 32 whose action matches f.c_2.
	 */
	private static boolean linkFlagsTest3(Object first, int second, int third) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 34 writes the bytes to the object from linkContextAlt instead of the filter field.
	 */
	private static boolean linkWriteBytesAlt2(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 35 is called on every pass through that branch, not only once: only the linkage is
	 * cached, not the returned object.
	 */
	private static es.zensavia.transport.a.b linkContextAlt() {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", contextType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}

		try {
			return (es.zensavia.transport.a.b) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 36 checks the action against f.d_2 for an entry of 128.
	 */
	private static boolean linkEqualsAlt7(Object first, Object second) {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 37 passes 132 for an entry of 128 whose action matches f.d_2.
	 */
	private static boolean linkFlagsTest4(Object first, int second, int third) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 38 checks the action against f.d_2 for an entry of 132.
	 */
	private static boolean linkEqualsAlt8(Object first, Object second) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 39 writes the entry bytes to the filter for an entry of 132.
	 */
	private static boolean linkWriteBytesAlt3(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 40 updates the store after that write.
	 */
	private static void linkSetIntAlt4(Object first, int second) {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 41 checks the action against f.c_2 for an entry of 64. When it is false, control
	 * reaches the general branch for 64.
	 */
	private static boolean linkEqualsAlt9(Object first, Object second) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 42 updates the entry of 64 before its counterpart is checked.
	 */
	private static void linkSetIntAlt5(Object first, int second) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 43 is the counterpart lookup for 64 with action c_2.
	 */
	private static es.zensavia.transport.h.f linkFindTripleAlt2(Object first, Object second, Object third) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findTripleType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 44 derives the k.aX string for that lookup.
	 */
	private static String linkTextOfAlt3(Object first) {
		Linkage linked = Linkage.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 45 builds the message when that counterpart is missing. The cookie, not the file name,
	 * is the argument.
	 */
	private static String linkFormatAlt3(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 46 writes the counterpart's bytes, not the entry's.
	 */
	private static boolean linkWriteBytesAlt4(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 47 updates the counterpart after its bytes are written.
	 */
	private static void linkSetIntAlt6(Object first, int second) {
		Linkage linked = Linkage.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 48 writes the entry bytes in the general branch for 64.
	 */
	private static boolean linkWriteBytesAlt5(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 49 updates the entry in that branch, before the counterpart is found.
	 */
	private static void linkSetIntAlt7(Object first, int second) {
		Linkage linked = Linkage.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 50 is the counterpart lookup for the general branch for 64.
	 */
	private static es.zensavia.transport.h.f linkFindTripleAlt3(Object first, Object second, Object third) {
		Linkage linked = Linkage.cells.get(50);
		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findTripleType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 51 derives the k.aX string for that lookup.
	 */
	private static String linkTextOfAlt4(Object first) {
		Linkage linked = Linkage.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 52 builds the message of the exception for a missing counterpart in the general branch
	 * for 64.
	 */
	private static String linkFormatAlt4(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 53 updates the counterpart in the general branch for 64.
	 */
	private static void linkSetIntAlt8(Object first, int second) {
		Linkage linked = Linkage.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 54 writes the entry bytes for an entry of 1024 when result does not match f.b.
	 */
	private static boolean linkWriteBytesAlt6(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", writeBytesType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 55 updates the store after that write.
	 */
	private static void linkSetIntAlt9(Object first, int second) {
		Linkage linked = Linkage.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 56 is the only call for an entry of 2048: no bytes are written.
	 */
	private static void linkSetIntAlt10(Object first, int second) {
		Linkage linked = Linkage.cells.get(56);
		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 57 is the counterpart lookup for the merge branch for 512.
	 */
	private static es.zensavia.transport.h.f linkFindTripleAlt4(Object first, Object second, Object third) {
		Linkage linked = Linkage.cells.get(57);
		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findTripleType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}

		try {
			return (es.zensavia.transport.h.f) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 58 derives the k.aX string for that lookup.
	 */
	private static String linkTextOfAlt5(Object first) {
		Linkage linked = Linkage.cells.get(58);
		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 59 builds the message of the exception when the counterpart for the merge is missing.
	 */
	private static String linkFormatAlt5(Object first, Object[] second) {
		Linkage linked = Linkage.cells.get(59);
		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 60 builds a CuckooFilter from the counterpart's bytes.
	 */
	private static CuckooFilter linkCuckoo(byte[] first) {
		Linkage linked = Linkage.cells.get(60);
		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cuckooType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}

		try {
			return (CuckooFilter) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by linkCuckoo and linkCuckooAlt: byte[] in, returning CuckooFilter.
	 */
	private static MethodType cuckooType() {
		Class<?>[] parameters = {byte[].class};
		return MethodType.methodType(CuckooFilter.class, parameters);
	}

	/**
	 * Cell 61 builds the entry's CuckooFilter, the one that removeAll changes.
	 */
	private static CuckooFilter linkCuckooAlt(byte[] first) {
		Linkage linked = Linkage.cells.get(61);
		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cuckooType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}

		try {
			return (CuckooFilter) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 62 hands the reduced entry filter to the filter field. Its boolean result is ignored.
	 */
	private static boolean linkEqualsAlt10(Object first, Object second) {
		Linkage linked = Linkage.cells.get(62);
		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 63 updates the entry after the merge.
	 */
	private static void linkSetIntAlt11(Object first, int second) {
		Linkage linked = Linkage.cells.get(63);
		if (linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(63, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 64 updates the counterpart after the merge.
	 */
	private static void linkSetIntAlt12(Object first, int second) {
		Linkage linked = Linkage.cells.get(64);
		if (linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setIntType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(64, null, error);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 65 gates the warning in cases 11 and 12 on result matching f.a.
	 */
	private static boolean linkEqualsAlt11(Object first, Object second) {
		Linkage linked = Linkage.cells.get(65);
		if (linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(65, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 66 is called inside a try that logs any Throwable, so cases 11 and 12 finish normally
	 * even if linking fails.
	 */
	private static boolean linkEqualsAlt12(Object first, Object second) {
		Linkage linked = Linkage.cells.get(66);
		if (linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(66, null, error);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 67 builds the i_2 item for cases 11 and 12, linked apart from cell 22.
	 */
	private static es.zensavia.transport.i_2 linkItemAlt(Object first) {
		Linkage linked = Linkage.cells.get(67);
		if (linked == null) {
			try {
				linked = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(67, null, error);
			}
		}

		try {
			return (es.zensavia.transport.i_2) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 68 supplies the settings for that item.
	 */
	private static es.zensavia.transport.j linkSettingsAlt2() {
		Linkage linked = Linkage.cells.get(68);
		if (linked == null) {
			try {
				linked = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", settingsType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(68, null, error);
			}
		}

		try {
			return (es.zensavia.transport.j) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 69 turns the StringBuilder into the message of the rethrown exception.
	 */
	private static String linkTextOfAlt6(Object first) {
		Linkage linked = Linkage.cells.get(69);
		if (linked == null) {
			try {
				linked = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(69, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 70 appends the text of the caught exception to the builder. The returned StringBuilder
	 * is passed straight on to linkTextOfAlt6.
	 */
	private static StringBuilder linkAppend(Object first, Object second) {
		Linkage linked = Linkage.cells.get(70);
		if (linked == null) {
			try {
				linked = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(70, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The parameters are both Object, so the builder and the text need no static type beyond
	 * Object.
	 */
	private static MethodType appendType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	/**
	 * Cell 71, the highest cell, gives the text of the caught exception.
	 */
	private static String linkTextOfAlt7(Object first) {
		Linkage linked = Linkage.cells.get(71);
		if (linked == null) {
			try {
				linked = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(71, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Enlaza una sola vez cada llamada dinámica y guarda el resultado o el error. */
	private static final class Linkage {
		/**
		 * Each index from 0 to 71 belongs to exactly one helper. A new helper needs an unused
		 * index, and the size must grow past it, or get and compareAndSet throw
		 * IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(72);
		/**
		 * Holds the CallSite, or for cell 1 the bootstrap MethodHandle, and is null when error is
		 * set.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first Linkage stored in a cell. A thread that loses the
		 * race gets the winner's, so every caller sees one site or one error per cell.
		 */
		static Linkage keep(int n, Object value, LinkageError error) {
			cells.compareAndSet(n, null, new Linkage(value, error));
			return cells.get(n);
		}

		/**
		 * Rethrows the same cached error object on every call, so a failed link never retries.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * args must be lookup, name, MethodType and data in that order. The target type is
		 * compared to args[2] so that the later invokeExact cannot meet a different type.
		 */
		static Object site(MethodHandle callerHandle, Object... args) {
			try {
				Object cs = callerHandle.invokeWithArguments(args);
				if (!(cs instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) cs).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return cs;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle callerHandle, Object... args) {
			try {
				if (callerHandle.type().parameterCount() < 2 || callerHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					Object value = callerHandle.invokeWithArguments(args);
					MethodHandle id = MethodHandles.identity((Class<?>) args[2]);
					return id.invoke(value);
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Uses a LinkageError cause as it is. Otherwise it starts from
		 * IncompatibleClassChangeError and swaps in the subclass matching the exception type, and
		 * the last matching check wins.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			LinkageError error;
			if (thrown.getCause() instanceof LinkageError) {
				error = (LinkageError) thrown.getCause();
			} else {
				error = new IncompatibleClassChangeError(thrown.getMessage());
				if (thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				// Attaches the original cause, or the exception itself when there is none, so the
				// reflective failure stays in the chain.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			}

			return error;
		}

		/**
		 * The unchecked cast to T is erased, so any Throwable, even a checked one, leaves without
		 * wrapping. The method never returns, and its RuntimeException return type only lets
		 * callers write throw before the call.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
