/*
 * Takes XML payloads given as bytes, reads a code and a function value from them, may rewrite that
 * function value based on other nodes, looks up an entry for the code in a shared store, and then
 * runs one of three store operations picked by a number computed from the function value. File
 * input is accepted and ignored. Each outside operation goes through a private static helper that
 * links a call site on first use and caches it, or the LinkageError from linking it, in one shared
 * atomic array with a fixed slot per helper. The store is built once in the constructor and reused
 * by every later call, and any processing failure is logged and rethrown as IllegalStateException.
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

/**
 * Implements m by handling byte payloads; every collaborator is reached through the linked helpers
 * below rather than through direct calls.
 */
public final class p implements m {

    /**
     * Messages are logged under the category of class h, not p.
     */
    private final static Logger LOG = LoggerFactory.getLogger(h.class);

    /**
     * Assigned once in the constructor; every call to a(byte[], String) reads and updates this
     * same store.
     */
    private es.zensavia.transport.m store;

    public p() {
        // getFactory() is evaluated first and its result handed to createTransport; if either call
        // site fails to link, the constructor throws, because Linkage.pass rethrows the error
        // unchanged.
        this.store = createTransport(getFactory());
        // Called for its effect only, since the returned builder is not kept; its call site is
        // linked once per class in slot 3, so later instances reuse the same target.
        createBuilder();
    }

    /**
     * Only the byte-array overload does any work; a file passed here is ignored.
     */
    @Override
    public final void a(File file, String fileName) {
        // do nothing
    }

