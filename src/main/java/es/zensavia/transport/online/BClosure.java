/*
 * Links method calls at run time and caches each outcome. Every accessor builds a ConstantCallSite
 * once through the handle from bootstrapHandle, stores the site or its LinkageError in one slot of
 * Linkage.cells, and calls the site's target with invokeExact. bootstrap decodes a char sequence
 * with a keystream derived from an eight-char key. It then reads a class name, method name and
 * descriptor from the result and resolves them with findStatic or findVirtual. Class
 * initialisation calls loadKeys to size switchMap and then the indexOfN accessors to fill it, so
 * these links are made in that order when the class is first used.
 */
package es.zensavia.transport.online;

import es.zensavia.transport.k;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class BClosure {
    // Maps enum ordinals to switch case labels
    static final int[] switchMap = new int[((k[]) loadKeys()).length];

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError for one constant of k leaves
        // that entry at 0 and the remaining assignments still run. Labels 1 to 7 go to the indexes
        // the indexOfN call sites return.
        try {
            switchMap[indexOf1(k.d)] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf2(k.f)] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf3(k.o)] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf4(k.r)] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf5(k.aE)] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf6(k.aH)] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[indexOf7(k.aU)] = 7;
        } catch (NoSuchFieldError e) {}
    }

    // Decodes the encoded method reference and links it as a constant call site
    private static Object bootstrap(Object lookup, Object obfuscatedClass,
    Object resolvedType, Object encoded) {
        // Any exception here ends as a BootstrapMethodError with no cause attached, including a
        // key that is too short or length fields that point past the end. Errors are not caught.
        try {
            char[] keyChars;
            // Either argument may arrive as a char[] or a String, and a failed cast falls back to
            // toCharArray. A char[] is decoded in place, so the caller's array is changed.
            try {
                keyChars = (char[]) obfuscatedClass;
            } catch (Exception e) {
                keyChars = ((String) obfuscatedClass).toCharArray();
            }
            int[] key = new int[4];
            // Chars 0 to 7 form four 32-bit key words, with the odd char in the high half: chars
            // 0x0001 and 0x0002 give key[0] = 0x00020001. Fewer than eight chars throws, which
            // ends as BootstrapMethodError.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] s;
            try {
                s = (char[]) encoded;
            } catch (Exception e) {
                s = ((String) encoded).toCharArray();
            }
            // The four state words start at zero and carry over between blocks, so chars must be
            // decoded from index 0 in order. int overflow wraps as usual.
            int a = 0;
            int b = 0;
            int c = 0;
            int d = 0;
            for (int i = 0; i < s.length; i++) {
                // At the start of each eight-char block the state is mixed for 48 rounds, each
                // using key word rounds % 4 plus the round number, which gives fresh stream values
                // for that block.
                if (i % 8 == 0) {
                    for (int rounds = 0; rounds <= 47; rounds++) {
                        b += a + (a << 6 ^ a >> 8) + (key[rounds % 4] + rounds);
                        a += b + (b << 6 ^ b >> 8) + (key[rounds % 4] + rounds);
                        d += c + (c << 6 ^ c >> 8) + (key[rounds % 4] + rounds);
                        c += d + (d << 6 ^ d >> 8) + (key[rounds % 4] + rounds);
                    }
                }
                // Each char is XORed with the low 16 bits of one state word. a and c are shifted
                // right by 16 first, so positions 0, 2, 4 and 6 use their upper halves, while 1,
                // 3, 5 and 7 use the lower halves of b and d.
                switch (i % 8) {
                    case 0:  s[i] = (char) (s[i] ^ (a >> 16)); break;
                    case 1:  s[i] = (char) (s[i] ^ (b)); break;
                    case 2:  s[i] = (char) (s[i] ^ (c >> 16)); break;
                    case 3:  s[i] = (char) (s[i] ^ (d)); break;
                    case 4:  s[i] = (char) (s[i] ^ (a >> 16)); break;
                    case 5:  s[i] = (char) (s[i] ^ (b)); break;
                    case 6:  s[i] = (char) (s[i] ^ (c >> 16)); break;
                    case 7:  s[i] = (char) (s[i] ^ (d)); break;
                }
            }
            // In the decoded layout, s[0] is a kind code, s[1] the class name length and the class
            // name starts at index 2. A name length, the name and the descriptor follow, with the
            // descriptor running to the end. With s[1] = 5 and s[7] = 3, the class name is
            // s[2..6], the name is s[8..10] and the descriptor starts at 11.
            Class<?> resolved = Class.forName(new String(s, 2, s[1]));
            // Kind 184 resolves a static method, and any other value resolves a virtual one on the
            // decoded class.
            switch (s[0]) {
                case 184:
                    // asType adapts the found handle to the requested type. An incompatible type
                    // throws here and becomes a BootstrapMethodError.
                    return new ConstantCallSite(((MethodHandles.Lookup) lookup)
                    .findStatic(resolved,
                    new String(s, s[1] + 3, s[s[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(s, s[1]
                    + s[s[1] + 2] + 3, s.length
                    - (s[1] + s[s[1] + 2] + 3)),
                    BClosure.class.getClassLoader())).asType((MethodType) resolvedType));
                default:
                    return new ConstantCallSite(((MethodHandles.Lookup) lookup)
                    .findVirtual(resolved,
                    new String(s, s[1] + 3, s[s[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(s, s[1]
                    + s[s[1] + 2] + 3, s.length
                    - (s[1] + s[s[1] + 2] + 3)),
                    BClosure.class.getClassLoader())).asType((MethodType) resolvedType));
            }
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0 of Linkage.cells caches the linked site or the LinkageError from linking. Later calls
     * reuse that slot, so a failed link rethrows the same error every time.
     */
    private static Object loadKeys() {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type ()Object, which Linkage.site has already checked
            // against the target. That is why the result carries the Object cast.
            return (Object) ((CallSite) l.get()).getTarget().invokeExact();
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Slot 1 caches the handle that every site in this class is linked through: a static method of
     * BClosure with the signature from bootstrapType. Linkage.failure turns reflective failures
     * into LinkageErrors before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(BClosure.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType noArgsType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Slots 2 to 8 serve indexOf1 to indexOf7. Each has its own call site of type (Object)int,
     * linked once and then invoked with the given key.
     */
    private static int indexOf1(Object keys) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(2, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * This is the (Object)int type that each indexOfN site must match exactly for invokeExact to
     * succeed.
     */
    private static MethodType objectToIntType() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(int.class, ptypes);
    }

    private static int indexOf2(Object keys) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(3, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static int indexOf3(Object keys) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try {
                l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(4, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static int indexOf4(Object keys) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try {
                l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(5, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static int indexOf5(Object keys) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try {
                l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static int indexOf6(Object keys) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try {
                l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static int indexOf7(Object keys) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try {
                l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(8, null, e);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(keys);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Holds one link outcome, either a value or the LinkageError to rethrow. The nine cells match
     * slots 0 to 8 used above.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot. When threads race, the first stored
            // outcome wins and every caller returns that same one.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] must be the expected MethodType, and the returned site is rejected unless its
         * target type equals it exactly, since callers use invokeExact. Errors propagate
         * unchanged. Anything else, including the ClassCastException and WrongMethodTypeException
         * thrown here, is wrapped in a BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup. Its result is then
         * passed through identity on the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error subclass follows the
         * exception type, defaulting to IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        /**
         * The unchecked cast to T is erased, so any Throwable is rethrown unchanged without being
         * declared. The RuntimeException return type only lets callers write throw pass(t), and
         * nothing is ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
