/*
 * Fills a table that maps the ordinal of each of eight named constants of type k to a case number
 * from 1 to 8, and resolves every call it needs through lazily linked call sites. kindValues and
 * the ordinalOf methods each build a call site on first use by invoking the handle from
 * bootstrapHandle, then call that site's target. bootstrap turns an encoded target description
 * into a method handle by undoing a key-derived XOR stream and parsing the result. Linkage keeps
 * each linked site, or the error from linking it, in one of ten shared atomic slots, so every
 * later call reuses that first result.
 */
package es.zensavia.transport.a.a.a.a;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class EClosure {
    /**
     * Sized by the length of the array that kindValues returns, so each ordinal of k has a slot;
     * slots whose constant is missing keep the default 0.
     */
    static final int[] kindOrdinals = new int[((es.zensavia.transport.k[]) kindValues()).length];

    static {
        // A NoSuchFieldError from a constant absent at run time is swallowed, so its slot stays 0
        // and the remaining entries are still filled.
        try {
            kindOrdinals[ordinalOf1(es.zensavia.transport.k.aH)] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf2(es.zensavia.transport.k.aE)] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf3(es.zensavia.transport.k.d)] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf4(es.zensavia.transport.k.f)] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf5(es.zensavia.transport.k.r)] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf6(es.zensavia.transport.k.o)] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf7(es.zensavia.transport.k.aU)] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindOrdinals[ordinalOf8(es.zensavia.transport.k.aX)] = 8;
        } catch (NoSuchFieldError e) {
        }

    }

    // Decodes the encoded target with the key and links a constant call site to it.
    // Decoded layout: kind, owner length, owner, name length, name, method descriptor.
    private static Object bootstrap(Object lookup, Object key, Object type, Object encoded) {
        // Any Exception in decoding, parsing or lookup becomes a BootstrapMethodError with no
        // cause attached.
        MethodHandle handle;
        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int[] keyWords = new int[4];
            char[] keyChars;
            // A char[] is used directly; anything else fails the cast and is treated as a String,
            // whose toCharArray gives a separate copy.
            try {
                keyChars = (char[]) key;
            } catch (Exception notChars) {
                keyChars = ((String) key).toCharArray();
            }
            // Packs the first eight key chars into four ints, two per word with the higher-indexed
            // char in the top 16 bits; for example chars 0x61 and 0x62 give keyWords[0] =
            // 0x00620061. A key shorter than eight chars throws here, which surfaces as
            // BootstrapMethodError.
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                // Decoding writes into this array in place, so a char[] argument is overwritten,
                // while a String argument only changes its copy.
                chars = (char[]) encoded;
            } catch (Exception notChars) {
                chars = ((String) encoded).toCharArray();
            }
            int length = chars.length;
            int index = 0;
            while (index < length) {
                // At the start of each block of eight chars (index 0, 8, 16, ...) the four states
                // run 48 more mixing rounds, continuing from their earlier values, so every block
                // gets fresh stream values.
                if (index % 8 == 0) {
                    int round = 0;
                    while (round <= 47) {
                        // Each round feeds one state into its partner with shifts and a key word
                        // chosen by round % 4, so rounds 0, 4, 8 and so on all use keyWords[0].
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                        round++;
                    }
                }
                // Within a block, positions 0 and 4 take the high 16 bits of state0, 1 and 5 the
                // low 16 bits of state1, 2 and 6 the high bits of state2, and 3 and 7 the low bits
                // of state3, because the char cast keeps only the low 16 bits. For example, index
                // 9 uses state1 after the second mixing run.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (chars[index] ^ state0 >> 16);
                        break;
                    case 1:
                        chars[index] = (char) (chars[index] ^ state1);
                        break;
                    case 2:
                        chars[index] = (char) (chars[index] ^ state2 >> 16);
                        break;
                    case 3:
                        chars[index] = (char) (chars[index] ^ state3);
                        break;
                    case 4:
                        chars[index] = (char) (chars[index] ^ state0 >> 16);
                        break;
                    case 5:
                        chars[index] = (char) (chars[index] ^ state1);
                        break;
                    case 6:
                        chars[index] = (char) (chars[index] ^ state2 >> 16);
                        break;
                    case 7:
                        chars[index] = (char) (chars[index] ^ state3);
                        break;
                    default:
                        break;
                }
                index++;
            }
            // chars[1] is the owner name length; with a length of 5 the owner name occupies chars
            // 2 to 6 and the name length sits at chars[7].
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            // Continuing that example with a name length of 3, the name is chars 8 to 10 and the
            // descriptor runs from 11 to the end. Kind 184 resolves a static method and any other
            // kind a virtual one, with descriptor classes loaded through this class's loader.
            switch (chars[0]) {
                case 184:
                    target = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[(chars[1] + 2)]), MethodType.fromMethodDescriptorString(new String(chars, (chars[1] + chars[(chars[1] + 2)] + 3), chars.length - (chars[1] + chars[(chars[1] + 2)] + 3)), EClosure.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[(chars[1] + 2)]), MethodType.fromMethodDescriptorString(new String(chars, (chars[1] + chars[(chars[1] + 2)] + 3), chars.length - (chars[1] + chars[(chars[1] + 2)] + 3)), EClosure.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the type the call site asks for, so a mismatch fails here
            // instead of at the call.
            handle = target.asType((MethodType) type);
        } catch (Exception failure) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Uses slot 0; the site's target takes no arguments and returns the array of k constants that
     * sizes kindOrdinals.
     */
    private static Object kindValues() {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // If linking fails, the LinkageError is stored in the slot, so every later call
                // rethrows that same error instead of trying again.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, including checked ones, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1 to cache the handle that every call site in this class is linked with.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(EClosure.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be cached like linking errors.
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Four Object parameters, matching bootstrap: lookup, key, requested type and encoded text.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] { Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType noArgsType() {
        Class<?>[] params = new Class[0];
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Uses slot 2; the linked target takes one constant of k and returns its ordinal as an int,
     * which selects the kindOrdinals slot to fill.
     */
    private static int ordinalOf1(Object kind) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all eight ordinalOf methods; Linkage.site checks each site's target against
     * exactly this type.
     */
    private static MethodType kindType() {
        Class<?>[] params = new Class[] { Object.class };
        return MethodType.methodType((Class<?>) int.class, params);
    }

    /**
     * Same steps as ordinalOf1, using slot 3.
     */
    private static int ordinalOf2(Object kind) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 4.
     */
    private static int ordinalOf3(Object kind) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 5.
     */
    private static int ordinalOf4(Object kind) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 6.
     */
    private static int ordinalOf5(Object kind) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 7.
     */
    private static int ordinalOf6(Object kind) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 8.
     */
    private static int ordinalOf7(Object kind) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 9, the last of the ten slots in cells.
     */
    private static int ordinalOf8(Object kind) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(kind);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A slot entry holds either a value or a LinkageError; entries are never replaced once set.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Ten slots: 0 for kindValues, 1 for the bootstrap handle and 2 to 9 for ordinalOf1 to
         * ordinalOf8.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);

        Linkage(Object o, LinkageError e) {
            this.value = o;
            this.error = e;
        }

        /**
         * Stores the new entry only if the slot is still empty, then returns whatever the slot
         * holds, so threads racing to link the same site all end up with the first stored result.
         */
        static Linkage keep(int i, Object o, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(o, e));
            return cells.get(i);
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are passed to the bootstrap handle in order, and args[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle boot, Object... args) {
            Object site;
            try {
                site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, since the callers use
                // invokeExact against that type.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return site;
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // The handle must take at least two parameters, the first a Lookup; its result is
                // then passed through an identity handle of class args[2], which converts it to
                // that class.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError; otherwise picks a
         * LinkageError subtype from the exception class, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            // Sets the cause to the underlying cause when there is one, or else to the reflective
            // exception itself.
            error.initCause(roe.getCause() != null ? roe.getCause() : roe);
            return error;
        }

        /**
         * The cast to T is erased, so the throwable is rethrown as is; the RuntimeException return
         * type lets callers write throw pass(t) so the compiler sees the method end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw ((T) t);
        }
    }
}
