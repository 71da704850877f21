/*
 * Processes a file by parsing it into a dom4j Document, querying it for one node, and handing a
 * fresh e or d plus the file and its name to one of two handlers, depending on whether that node
 * exists. Each collaborator call runs through a private static stub. On first use, the stub asks
 * the bootstrap method for a target handle and stores the resulting call site, or the linkage
 * error, in its own cell of a shared nine-slot array, so later calls reuse it. Processing failures
 * are logged with the file name and rethrown as IllegalStateException.
 */
package es.zensavia.transport.a.a.a.a;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentProcessor implements b {

    private static final Logger logger = LoggerFactory.getLogger(DocumentProcessor.class);

    /**
     * Each of these public strings is computed once, during class initialization, by a call to
     * l$r.R.
     */
    public static String stringA = l$r.R("");
    public static String stringB = l$r.R("");
    public static String stringC = l$r.R("");
    public static String stringD = l$r.R("");

    /**
     * The provider is loaded and passed to configure before the helper is created; neither return
     * value is kept by the instance.
     */
    public DocumentProcessor() {
        configure(loadProvider());
        createHelper();
    }

    /**
     * Any exception from parsing, the query or either handler is logged with the file name and
     * then wrapped. The wrapped message is a fixed prefix with the result of describe on the
     * exception appended.
     */
    @Override
    public final void a(File file, String fileName) {
        try {
            Document doc = es.zensavia.transport.util.k.a(file);
            Node node = doc.selectSingleNode(c$d$1.Z(""));
            // A non-null match goes to handleFound with a new e; otherwise handleMissing receives
            // a new d. Both get the same file and name.
            if (node != null) {
                handleFound(new e(), file, fileName);
            } else {
                handleMissing(new d(), file, fileName);
            }
        } catch (Exception ex) {
            logger.error(c$d$1.Z(""), fileName, ex);
            throw new IllegalStateException(buildMessage(append(new StringBuilder(c$d$1.Z("")), describe(ex))));
        }
    }

    // Bootstrap for the call sites below: decodes the target owner, name and descriptor from the encoded info.
    private static Object bootstrap(Object lookup, Object name, Object methodType, Object info) {
        MethodHandle handle;
        try {
            // The name may arrive as a char[] or a String. Fewer than eight chars makes the key
            // build below fail, which ends as BootstrapMethodError.
            char[] chars = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();

            // Each int packs two chars, with the higher-index char in the upper 16 bits; for
            // example, chars 0x41 at index 0 and 0x42 at index 1 give key[0] = 0x00420041.
            int[] key = new int[]{chars[1] << 16 | chars[0], chars[3] << 16 | chars[2], chars[5] << 16 | chars[4], chars[7] << 16 | chars[6]};
            chars = info instanceof char[] ? (char[]) info : ((String) info).toCharArray();

            // Four accumulators produce the values XORed into info. At the start of every block of
            // eight chars, they are stirred through 48 more rounds mixed with the key, so each
            // block uses new values.
            int a1 = 0, a2 = 0, a3 = 0, a4 = 0;
            for (int i=0, n=chars.length; i<n; i++) {
                if ((i % 8) == 0) {
                    for (int j=0; j<=47; j++) {
                        a2 += a1 + ((a1 << 6) ^ (a1 >> 8)) + (key[(j % 4)] + j);
                        a1 += a2 + ((a2 << 6) ^ (a2 >> 8)) + (key[(j % 4)] + j);
                        a4 += a3 + ((a3 << 6) ^ (a3 >> 8)) + (key[(j % 4)] + j);
                        a3 += a4 + ((a4 << 6) ^ (a4 >> 8)) + (key[(j % 4)] + j);
                    }
                }
                // Within a block, positions 0 and 4 take the upper 16 bits of a1, 1 and 5 the low
                // 16 bits of a2, 2 and 6 the upper bits of a3, and 3 and 7 the low bits of a4. The
                // XOR is written in place, so a char[] info is overwritten.
                switch (i % 8) {
                    case 0:
                    case 4: { chars[i] = (char)(a1 >> 16 ^ chars[i]); break; }
                    case 1:
                    case 5: { chars[i] = (char)(a2 ^ chars[i]); break; }
                    case 2:
                    case 6: { chars[i] = (char)(a3 >> 16 ^ chars[i]); break; }
                    case 3:
                    case 7: { chars[i] = (char)(a4 ^ chars[i]); break; }
                    default: { }
                }
            }

            // In the result, chars[0] is a kind tag, chars[1] is the owner class name's length,
            // and that name starts at index 2.
            Class<?> cl = Class.forName(new String(chars, 2, chars[1]));

            MethodHandle found;
            // After the owner name comes one char holding the method-name length, then the name,
            // then a descriptor filling the rest. With an owner length of 5, the name length sits
            // at index 7 and the name starts at index 8. Tag 184 selects findStatic; any other tag
            // selects findVirtual.
            switch (chars[0]) {
                case 184: {
                    found = ((MethodHandles.Lookup) lookup).findStatic(cl, new String(chars, (chars[1] + 3), chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, (chars[1] + chars[chars[1] + 2] + 3), chars.length - (chars[1] + chars[chars[1] + 2] + 3)), DocumentProcessor.class.getClassLoader()));
                    break;
                }
                default: {
                    found = ((MethodHandles.Lookup) lookup).findVirtual(cl, new String(chars, (chars[1] + 3), chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, (chars[1] + chars[chars[1] + 2] + 3), chars.length - (chars[1] + chars[chars[1] + 2] + 3)), DocumentProcessor.class.getClassLoader()));
                    break;
                }
            }
            // The found handle is adapted to the type requested by the call site; the stubs
            // declare that type with Object parameters. An incompatible type throws here.
            handle = found.asType((MethodType) methodType);
        } catch (Exception e) {
            // A failure in key building, class loading, lookup or adaptation reaches the stub as a
            // BootstrapMethodError.
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Uses cell 0. Because resolution errors are cached as well, a failed link is rethrown on
     * every later call and never retried.
     */
    private static es.zensavia.transport.m configure(Object ms) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both resolve here; keep lets only the first stored result stay, and both
        // then use it.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", configureMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exact static types: an Object argument and a cast to m, matching
            // configureMethodType. Changing either causes a WrongMethodTypeException.
            return (es.zensavia.transport.m) ((CallSite) linked.get()).getTarget().invokeExact(ms);
        } catch (Throwable $ex) {
            // Any Throwable from the target, checked ones included, is rethrown unchanged.
            throw Linkage.pass($ex);
        }
    }

    private static MethodType configureMethodType() {
        return MethodType.methodType(es.zensavia.transport.m.class, new Class[]{Object.class});
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it. Indexes 0 to 8
     * of cells belong to one stub each.
     */
    private final static class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first resolution stored for a cell wins; every caller gets that one.
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so callers never see a null value in place
         * of an error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name, type and info. The result must be a
         * CallSite whose target type equals args[2], the requested MethodType. A wrong kind or
         * type is wrapped as BootstrapMethodError, as is any other non-Error throwable, while
         * Errors pass through unchanged.
         */
        static Object callSite(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error $ex) {
                throw $ex;
            } catch (Throwable $ex) {
                throw new BootstrapMethodError($ex);
            }
        }

        /**
         * Needs a bootstrap with at least two parameters whose first is a Lookup. Its result
         * passes through an identity handle of the class in args[2], which adapts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error $ex) {
                throw $ex;
            } catch (Throwable $ex) {
                throw new BootstrapMethodError($ex);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error's cause is the original cause when present,
         * else the exception itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets checked throwables escape without being declared. The method
         * never returns normally; its RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Uses cell 1. Looks up the static bootstrap method on this class once; a reflective failure
     * is cached in converted form.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentProcessor.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException $exception) {
                linked = Linkage.keep(1, null, Linkage.failure($exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        // Must match the bootstrap signature exactly: four Object parameters and an Object result.
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Uses cell 2 and a no-argument target that returns j.
     */
    private static es.zensavia.transport.j loadProvider() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", providerMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (es.zensavia.transport.j) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType providerMethodType() {
        return MethodType.methodType(es.zensavia.transport.j.class, new Class[]{});
    }

    /**
     * Uses cell 3 and a no-argument target that returns a.b.
     */
    private static es.zensavia.transport.a.b createHelper() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", helperMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (es.zensavia.transport.a.b) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType helperMethodType() {
        return MethodType.methodType(es.zensavia.transport.a.b.class, new Class[]{});
    }

    /**
     * Uses cell 4. It shares voidMethodType with handleMissing but keeps its own cell, so each
     * resolves its own target.
     */
    private static void handleFound(Object v0, Object v1, Object v2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", voidMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(v0, v1, v2);
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType voidMethodType() {
        return MethodType.methodType(void.class, new Class[]{Object.class, Object.class, Object.class});
    }

    /**
     * Uses cell 5, the same three-Object void shape as handleFound.
     */
    private static void handleMissing(Object v0, Object v1, Object v2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", voidMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(v0, v1, v2);
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    /**
     * Uses cell 6. It shares stringMethodType with describe but resolves separately.
     */
    private static String buildMessage(Object v0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(v0);
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Uses cell 7. Takes the builder and the value to append as Objects and returns a
     * StringBuilder.
     */
    private static StringBuilder append(Object v0, Object v1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType appendMethodType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Uses cell 8, the last slot of cells; a new stub would need a larger array.
     */
    private static String describe(Object v0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(v0);
        } catch (Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }
}
