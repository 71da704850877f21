/*
 * Builds five text values through Generator$c.K, keeps only the part of the message after a
 * separator when matches reports true, and prints one formatted line. The calls matches, emit and
 * format do not bind their targets at compile time; each links a call site on first use through
 * bootstrapHandle and then calls that site's target. The linked site, or the LinkageError raised
 * while linking, is cached in a fixed slot of Linked.cells, so each slot is linked at most once
 * and every later call reuses the result. bootstrap turns an encoded pool into a class name,
 * member name and descriptor and looks that member up as a method handle.
 */
package es.zensavia.transport.util;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;

public class Generator {

	public static void main(final String[] args) {
		// Passed to emit as a plain Object, because each linked target is called with the exact
		// erased type its site was linked with.
		final PrintStream out = System.out;
		final String fileName = Generator$c.K("");
		final String prefix = Generator$c.K("");
		final String dir = Generator$c.K("");
		final String releaseCommand = Generator$c.K("");
		final String message = Generator$c.K("");
		// When matches holds, StringUtils.substringAfter keeps only the text after the first
		// occurrence of the separator; otherwise the message is used whole.
		final String checkFileName = matches(message, Generator$c.K(""))
				? StringUtils.substringAfter(message, Generator$c.K(""))
				: message;
		final String pattern = Generator$c.K("");
		// The five values go in by position, so their order in the array must match the order the
		// pattern expects.
		emit(out, format(pattern, new Object[]{fileName, prefix, dir, releaseCommand, checkFileName}));
	}