    /**
     * Parses the bytes into a dom4j Document, reads the code and function texts, adjusts the
     * function text, finds the code's entry in the store and then applies the operation chosen by
     * the function text.
     */
    @Override
    public final void a(byte[] data, String fileName) {
        // The outer try also covers the IllegalStateException thrown for a missing entry, so that
        // one is caught below too, logged, and rethrown as a new IllegalStateException carrying
        // its message.
        try {
            LOG.debug(l$r.R(""), fileName);
            Document doc = es.zensavia.transport.util.k.a(data);
            // selectSingleNode gives null when nothing matches, so getText then throws
            // NullPointerException; the outer catch turns that into IllegalStateException, and
            // such a document never reaches the lookup.
            String code = doc.selectSingleNode(l$r.R("")).getText();
            LOG.debug(l$r.R(""), code);
            String func = doc.selectSingleNode(l$r.R("")).getText();
            LOG.debug(l$r.R(""), func);
            // func is replaced only when the predicate holds and the extra node is present; if
            // either fails, func keeps the text read from the document.
            if (textMatches(func, l$r.R(""))) {
                if (doc.selectSingleNode(l$r.R("")) != null) {
                    func = l$r.R("");
                    LOG.debug(l$r.R(""), l$r.R(""), func);
                }
            }
            // This test sees func after the rewrite above, so a rewritten value can also enter
            // this branch.
            if (textIs(func, l$r.R(""))) {
                // Sums countOf over the text of every matching node; an empty node list also sums
                // to 0. Example: counts 0 and 0 give 0 and take the first branch, while counts 2
                // and 0 give 2, and func then changes only if the node checked next is absent.
                if (doc.selectNodes(l$r.R(""))
                        .stream().mapToInt(l -> countOf(l.getText()))
                        .sum() == 0) {
                    func = l$r.R("");
                } else if (doc.selectSingleNode(l$r.R("")) == null) {
                    func = l$r.R("");
                }
                LOG.debug(l$r.R(""), l$r.R(""), func);
            }
            // The key comes from resolving constant k.aU; the returned entry can be null and is
            // checked before use.
            es.zensavia.transport.h.f entry = findHandler(this.store, code, resolveKey(es.zensavia.transport.k.aU));
            if (null == entry) {
                // Thrown inside the outer try, so the caller receives it wrapped in a second
                // IllegalStateException.
                throw new IllegalStateException(format(l$r.R(""), new Object[] {code}));
            }
            // Dispatches on the int that hashOf gives for func, and each case re-checks func with
            // its own predicate. A value that lands on a case number but fails its check does
            // nothing, and any other number reaches default, which leaves the store untouched.
            switch (hashOf(func)) {
                case -2081881145:
                    if (isFirstMode(func, l$r.R(""))) {
                        // Passes the entry's a() value and the fixed 1024 to the store; the
                        // boolean result is not used.
                        applyLimit(this.store, entry.a(), 1024);
                    }
                    break;
                case -543852386:
                    if (isSecondMode(func, l$r.R(""))) {
                        // Same shape as the first case, with 2048; the result is again ignored.
                        applyWindow(this.store, entry.a(), 2048);
                    }
                    break;
                case -587490634:
                    if (isThirdMode(func, l$r.R(""))) {
                        // Failures in this path are logged here and rethrown; the outer catch then
                        // logs them again and wraps them once more.
                        try {
                            LOG.debug(l$r.R(""));
                            // The filter is built from the whole parsed document, not from a
                            // single node.
                            CuckooFilter filter = buildFilter(doc);
                            String kind = resolveName(es.zensavia.transport.k.aX);
                            // The descriptor carries the resolved kind and the code, and goes into
                            // the new entry below.
                            es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g();
                            descriptor.a(kind);
                            descriptor.c(code);
                            // Runs before register, and its returned builder is not kept.
                            prepareBuilder();
                            // filterBytes returns Object, and the cast throws ClassCastException
                            // if it is not a byte[]; the catch below handles that. The new entry
                            // gets those bytes, 32 and the descriptor.
                            register(this.store, new es.zensavia.transport.h.f((byte[]) filterBytes(filter), 32, descriptor));
                            // Applies 512 to the entry found earlier, not to the one just
                            // registered, and only after register returns.
                            applyBuffer(this.store, entry.a(), 512);
                        } catch (Exception ex) {
                            LOG.error(l$r.R(""), ex);
                            throw new IllegalStateException(toText(append(new StringBuilder(l$r.R("")), messageOf(ex))));
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Logs the full exception before wrapping, because the new IllegalStateException keeps
            // only the message text and not the cause.
            LOG.error(l$r.R(""), ex);
            throw new IllegalStateException(builderToString(appendText(new StringBuilder(l$r.R("")), throwableMessage(ex))));
        }
    }

    /**
     * Holds one linked value, or the LinkageError from linking it, for a single helper slot.
     */
    private static final class Linkage {
        /**
         * 28 slots: slot 0 belongs to createTransport, slot 1 to the bootstrap handle and slots 2
         * to 27 to the other helpers, one each; null means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(28);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so when threads race the first stored Linkage
         * wins and every caller gets that one back, even if its own attempt produced a different
         * value or error.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried while
         * the class is loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name, requested type and info, in that order. The handle's result must
         * be a CallSite whose target type equals args[2]. Errors pass through unchanged and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // MethodType.equals compares structure, so a freshly built type from the helpers
                // below still matches.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. The result then
         * passes through identity of class args[2], which casts it to that class and fails if it
         * does not fit.
         */
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the LinkageError the JVM would raise for it; a
         * cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; the three checks below test unrelated
            // exception types, so at most one of them replaces it.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is e's own cause when there is one, otherwise e itself.
            final Throwable cause = e.getCause();
            if (cause == null)
                error.initCause(e);
            else
                error.initCause(cause);
            return error;
        }

        /**
         * The cast to T is erased, so the throwable leaves unchanged even when checked and without
         * a throws clause at the call site. The RuntimeException return type lets callers write
         * throw Linkage.pass(t) so the compiler sees the path end.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
            throw (T) e;
        }
    }

    // Decodes the encrypted target descriptor and binds the call site to the named method.
    private static Object rX(final Object lk, final Object nm, final Object tp, final Object info) {
        // The body runs at most once: done is set true before any work, so after a caught
        // exception continue rechecks !done, finds it false and falls through to the
        // BootstrapMethodError at the end. Success returns from inside the loop.
        boolean done = false;
        while (!done) {
            MethodHandle m;
            try {
                done = true;
                char[] keyChars;
                // nm may be a char[] or a String; a String fails this cast with
                // ClassCastException, which sends it down the toCharArray path.
                try {
                    keyChars = (char[]) nm;
                } catch (Exception ex) {
                    keyChars = ((String) nm).toCharArray();
                }
                int[] key = new int[4];
                // Packs eight chars into four ints, two per int, with the higher index in the
                // upper 16 bits. A name shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which ends in BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                char[] spec;
                try {
                    // Same fallback as for nm; when info is a char[], the decoding below
                    // overwrites that array in place.
                    spec = (char[]) info;
                } catch (Exception ex) {
                    spec = ((String) info).toCharArray();
                }
                // The four state words start at 0 on every call, so the same key and input always
                // decode the same way.
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                int length = spec.length;
                for (int i = 0; i < length; i++) {
                    // At i = 0, 8, 16 and so on, the state advances by 48 rounds that mix in key[j
                    // % 4] plus the round number; between refreshes the same four words serve
                    // eight chars.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[j % 4] + j);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[j % 4] + j);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[j % 4] + j);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[j % 4] + j);
                        }
                    }
                    // Offsets 0 and 4 in each group of eight use mixA, 1 and 5 mixB, 2 and 6 mixC,
                    // 3 and 7 mixD. A and C give bits 16 to 31 through >> 16, while B and D give
                    // their low 16 bits, since the char cast keeps only 16 bits.
                    switch (i % 8) {
                        case 0:
                            spec[i] = (char) (mixA >> 16 ^ spec[i]);
                            break;
                        case 1:
                            spec[i] = (char) (mixB ^ spec[i]);
                            break;
                        case 2:
                            spec[i] = (char) (mixC >> 16 ^ spec[i]);
                            break;
                        case 3:
                            spec[i] = (char) (mixD ^ spec[i]);
                            break;
                        case 4:
                            spec[i] = (char) (mixA >> 16 ^ spec[i]);
                            break;
                        case 5:
                            spec[i] = (char) (mixB ^ spec[i]);
                            break;
                        case 6:
                            spec[i] = (char) (mixC >> 16 ^ spec[i]);
                            break;
                        case 7:
                            spec[i] = (char) (mixD ^ spec[i]);
                            break;
                        default:
                            break;
                    }
                }
                // In the decoded layout, spec[0] picks the lookup kind and spec[1] holds the class
                // name length L, with the name in the L chars from index 2; Class.forName resolves
                // it with p's defining loader.
                Class<?> cls = Class.forName(new String(spec, 2, spec[1]));
                final int classLength = spec[1];
                // Example: with L = 5 and name length N = 3, the class name is spec[2..6], N sits
                // at spec[7], the method name is spec[8..10], and the descriptor starts at 5 + 3 +
                // 3 = 11 and runs to the end.
                final int nameLength = spec[classLength + 2];
                final String name = new String(spec, classLength + 3, nameLength);
                final int descStart = classLength + nameLength + 3;
                MethodHandle found;
                // A kind of 184 uses findStatic; any other value uses findVirtual, whose handle
                // takes the receiver as its first parameter.
                switch (spec[0]) {
                    case 184:
                        // The descriptor is parsed with p's loader, so the types it names resolve
                        // as p sees them.
                        found = ((MethodHandles.Lookup) lk).findStatic(cls, name, MethodType.fromMethodDescriptorString(new String(spec, descStart, spec.length - descStart), p.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lk).findVirtual(cls, name, MethodType.fromMethodDescriptorString(new String(spec, descStart, spec.length - descStart), p.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call-site type tp; if no conversion exists
                // it throws, and the catch routes that to BootstrapMethodError.
                m = found.asType((MethodType) tp);
            } catch (final Exception ex) {
                continue;
            }
            // A ConstantCallSite keeps this target permanently; Linkage.site then checks that its
            // type equals the type requested.
            return new ConstantCallSite(m);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Every helper follows this pattern: read its slot, link on first use with Linkage.site, the
     * bootstrap handle, a lookup, its type and the info argument, store the result or the
     * LinkageError, then invoke the target exactly. Racing threads may each link, but keep retains
     * only the first result.
     */
    private static es.zensavia.transport.m createTransport(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(0, null, t);
            }
        }
        try {
            // invokeExact needs the symbolic type (Object)m to equal the call-site type from
            // transportType; the Object parameter and the result cast provide it, so changing one
            // without the other throws WrongMethodTypeException.
            v0 = (es.zensavia.transport.m) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (es.zensavia.transport.m) v0;
    }

    /**
     * Takes no arguments and uses slot 2; its result feeds createTransport in the constructor.
     */
    private static es.zensavia.transport.j getFactory() {
        Object v0;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", factoryType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(2, null, t);
            }
        }
        try {
            v0 = (es.zensavia.transport.j) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (es.zensavia.transport.j) v0;
    }

    /**
     * Shares builderType with prepareBuilder but uses slot 3 while prepareBuilder uses slot 18, so
     * each links and keeps its own target.
     */
    private static es.zensavia.transport.a.b createBuilder() {
        Object v0;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(3, null, t);
            }
        }
        try {
            v0 = (es.zensavia.transport.a.b) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (es.zensavia.transport.a.b) v0;
    }

