/*
 * Orders two e instances by the value each returns from e(), placing nulls before non-nulls and
 * treating two nulls as equal. Non-null pairs are handed to a comparison target bound at run time.
 * invokeCompare links that target once by fetching a bootstrap handle, invoking it for a constant
 * call site and caching the site or its failure in a two-slot atomic array. The bootstrap vs
 * decodes a char sequence with a key-seeded stream, then extracts an owner class, method name and
 * descriptor to resolve a static or virtual handle shaped to the requested type.
 */
package es.zensavia.http;

import es.zensavia.transport.h.e;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Being a raw Comparator, it receives Object arguments and casts them to e; other types raise
 * ClassCastException in compare.
 */
final class ClientDocumentServletClosure2 implements Comparator {

    ClientDocumentServletClosure2(ClientDocumentServlet clientDocumentServlet) {
    }

    @Override
    public final int compare(Object left, Object right) {
        e first = (e) left;
        e second = (e) right;
        // Nulls are settled here before linking is touched: two nulls return 0, (null, x) returns
        // -1 and (x, null) returns 1.
        if (first.e() == null && second.e() == null) {
            return 0;
        }
        if (first.e() == null && second.e() != null) {
            return -1;
        }
        if (first.e() != null && second.e() == null) {
            return 1;
        }
        // Only non-null pairs reach the linked target, and its int is returned as the result.
        return invokeCompare(first.e(), second.e());
    }

    // Decodes the owner class, method name and descriptor from the encoded data and binds the call site.
    private static Object vs(Object lookup, Object key, Object type, Object encoded) {
        // attempted is set before any work, so the loop never repeats; a caught exception's
        // continue exits it and reaches the cause-less BootstrapMethodError.
        boolean attempted = false;
        while (!attempted) {
            MethodHandle handle;
            try {
                attempted = true;
                int stateA = 0;
                int stateB = 0;
                int stateC = 0;
                int stateD = 0;
                int[] keyWords = new int[4];
                char[] keyChars;
                // Accepts the key as char[] or String, copying a String's chars when the cast
                // fails; fewer than eight chars makes the packing below throw.
                try {
                    keyChars = (char[]) key;
                } catch (Exception e) {
                    keyChars = ((String) key).toCharArray();
                }
                // Two chars form each word, higher index on top; for example chars 0x41 and 0x42
                // pack to 0x00420041.
                keyWords[0] = keyChars[1] << 16 | keyChars[0];
                keyWords[1] = keyChars[3] << 16 | keyChars[2];
                keyWords[2] = keyChars[5] << 16 | keyChars[4];
                keyWords[3] = keyChars[7] << 16 | keyChars[6];
                char[] chars;
                // A char[] is decoded in place, so the caller's array changes; a String yields a
                // fresh copy.
                try {
                    chars = (char[]) encoded;
                } catch (Exception e) {
                    chars = ((String) encoded).toCharArray();
                }
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // The state advances by 48 rounds at indices 0, 8, 16 and so on, giving each
                    // block of eight chars its own snapshot. Starting from zero state, the stream
                    // depends only on the key and position.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            stateB += stateA + ((stateA << 6) ^ (stateA >> 8)) + (keyWords[round % 4] + round);
                            stateA += stateB + ((stateB << 6) ^ (stateB >> 8)) + (keyWords[round % 4] + round);
                            stateD += stateC + ((stateC << 6) ^ (stateC >> 8)) + (keyWords[round % 4] + round);
                            stateC += stateD + ((stateD << 6) ^ (stateD >> 8)) + (keyWords[round % 4] + round);
                        }
                    }
                    // Positions 0, 2, 4 and 6 take the upper halves of stateA or stateC; positions
                    // 1, 3, 5 and 7 take the low halves of stateB or stateD, as the char cast
                    // truncates to 16 bits. XOR with the same stream undoes itself.
                    switch (index % 8) {
                        case 0:
                            chars[index] = (char) ((stateA >> 16) ^ chars[index]);
                            break;
                        case 1:
                            chars[index] = (char) (stateB ^ chars[index]);
                            break;
                        case 2:
                            chars[index] = (char) ((stateC >> 16) ^ chars[index]);
                            break;
                        case 3:
                            chars[index] = (char) (stateD ^ chars[index]);
                            break;
                        case 4:
                            chars[index] = (char) ((stateA >> 16) ^ chars[index]);
                            break;
                        case 5:
                            chars[index] = (char) (stateB ^ chars[index]);
                            break;
                        case 6:
                            chars[index] = (char) ((stateC >> 16) ^ chars[index]);
                            break;
                        case 7:
                            chars[index] = (char) (stateD ^ chars[index]);
                            break;
                        default:
                            break;
                    }
                }
                // After decoding, chars[0] is a tag, chars[1] is class name length n (name at
                // 2..n+1), chars[n+2] is method name length m (name at n+3..n+m+2), and the rest
                // is the descriptor. For n = 4 and m = 6 the descriptor begins at index 13.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle target;
                // One tag value selects findStatic; all others select findVirtual, where the
                // receiver becomes the handle's first parameter.
                switch (chars[0]) {
                    case '\u00b8':
                        target = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ClientDocumentServletClosure2.class.getClassLoader()));
                        break;
                    default:
                        target = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ClientDocumentServletClosure2.class.getClassLoader()));
                        break;
                }
                // asType fits the handle to the requested type with boxing or casts; an unfit
                // shape throws and becomes BootstrapMethodError.
                handle = target.asType((MethodType) type);
            } catch (Exception e) {
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    private static int invokeCompare(Object obj, Object obj2) {
        // Slot 0 keeps the call site or the error from creating it, so later compares reuse it and
        // a failure repeats without another linking attempt.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // site insists on a CallSite whose target type equals compareType(), which keeps
                // the invokeExact below valid.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", compareType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // The exact (Object, Object)int shape is required by invokeExact; anything the target
            // throws escapes unchanged via pass.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 keeps the bootstrap handle, or a LinkageError that failure derives from a
        // reflective exception.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ClientDocumentServletClosure2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Object result and four Object parameters, lining up with vs's lookup, key, type and
        // encoded arguments.
        Class cls = Object.class;
        return MethodType.methodType(cls, new Class[]{cls, cls, cls, cls});
    }

    /**
     * int result over two Object parameters, the shape compare's invokeExact call uses.
     */
    private static MethodType compareType() {
        Class cls = Object.class;
        return MethodType.methodType(Integer.TYPE, new Class[]{cls, cls});
    }

    /**
     * Each instance carries a linked value or the LinkageError that stopped linking; once a slot
     * is filled it is never overwritten.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value offered for a slot is stored; racing threads get the winner's
            // entry back, so all share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Errors propagate as they are, while any other throwable becomes the cause of a
                // new BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take two or more parameters, the first a Lookup; its return value is
         * cast through an identity handle for the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is reused. Otherwise the type decides:
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and the rest to
            // IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Erasure removes the cast to T, so checked throwables escape as they are; returning
         * RuntimeException lets call sites use throw so the compiler treats the path as ending.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