    // Decodes the encoded method reference in pool and links it as a constant call site.
    private static Object bootstrap(Object lookup, Object info, Object type, Object pool) {
        // The loop body runs once, because $done is set before any work. Any exception is
        // swallowed by the catch, the loop ends, and the method throws BootstrapMethodError
        // instead.
        for (boolean $done = false; !$done;)
            try {
                $done = true;
                MethodHandle mh;
                int va, vb, vc, vd;
                va = vb = vc = vd = 0;
                int key[] = new int[4];
                char k[];
                {
                    // The first pass treats info as a char[]; if that cast throws, the catch
                    // records it and the second pass converts info as a String. A null info passes
                    // the cast, and the later k[1] read fails into BootstrapMethodError.
                    boolean done = false;
                    Exception e = null;
                    BLOCK:
                    for (;;) {
                        try {
                            if (!done) {
                                done = true;
                                k = (char[]) info;
                                break BLOCK;
                            }
                            k = ((String) info).toCharArray();
                            break BLOCK;
                        } catch (Exception ex) {
                            e = ex;
                        }
                    }
                }
                // Packs the first eight chars into four 32-bit key words, odd index as the high
                // half. For example k[0]=0x0001 and k[1]=0x0002 give key[0]=0x00020001. info needs
                // at least eight chars, or the index fails into BootstrapMethodError.
                key[0] = k[1] << 16 | k[0];
                key[1] = k[3] << 16 | k[2];
                key[2] = k[5] << 16 | k[4];
                key[3] = k[7] << 16 | k[6];
                char[] ch;
                {
                    boolean done = false;
                    Exception e = null;
                    BLOCK:
                    for (;;) {
                        try {
                            if (!done) {
                                done = true;
                                // When pool is a char[], ch is that same array, so the XOR loop
                                // below rewrites the caller's array in place; toCharArray on a
                                // String gives a fresh copy.
                                ch = (char[]) pool;
                                break BLOCK;
                            }
                            ch = ((String) pool).toCharArray();
                            break BLOCK;
                        } catch (Exception ex) {
                            e = ex;
                        }
                    }
                }
                // At the start of every 8-char block, 48 rounds mix the pairs va/vb and vc/vd with
                // the key words. The state carries over from block to block and is never reset, so
                // each char depends on its position in the whole pool.
                for (int j = 0, len = ch.length; j < len; j++) {
                    if (j % 8 == 0) {
                        for (int i = 0; i <= 47; i++) {
                            vb += va + ((va << 6) ^ (va >> 8)) + (key[i % 4] + i);
                            va += vb + ((vb << 6) ^ (vb >> 8)) + (key[i % 4] + i);

                            vd += vc + ((vc << 6) ^ (vc >> 8)) + (key[i % 4] + i);
                            vc += vd + ((vd << 6) ^ (vd >> 8)) + (key[i % 4] + i);
                        }
                    }
                    // Slots 0 to 3 and 4 to 7 use the same words: the high 16 bits of va and vc
                    // and the low 16 bits of vb and vd. Casting to char keeps the low 16 bits, so
                    // the sign from >> has no effect.
                    switch (j % 8) {
                        case 0:
                            ch[j] ^= (char) (va >> 16);
                            break;
                        case 1:
                            ch[j] ^= (char) vb;
                            break;
                        case 2:
                            ch[j] ^= (char) (vc >> 16);
                            break;
                        case 3:
                            ch[j] ^= (char) vd;
                            break;
                        case 4:
                            ch[j] ^= (char) (va >> 16);
                            break;
                        case 5:
                            ch[j] ^= (char) vb;
                            break;
                        case 6:
                            ch[j] ^= (char) (vc >> 16);
                            break;
                        case 7:
                            ch[j] ^= (char) vd;
                            break;
                    }
                }
                // Decoded layout: ch[0] selects the lookup kind, ch[1] is the class-name length n,
                // the name fills 2..n+1, ch[n+2] is the member-name length m, the name fills n+3
                // onward, and the descriptor runs to the end. With n=5 and m=3, the class is at
                // 2..6, m is at 7, the name at 8..10, and the descriptor starts at 11.
                Class<?> klass = Class.forName(new String(ch, 2, ch[1]));
                // Only 0xB8 selects a static lookup; any other value is looked up as a virtual
                // method on klass.
                switch (ch[0]) {
                    case 0xB8:
                        mh = ((MethodHandles.Lookup) lookup).findStatic(klass,
                                new String(ch, ch[1] + 3,
                                        ch[ch[1] + 2]), MethodType.fromMethodDescriptorString(new String(ch,
                                        ch[1] + ch[ch[1] + 2] + 3,
                                        ch.length - (ch[1] + ch[ch[1] + 2] + 3)),
                                        Generator.class.getClassLoader()));
                        break;
                    default:
                        mh = ((MethodHandles.Lookup) lookup).findVirtual(klass,
                                new String(ch, ch[1] + 3, ch[ch[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(ch,
                                        ch[1] + ch[ch[1] + 2] + 3,
                                        ch.length - (ch[1] + ch[ch[1] + 2] + 3)),
                                        Generator.class.getClassLoader()));
                }
                // Adapts the handle to the type requested for the site. A type that cannot be
                // converted throws, and the catch turns that into BootstrapMethodError.
                mh = mh.asType((MethodType) type);
                // A ConstantCallSite never changes its target, so each cached site keeps the
                // handle chosen here.
                return new ConstantCallSite(mh);
            } catch (Exception ex) {
            }
        throw new BootstrapMethodError();
    }

    private static boolean matches(Object arg0, Object arg1) {
        {
            Linked l;
            {
                // Threads that race here may each link a site. store keeps only the first entry
                // written, and every thread then uses that one.
                if ((l = Linked.cells.get(0)) == null) {
                    try {
                        l = Linked.store(0,
                                Linked.link(bootstrapHandle(), MethodHandles.lookup(),
                                        "",
                                        matchType(),
                                        ""), null);
                    } catch (java.lang.LinkageError $t) {
                        // The error is cached too, so each later call rethrows the same
                        // LinkageError through get without linking again.
                        l = Linked.store(0, null, $t);
                    }
                }
            }
            try {
                // invokeExact needs the exact type (Object,Object)boolean, which is why matchType
                // is passed to link and the result is cast to boolean. link has already checked
                // that the target's type equals matchType.
                return (boolean) ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact(arg0, arg1);
            } catch (java.lang.Throwable $t) {
                // pass rethrows any Throwable, checked ones included, unchanged and unwrapped; the
                // throw statement exists only to satisfy the compiler.
                throw Linked.<RuntimeException>pass($t);
            }
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        {
            Linked l;
            {
                // Slot 1 holds the bootstrap handle itself, shared by all three linked sites.
                if ((l = Linked.cells.get(1)) == null) {
                    try {
                        l = Linked.store(1,
                                MethodHandles.lookup().findStatic(Generator.class,
                                        "",
                                        Generator.bootstrapType()), null);
                    } catch (java.lang.ReflectiveOperationException $t) {
                        // A failed reflective lookup is turned into the matching LinkageError, so
                        // it is cached and rethrown like any other link failure.
                        l = Linked.store(1, null, Linked.failure($t));
                    } catch (java.lang.LinkageError $t) {
                        l = Linked.store(1, null, $t);
                    }
                }
            }
            return (MethodHandle) l.get();
        }
    }

    /**
     * The four Object parameters match what link passes: lookup, name, site type and pool.
     */
    private static MethodType bootstrapType() {
        {
            return MethodType.methodType(Object.class,
                    new Class<?>[]{Object.class,
                            Object.class, Object.class,
                            Object.class});
        }
    }

    private static MethodType matchType() {
        {
            return MethodType.methodType(boolean.class,
                    new Class<?>[]{Object.class,
                            Object.class});
        }
    }

    private static void emit(Object arg0, Object arg1) {
        {
            Linked l;
            {
                // Slot 2 belongs to emit. The same lazy link-and-cache steps as in matches apply
                // here.
                if ((l = Linked.cells.get(2)) == null) {
                    try {
                        l = Linked.store(2,
                                Linked.link(bootstrapHandle(), MethodHandles.lookup(),
                                        "",
                                        emitType(),
                                        ""), null);
                    } catch (java.lang.LinkageError $t) {
                        l = Linked.store(2, null, $t);
                    }
                }
            }
            try {
                ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact(arg0, arg1);
            } catch (java.lang.Throwable $t) {
                throw Linked.<RuntimeException>pass($t);
            }
            return;
        }
    }

    private static MethodType emitType() {
        {
            return MethodType.methodType(void.class,
                    new Class<?>[]{Object.class,
                            Object.class});
        }
    }

    private static String format(Object arg0, Object[] arg1) {
        {
            Linked l;
            {
                // Slot 3 belongs to format. Slots 0 to 3 fill all of cells, so a new linked site
                // needs a larger array.
                if ((l = Linked.cells.get(3)) == null) {
                    try {
                        l = Linked.store(3,
                                Linked.link(bootstrapHandle(), MethodHandles.lookup(),
                                        "",
                                        formatType(),
                                        ""), null);
                    } catch (java.lang.LinkageError $t) {
                        l = Linked.store(3, null, $t);
                    }
                }
            }
            try {
                return (String) ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact(arg0, arg1);
            } catch (java.lang.Throwable $t) {
                throw Linked.<RuntimeException>pass($t);
            }
        }
    }

    private static MethodType formatType() {
        {
            return MethodType.methodType(String.class,
                    new Class<?>[]{Object.class,
                            Object[].class});
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linked {

        /**
         * Each slot holds null until it is first linked, then a single Linked entry that is never
         * replaced.
         */
        static final AtomicReferenceArray<Linked> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linked(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot. The method returns whatever the slot then
         * holds, which may be another thread's entry rather than this one.
         */
        static Generator.Linked store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Generator.Linked(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
         * requested type in arguments[2]. Errors pass through as they are; any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
         * result to the Class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise the more specific
         * error replaces IncompatibleClassChangeError; at most one of the three checks can match,
         * since the exception types are disjoint.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            // Keeps the original cause when there is one, and otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so the compiler sees no checked
         * exception while the JVM throws the original object.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