    /**
     * One of five helpers typed by textPredicateType, in slots 4, 5, 11, 12 and 13; each slot is
     * linked separately even though the types match.
     */
    private static boolean textMatches(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textPredicateType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(4, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    private static boolean textIs(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textPredicateType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(5, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    /**
     * countOf and hashOf share hashType but use slots 6 and 10; the int comes back unboxed because
     * the symbolic return type is int.
     */
    private static int countOf(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(6, null, t);
            }
        }
        try {
            v0 = (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((int) v0);
    }

    /**
     * Takes three Object arguments and returns an h.f, which may be null; a(byte[], String) checks
     * for that before use.
     */
    private static es.zensavia.transport.h.f findHandler(final java.lang.Object arg0, final java.lang.Object arg1, final java.lang.Object arg2) {
        Object v0;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(7, null, t);
            }
        }
        try {
            v0 = (es.zensavia.transport.h.f) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (es.zensavia.transport.h.f) v0;
    }

    /**
     * One of six String-returning helpers typed by stringType, in slots 8, 17, 22, 24, 25 and 27.
     */
    private static java.lang.String resolveKey(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(8, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    /**
     * The second parameter is declared Object[], so the symbolic type (Object, Object[])String
     * matches formatType exactly.
     */
    private static java.lang.String format(final java.lang.Object arg0, final java.lang.Object[] arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(9, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    private static int hashOf(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(10, null, t);
            }
        }
        try {
            v0 = (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((int) v0);
    }

    private static boolean isFirstMode(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textPredicateType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(11, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    private static boolean isThirdMode(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textPredicateType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(12, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    private static boolean isSecondMode(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textPredicateType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(13, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    /**
     * applyLimit, applyWindow and applyBuffer share configType, (Object, int, int)boolean, in
     * slots 14, 15 and 21; the ints pass without boxing.
     */
    private static boolean applyLimit(final java.lang.Object arg0, final int arg1, final int arg2) {
        Object v0;
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(14, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    private static boolean applyWindow(final java.lang.Object arg0, final int arg1, final int arg2) {
        Object v0;
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(15, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    /**
     * Slot 16; the call site's declared return type is CuckooFilter, so the cast on the result is
     * needed for invokeExact to match.
     */
    private static com.duprasville.guava.probably.CuckooFilter buildFilter(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(16, null, t);
            }
        }
        try {
            v0 = (com.duprasville.guava.probably.CuckooFilter) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((com.duprasville.guava.probably.CuckooFilter) v0);
    }

    private static java.lang.String resolveName(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(17, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    private static es.zensavia.transport.a.b prepareBuilder() {
        Object v0;
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(18, null, t);
            }
        }
        try {
            v0 = (es.zensavia.transport.a.b) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (es.zensavia.transport.a.b) v0;
    }

    /**
     * Slot 19, typed (Object, Object)int; the int it returns goes unused in a(byte[], String).
     */
    private static int register(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", registerType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(19, null, t);
            }
        }
        try {
            v0 = (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((int) v0);
    }

    /**
     * The invokeExact result is not cast, so its symbolic return type stays Object, as bytesType
     * requires; the caller does the byte[] cast.
     */
    private static java.lang.Object filterBytes(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(20, null, t);
            }
        }
        try {
            v0 = ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (java.lang.Object) v0;
    }

    private static boolean applyBuffer(final java.lang.Object arg0, final int arg1, final int arg2) {
        Object v0;
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(21, null, t);
            }
        }
        try {
            v0 = (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((boolean) v0);
    }

    private static java.lang.String toText(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(22, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    /**
     * Shares appendType with appendText, in slots 23 and 26; both return the StringBuilder the
     * target produces.
     */
    private static java.lang.StringBuilder append(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(23, null, t);
            }
        }
        try {
            v0 = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((StringBuilder) v0);
    }

    private static java.lang.String messageOf(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(24, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    private static java.lang.String builderToString(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(25, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    private static java.lang.StringBuilder appendText(final java.lang.Object arg0, final java.lang.Object arg1) {
        Object v0;
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(26, null, t);
            }
        }
        try {
            v0 = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((StringBuilder) v0);
    }

    private static java.lang.String throwableMessage(final java.lang.Object arg0) {
        Object v0;
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (final LinkageError t) {
                linkage = Linkage.keep(27, null, t);
            }
        }
        try {
            v0 = (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return ((String) v0);
    }

    /**
     * Unlike the other helpers, slot 1 stores a MethodHandle found by findStatic on p with
     * linkType, not a call site. Reflective failures are turned into LinkageErrors by
     * Linkage.failure and cached, so every helper linking later rethrows that same error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Object v0;
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(p.class, "", linkType()), null);
            } catch (final ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (final LinkageError t) {
                linkage = Linkage.keep(1, null, t);
            }
        }
        try {
            v0 = linkage.get();
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
        return (java.lang.invoke.MethodHandle) v0;
    }

    /**
     * Four Object parameters returning Object, the same shape as rX's signature.
     */
    private static java.lang.invoke.MethodType linkType() {
        return MethodType.methodType(java.lang.Object.class, new Class<?>[] {java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class});
    }

    /**
     * Each of these type methods builds a new MethodType per call; Linkage.site compares with
     * equals, so new instances still match the linked targets.
     */
    private static java.lang.invoke.MethodType transportType() {
        return MethodType.methodType(es.zensavia.transport.m.class, new Class<?>[] {java.lang.Object.class});
    }

    /**
     * No parameters and a j result, used only by getFactory.
     */
    private static java.lang.invoke.MethodType factoryType() {
        return MethodType.methodType(es.zensavia.transport.j.class, new Class<?>[] {});
    }

    private static java.lang.invoke.MethodType builderType() {
        return MethodType.methodType(es.zensavia.transport.a.b.class, new Class<?>[] {});
    }

    private static java.lang.invoke.MethodType textPredicateType() {
        return MethodType.methodType(boolean.class, new Class<?>[] {java.lang.Object.class, java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType formatType() {
        return MethodType.methodType(java.lang.String.class, new Class<?>[] {java.lang.Object.class, java.lang.Object[].class});
    }

    /**
     * Two int parameters stay primitive, matching the int arguments the apply helpers pass to
     * invokeExact.
     */
    private static java.lang.invoke.MethodType configType() {
        return MethodType.methodType(boolean.class, new Class<?>[] {java.lang.Object.class, int.class, int.class});
    }

    private static java.lang.invoke.MethodType filterType() {
        return MethodType.methodType(com.duprasville.guava.probably.CuckooFilter.class, new Class<?>[] {java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType registerType() {
        return MethodType.methodType(int.class, new Class<?>[] {java.lang.Object.class, java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType handlerType() {
        return MethodType.methodType(es.zensavia.transport.h.f.class, new Class<?>[] {java.lang.Object.class, java.lang.Object.class, java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType stringType() {
        return MethodType.methodType(java.lang.String.class, new Class<?>[] {java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType hashType() {
        return MethodType.methodType(int.class, new Class<?>[] {java.lang.Object.class});
    }

    /**
     * Object in and Object out, so filterBytes can return any type and its caller decides the
     * cast.
     */
    private static java.lang.invoke.MethodType bytesType() {
        return MethodType.methodType(java.lang.Object.class, new Class<?>[] {java.lang.Object.class});
    }

    private static java.lang.invoke.MethodType appendType() {
        return MethodType.methodType(java.lang.StringBuilder.class, new Class<?>[] {java.lang.Object.class, java.lang.Object.class});
    }

}
