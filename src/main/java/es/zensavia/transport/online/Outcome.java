/*
 * Describes the result of an operation as either success (code 0, no failure) or a failure
 * carrying an IllegalStateException whose text joins the code and the message. The constructors
 * reach helper calls only through the link* methods. Each helper resolves its target once on first
 * use: linkHandle finds bootstrap, Linkage.site runs it to get a CallSite, and Linkage.keep caches
 * the result in a fixed slot of Linkage.cells. Later calls reuse that slot, so a link error found
 * once is thrown again on every later call.
 */
package es.zensavia.transport.online;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Resultado de una operación: o bien un fallo con su código y mensaje, o bien el estado de éxito
 * (ausencia de fallo, {@link #failed()} devuelve {@code false}).
 */
public final class Outcome {

    private final Exception failure; // null en el estado de éxito
    /**
     * Not final because the int constructor swaps a null message for the value of a$b.b before
     * returning.
     */
    private String message;

    /**
     * Turns the textual code into an int through the call cached in slot 0, then delegates, so a
     * code that maps to 0 gives the success state.
     */
    public Outcome(final String code, final String message) {
        this(linkCode(code), message);
    }

    public Outcome(final int code, final String message) {
        this.message = message;
        if (code == 0) {
            this.failure = null;
            if (this.message == null) {
                this.message = a$b.b("");
            }
        } else {
            // The default only fills the field; the failure text below is built from the raw
            // parameter, not from this.message.
            if (this.message == null) {
                this.message = a$b.b("");
            }
            // Text is built in call order: the int code, then the a$b.b value, then the message,
            // and finally converted to a String by linkText.
            this.failure = new IllegalStateException(
                    linkText(linkAppendA(linkAppendB(linkAppendInt(new StringBuilder(), code), a$b.b("")), message)));
        }
    }

    /** {@code true} si hay un fallo registrado. */
    public boolean failed() {
        return failure != null;
    }

    /** Mensaje del fallo o descripción del estado. Nunca {@code null}. */
    public String message() {
        return message;
    }

    /** Resuelve el destino de cada llamada enlazada a partir de un descriptor cifrado. */
    private static Object bootstrap(final Object requester, final Object method, final Object invocation,
            final Object profile) {
        // Resolves a method handle from two descriptors: method supplies the key (its first eight
        // chars), and profile holds the encoded class, name and type that are decoded here.
        char[] characters = null;
        int threads = 0;
        Exception failure = null;
        while (threads == 0) {
            MethodHandle target = null;
            try {
                // Set before any work so that an exception, after continue, fails the while test;
                // the loop therefore runs at most once and any failure ends in
                // BootstrapMethodError.
                threads = 2;
                int skeleton = 0, grease = 0, yard = 0, boxes = 0;
                final int[] keys = new int[4];
                int blossom = 0;
                Exception warning = null;
                // Accepts method as either char[] or String: the first pass tries the cast, and
                // after a ClassCastException blossom is already 2, so the second pass uses
                // toCharArray.
                for (;;) {
                    if (blossom != 0) {
                        final Exception caught = warning;
                        characters = ((String) method).toCharArray();
                        break;
                    }
                    try {
                        blossom = 2;
                        characters = (char[]) method;
                        break;
                    } catch (final Exception caught) {
                        warning = caught;
                    }
                }
                // Packs chars pairwise into four ints, the lower-index char in the low 16 bits; a
                // method shorter than eight chars throws here and ends in BootstrapMethodError.
                keys[0] = ((characters[1]) << 16) | characters[0];
                keys[1] = ((characters[3]) << 16) | characters[2];
                keys[2] = ((characters[5]) << 16) | characters[4];
                keys[3] = ((characters[7]) << 16) | characters[6];
                int queues = 0;
                Exception alert = null;
                // Same char[]-or-String handling for profile; a char[] is then decoded in place,
                // while a String yields a fresh array.
                for (;;) {
                    if (queues != 0) {
                        final Exception caught = alert;
                        characters = ((String) profile).toCharArray();
                        break;
                    }
                    try {
                        queues += 2;
                        characters = (char[]) profile;
                        break;
                    } catch (final Exception caught) {
                        alert = caught;
                    }
                }
                // Descifra el descriptor: clase, nombre del método y tipo
                {
                    final int total = characters.length;
                    int cellHeight = 0;
                    while (cellHeight < total) {
                        // At every eighth position the four states are mixed for 48 rounds, so
                        // indexes 0, 8, 16 each start a new block of eight keyed chars.
                        if (cellHeight % 8 == 0) {
                            for (int cycle = 0; cycle <= 47; cycle++) {
                                grease += skeleton + ((skeleton << 6) ^ (skeleton >> 8)) + ((keys[cycle % 4]) + cycle);
                                skeleton += grease + ((grease << 6) ^ (grease >> 8)) + ((keys[cycle % 4]) + cycle);
                                boxes += yard + ((yard << 6) ^ (yard >> 8)) + ((keys[cycle % 4]) + cycle);
                                yard += boxes + ((boxes << 6) ^ (boxes >> 8)) + ((keys[cycle % 4]) + cycle);
                            }
                        }
                        // The position within the block picks the state; compound XOR on a char
                        // keeps only the low 16 bits, so for example index 10 (10 & 7 = 2) takes
                        // the upper half of yard, and index 11 the low half of boxes.
                        switch (cellHeight & 7) {
                            case 0:
                                characters[cellHeight] ^= (skeleton >> 16);
                                break;
                            case 1:
                                characters[cellHeight] ^= grease;
                                break;
                            case 2:
                                characters[cellHeight] ^= (yard >> 16);
                                break;
                            case 3:
                                characters[cellHeight] ^= boxes;
                                break;
                            case 4:
                                characters[cellHeight] ^= (skeleton >> 16);
                                break;
                            case 5:
                                characters[cellHeight] ^= grease;
                                break;
                            case 6:
                                characters[cellHeight] ^= (yard >> 16);
                                break;
                            case 7:
                                characters[cellHeight] ^= boxes;
                                break;
                            default: break;
                        }
                        cellHeight++;
                    }
                }
                // Decoded layout: [0] call kind, [1] class-name length n, class name from index 2;
                // [n+2] method-name length m, name from n+3, and the type descriptor from n+m+3 to
                // the end (n=5, m=3 gives class 2..6, length at 7, name 8..10, descriptor from
                // 11).
                Class<?> parcel = Class.forName(new String(characters, 2, characters[1]));
                // A kind of 184 selects a static lookup; every other value is treated as an
                // instance method on the resolved class.
                switch (characters[0]) {
                    case 184:
                        target = ((MethodHandles.Lookup) requester).findStatic(parcel,
                                new String(characters, characters[1] + 2 + 1, characters[characters[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(characters, characters[1] + characters[characters[1] + 2] + 3,
                                                characters.length - (characters[1] + characters[characters[1] + 2] + 3)),
                                        Outcome.class.getClassLoader()));
                        break;
                    default:
                        target = ((MethodHandles.Lookup) requester).findVirtual(parcel,
                                new String(characters, characters[1] + 3, characters[characters[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(characters, characters[1] + characters[characters[1] + 2] + 3,
                                                characters.length - (characters[1] + characters[characters[1] + 2] + 3)),
                                        Outcome.class.getClassLoader()));
                        break;
                }
                // Adapts the found handle to the call-site type given as invocation, so the
                // returned ConstantCallSite matches what Linkage.site checks.
                target = target.asType((MethodType) invocation);
            } catch (Exception bug) {
                failure = bug;
                continue;
            }
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0 holds the CallSite; invokeExact needs exactly (Object)int, so the parameter must stay
     * Object and the result cast int, or the call throws WrongMethodTypeException.
     */
    private static int linkCode(final Object key) {
        Linkage call = Linkage.cells.get(0);
        if (call == null) {
            try {
                call = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", codeType(), ""), null);
            } catch (LinkageError bad) {
                call = Linkage.keep(0, null, bad);
            }
        }
        try {
            // Any Throwable from the target is rethrown unchanged through Linkage.pass rather than
            // wrapped.
            return (int) ((CallSite) call.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle itself; a reflective failure is turned into the matching
     * LinkageError and cached, so each later link attempt rethrows it.
     */
    private static MethodHandle linkHandle() {
        Linkage call = Linkage.cells.get(1);
        if (call == null) {
            try {
                call = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Outcome.class,
                                "", handleType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                call = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError bad) {
                call = Linkage.keep(1, null, bad);
            }
        }
        return (MethodHandle) call.get();
    }

    private static MethodType handleType() {
        return MethodType.methodType(Object.class, new Class<?>[] { Object.class,
                Object.class, Object.class, Object.class });
    }

    private static MethodType codeType() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 2; returns the String produced from the builder by the linked target, with the exact
     * type (Object)String.
     */
    private static String linkText(final Object generator) {
        Linkage call = Linkage.cells.get(2);
        if (call == null) {
            try {
                call = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", textType(), ""), null);
            } catch (LinkageError bad) {
                call = Linkage.keep(2, null, bad);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(generator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 3 and slot 4 (linkAppendB) share appendType but are resolved and cached separately,
     * each by its own bootstrap run.
     */
    private static StringBuilder linkAppendA(final Object parts, final Object message) {
        Linkage call = Linkage.cells.get(3);
        if (call == null) {
            try {
                call = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", appendType(), ""), null);
            } catch (LinkageError bad) {
                call = Linkage.keep(3, null, bad);
            }
        }
        try {
            return (StringBuilder) ((CallSite) call.get()).getTarget().invokeExact(parts, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
    }

    private static StringBuilder linkAppendB(final Object bag, final Object value) {
        Linkage call = Linkage.cells.get(4);
        if (call == null) {
            try {
                call = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", appendType(), ""), null);
            } catch (LinkageError bad) {
                call = Linkage.keep(4, null, bad);
            }
        }
        try {
            return (StringBuilder) ((CallSite) call.get()).getTarget().invokeExact(bag, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5; the int parameter keeps the exact (Object,int)StringBuilder type that invokeExact
     * requires.
     */
    private static StringBuilder linkAppendInt(final Object buffer, final int code) {
        Linkage call = Linkage.cells.get(5);
        if (call == null) {
            try {
                call = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", appendIntType(), ""), null);
            } catch (LinkageError bad) {
                call = Linkage.keep(5, null, bad);
            }
        }
        try {
            return (StringBuilder) ((CallSite) call.get()).getTarget().invokeExact(buffer, code);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendIntType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, int.class });
    }

    /** Resultado de enlazar una llamada {@code invokedynamic}: el valor o el {@link LinkageError}. */
    private static final class Linkage {

        /**
         * Six slots, indexed 0 to 5 by the link helpers; an empty slot means the call has not been
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /** Instala atómicamente el enlace y devuelve el ganador. */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // Only the first thread to store wins; a losing thread discards its own entry and gets
            // the stored one, so every caller of a slot sees the same CallSite or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on each call instead of relinking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs bootstrap with args laid out as (lookup, name, type, extra), so args[2] is the
         * expected MethodType.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested type, which keeps
                // the later invokeExact casts valid.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, then passes its
         * result through identity of the class in args[2], which fails if the value does not fit
         * that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Prefers an existing LinkageError cause; otherwise maps the reflective exception to the
         * nearest LinkageError, IncompatibleClassChangeError by default.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest available cause so the original reflective failure stays visible.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
