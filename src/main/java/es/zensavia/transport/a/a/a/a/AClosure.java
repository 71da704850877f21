/*
 * Builds a table that maps seven constants of k to the case numbers 1 to 7, filled once in the
 * static initializer. The array length and each constant's slot come from calls linked at run
 * time. Each helper method creates its call site on first use through the bootstrap method, caches
 * it in its own slot of Linkage.cells, and then invokes the site's target. The bootstrap method
 * turns a key and encoded character data into an owner class, a member name and a descriptor, and
 * binds a constant call site to the static or virtual method found there. A failed link is cached
 * too, so every later call through that slot rethrows the same LinkageError.
 */
package es.zensavia.transport.a.a.a.a;

import es.zensavia.transport.k;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class AClosure {

    /**
     * The length comes from the array that getValues returns, so every index produced by the
     * indexOf helpers must fall below it; entries never assigned keep the default 0.
     */
    static final int[] map = new int[((k[]) getValues()).length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError from resolving one field of k
        // skips only that entry and the remaining assignments still run.
        try {
            map[indexOf1(k.aH)] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf2(k.aE)] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf3(k.d)] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf4(k.f)] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf5(k.aU)] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf6(k.r)] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[indexOf7(k.o)] = 7;
        } catch (NoSuchFieldError e) {}
    }

    // Decodes the owner class, method name and descriptor from the encoded data
    // and links a constant call site to the resolved method.
    private static Object bootstrap(Object lookup, Object keyText, Object type, Object encoded) {
        // Any exception from decoding, class loading or lookup becomes a BootstrapMethodError with
        // no cause attached.
        try {
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int[] key = new int[4];
            char[] keyChars;
            // Both the key and the data may arrive as char[] or String; when the cast fails, the
            // ClassCastException sends a String through toCharArray. A char[] argument is decoded
            // in place.
            try {
                keyChars = (char[]) keyText;
            } catch (Exception notChars) {
                keyChars = ((String) keyText).toCharArray();
            }
            // The first eight key chars are packed in pairs into four ints, with the odd-indexed
            // char in the high half, so 'a','b' gives 0x00620061 for key[0]; a key shorter than
            // eight chars throws and ends in BootstrapMethodError.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] data;
            try {
                data = (char[]) encoded;
            } catch (Exception notChars) {
                data = ((String) encoded).toCharArray();
            }
            // At the start of every block of eight chars, the four running states are mixed with
            // the key for 48 rounds, so each block depends on all earlier ones; because the states
            // start at zero, the same key and data always decode to the same output.
            for (int index = 0, length = data.length; index < length; index++) {
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        second += first + (first << 6 ^ first >> 8) + (key[round % 4] + round);
                        first += second + (second << 6 ^ second >> 8) + (key[round % 4] + round);
                        fourth += third + (third << 6 ^ third >> 8) + (key[round % 4] + round);
                        third += fourth + (fourth << 6 ^ fourth >> 8) + (key[round % 4] + round);
                    }
                }
                // Positions 0 and 2 use the upper 16 bits of first and third, positions 1 and 3
                // use the lower bits of second and fourth, and positions 4 to 7 repeat that
                // pattern with the same states; the char cast keeps only the low 16 bits.
                switch (index % 8) {
                    case 0:
                        data[index] = (char) (first >> 16 ^ data[index]);
                        break;
                    case 1:
                        data[index] = (char) (second ^ data[index]);
                        break;
                    case 2:
                        data[index] = (char) (third >> 16 ^ data[index]);
                        break;
                    case 3:
                        data[index] = (char) (fourth ^ data[index]);
                        break;
                    case 4:
                        data[index] = (char) (first >> 16 ^ data[index]);
                        break;
                    case 5:
                        data[index] = (char) (second ^ data[index]);
                        break;
                    case 6:
                        data[index] = (char) (third >> 16 ^ data[index]);
                        break;
                    case 7:
                        data[index] = (char) (fourth ^ data[index]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: char 0 picks the lookup kind, char 1 is the owner name length n, the
            // owner name follows from char 2, char n+2 is the member name length m, the name
            // starts at n+3, and the descriptor fills the rest; with n = 5 and m = 3, the name
            // starts at 8 and the descriptor at 11.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle handle;
            switch (data[0]) {
                case '\u00b8':
                    handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, (data.length - (data[1] + data[data[1] + 2] + 3))), AClosure.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, (data.length - (data[1] + data[data[1] + 2] + 3))), AClosure.class.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the call site's type, so the caller's invokeExact with
            // exactly that type matches; the ConstantCallSite fixes the target permanently.
            handle = handle.asType((MethodType) type);
            return new ConstantCallSite(handle);
        } catch (Exception failure) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Links a no-argument call site returning Object through cell 0 on first use; the field
     * initializer casts the result to k[] and uses only its length.
     */
    private static Object getValues() {
        Object local = Linkage.cells.get(0);
        // Two threads may both link here; keep stores only the first Linkage, and both read that
        // one back, so all callers share one call site or one cached error.
        if (local == null)
            try {
                local = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(0, null, error);
            }
        Object callsite = local;
        try {
            // invokeExact needs the call shape ()Object to match the target type exactly, which
            // Linkage.site checked; pass rethrows any Throwable unchanged, including checked ones.
            return (Object) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap itself; failure turns a reflective exception into the
     * matching LinkageError, which get then throws on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Object local = Linkage.cells.get(1);
        if (local == null)
            try {
                local = Linkage.keep(1, MethodHandles.lookup().findStatic(AClosure.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException x) {
                local = Linkage.keep(1, null, Linkage.failure(x));
            } catch (LinkageError error) {
                local = Linkage.keep(1, null, error);
            }
        return (MethodHandle) ((Linkage) local).get();
    }

    /**
     * Matches bootstrap's four Object parameters and Object result, since findStatic needs the
     * exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argTypes = new Class<?>[] { Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType noArgsType() {
        Class<?>[] argTypes = new Class<?>[] {};
        return MethodType.methodType(Object.class, argTypes);
    }

    /**
     * indexOf1 to indexOf7 have the same body but use cells 2 to 8, so each call site is linked
     * and cached once; each turns its argument into the int used as a map index.
     */
    private static int indexOf1(Object constant) {
        Object local = Linkage.cells.get(2);
        if (local == null)
            try {
                local = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(2, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Type (Object)int for the indexOf call sites; Linkage.site rejects a call site whose target
     * type differs from this.
     */
    private static MethodType objectToIntType() {
        Class<?>[] argTypes = new Class<?>[] { Object.class };
        return MethodType.methodType(int.class, argTypes);
    }

    private static int indexOf2(Object constant) {
        Object local = Linkage.cells.get(3);
        if (local == null)
            try {
                local = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(3, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexOf3(Object constant) {
        Object local = Linkage.cells.get(4);
        if (local == null)
            try {
                local = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(4, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexOf4(Object constant) {
        Object local = Linkage.cells.get(5);
        if (local == null)
            try {
                local = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(5, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexOf5(Object constant) {
        Object local = Linkage.cells.get(6);
        if (local == null)
            try {
                local = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(6, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexOf6(Object constant) {
        Object local = Linkage.cells.get(7);
        if (local == null)
            try {
                local = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(7, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8 is the last of the nine cells; another call site would need a larger cells array.
     */
    private static int indexOf7(Object constant) {
        Object local = Linkage.cells.get(8);
        if (local == null)
            try {
                local = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                local = Linkage.keep(8, null, error);
            }
        Object callsite = local;
        try {
            return (int) ((CallSite) ((Linkage) callsite).get()).getTarget().invokeExact(constant);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; cells has nine
     * slots, indexes 0 to 8, one for each call site or handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<Object>(9);
        final Object value;
        final java.lang.LinkageError error;

        Linkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, java.lang.LinkageError error) {
            // compareAndSet from null means the first stored Linkage wins and is never replaced; a
            // caller that loses the race has its object dropped and gets the winner back.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return (Linkage) cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls bootstrap with (lookup, name, type, data), so args[2] must be the expected
         * MethodType; a result that is not a CallSite, or whose target type differs, is rejected.
         * Errors pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is Lookup, and converts its
         * result to the class in args[2] through an identity handle, which throws if the value
         * does not fit that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or to
         * IncompatibleClassChangeError for any other kind, with its cause, or the exception
         * itself, attached.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException x) {
            if (x.getCause() instanceof java.lang.LinkageError)
                return (java.lang.LinkageError) x.getCause();

            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                error = new java.lang.IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                error = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(x.getMessage());
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
