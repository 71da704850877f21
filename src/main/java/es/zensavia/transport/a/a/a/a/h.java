/*
 * Loads an XML file and stores data derived from it in a record held by field store, inserting a
 * new record or updating an existing one. Method a parses the file twice: once from a stream into
 * a DOM Document, and once into a dom4j document whose selected nodes fill an options object.
 * Every external call goes through a private static helper that links a dynamic call site on first
 * use and caches the result in one slot of _linkages. The stream is closed on every path, and any
 * Exception is logged and rethrown as IllegalStateException.
 */
package es.zensavia.transport.a.a.a.a;

import com.duprasville.guava.probably.CuckooFilter;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Implementación de interfaz {@link b}.
 */
public class h implements b {
    /** logger de la clase h */
    private static final Logger LOG = LoggerFactory.getLogger(h.class);
    /**
     * Initialized when each instance is built: currentContext() runs first and its result is
     * passed to createStore(), so a linkage failure in either one makes the constructor throw.
     */
    private es.zensavia.transport.m store = createStore(currentContext());


    /**
     * Reads the file, derives the content and descriptor, then looks the record up by options so
     * the same options either create one record or update it.
     */
    @Override
    public final void a(File file, String fileName) {
        try {
            // The File is turned into a Path and opened with an empty OpenOption array; both calls
            // go through linked call sites (slots 4 and 3).
            InputStream in = newInputStream(toPath(file), new OpenOption[0]);
            // Holds the throwable from the body so that a failure while closing can be attached to
            // it rather than replace it.
            Throwable primary = null;
            // cierre del flujo equivalente a try-with-resources
            try {
                try {
                    LOG.debug(c$d$1.Z(""));

                    // The stream feeds the DOM parse, while the dom4j document below is built from
                    // the File itself, so the file is read twice.
                    Document document = es.zensavia.transport.util.k.a(in);
                    // The document and the constant k.aU go to the slot-5 site, which returns the
                    // CuckooFilter whose data becomes the stored content.
                    CuckooFilter filter = readFilter(document, es.zensavia.transport.k.aU);

                    org.dom4j.Document xmlOrigin = es.zensavia.transport.util.k.a(file);
                    // Of the four selected nodes only bandNode is null-checked; if any of the
                    // other three is absent, getText throws NullPointerException, which the outer
                    // catch turns into IllegalStateException.
                    Node bandNode = xmlOrigin.selectSingleNode(c$d$1.Z(""));
                    Node fileNameNode = xmlOrigin.selectSingleNode(c$d$1.Z(""));
                    Node tagAuthorNode = xmlOrigin.selectSingleNode(c$d$1.Z(""));
                    Node lastModifiedNode = xmlOrigin.selectSingleNode(c$d$1.Z(""));

                    es.zensavia.transport.h.h options = new es.zensavia.transport.h.h();

                    options.a(fileNameNode.getText());
                    options.b(tagAuthorNode.getText());
                    // An absent band node is passed on as null instead of failing.
                    options.c(bandNode != null ? bandNode.getText() : null);
                    options.d(lastModifiedNode.getText());

                    // The descriptor pairs the string returned by the slot-6 site for k.aU with
                    // the options just filled.
                    es.zensavia.transport.h.g descriptor =
                            new es.zensavia.transport.h.g(nameOf(es.zensavia.transport.k.aU), options);

                    backend();
                    // The slot-8 site returns Object; the cast throws ClassCastException if the
                    // result is not a byte array.
                    byte[] content = (byte[]) filterData(filter);
                    es.zensavia.transport.h.f entry = new es.zensavia.transport.h.f(content,
                            256,
                            descriptor);

                    // The lookup is keyed by options, so two files with equal node texts map to
                    // the same stored record.
                    es.zensavia.transport.h.f storedEntry = findEntry(store, options);
                    if (storedEntry == null) {
                        insertEntry(store, entry);
                    } else {
                        // Only the new entry's b() value is written, addressed by the stored
                        // entry's a() value; the descriptor of the stored entry is kept.
                        updateEntry(store, storedEntry.a(), entry.b());
                    }
                } catch (Throwable t) {
                    // Recording the throwable before rethrowing tells the cleanup below to treat
                    // close errors as suppressed.
                    primary = t;
                    throw t;
                }
            } catch (Throwable failure) {
                if (in != null) {
                    // When the body failed, an error from closing is added to the primary
                    // throwable as suppressed, so the caller still sees the original cause.
                    if (primary != null) {
                        try {
                            closeAfterFailure(in);
                        } catch (Throwable suppressed) {
                            addSuppressed(primary, suppressed);
                        }
                    } else {
                        closeOnError(in);
                    }
                }
                // The failure is rethrown only after the stream has been closed.
                throw failure;
            }
            // Reached only when the body finished normally; here an error while closing propagates
            // to the outer catch.
            if (in != null) {
                close(in);
            }

        } catch (final Exception e) {
            // Catches only Exception, so Errors pass through unwrapped; checked exceptions from
            // the linked helpers arrive here because Linkage.pass rethrows them unchanged.
            LOG.error(c$d$1.Z(""), e);
            // Only the message of e goes into the new exception, built by appending it to a
            // prefix; the stack trace survives in the log line above.
            throw new IllegalStateException(builtString(append(new StringBuilder(c$d$1.Z("")),
                    messageOf(e))));
        }
    }

    // Método de arranque de las llamadas dinámicas: descifra la referencia al método destino
    private static Object bootstrap(Object l, Object s, Object mt, Object rt) {
        ConstantCallSite cs;
        try {
            // The first eight chars of s form four 32-bit key words, the odd char in the high
            // half; for example c[0]=0x0001 and c[1]=0x0002 give v[0]=0x00020001. A key shorter
            // than eight chars throws, which ends as BootstrapMethodError.
            char[] c = s instanceof char[] ? (char[]) s : ((String) s).toCharArray();
            int[] v = new int[4];
            v[0] = c[1] << 16 | c[0];
            v[1] = c[3] << 16 | c[2];
            v[2] = c[5] << 16 | c[4];
            v[3] = c[7] << 16 | c[6];
            // The chars of rt are changed in place, so a char[] argument is itself overwritten.
            c = rt instanceof char[] ? (char[]) rt : ((String) rt).toCharArray();
            int b = c.length;
            int ca = 0;
            int cb = 0;
            int ra = 0;
            int rb = 0;
            // At the start of each block of eight chars, 48 mixing rounds advance the four running
            // words ca, ra, cb and rb. The state carries over from block to block, so each block
            // gets different values.
            for (int i = 0; i < b; i++) {
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        ra += ca + (ca << 6 ^ ca >> 8) + (v[j % 4] + j);
                        ca += ra + (ra << 6 ^ ra >> 8) + (v[j % 4] + j);
                        rb += cb + (cb << 6 ^ cb >> 8) + (v[j % 4] + j);
                        cb += rb + (rb << 6 ^ rb >> 8) + (v[j % 4] + j);
                    }
                }

                // Positions 0 and 4 use the high half of ca, 1 and 5 the low half of ra, 2 and 6
                // the high half of cb, and 3 and 7 the low half of rb. For example, i=9 gives
                // i%8=1, so c[9] is XORed with the low 16 bits of ra.
                switch (i % 8) {
                    case 0: c[i] = (char) (ca >> 16 ^ c[i]); break;
                    case 1: c[i] = (char) (ra ^ c[i]); break;
                    case 2: c[i] = (char) (cb >> 16 ^ c[i]); break;
                    case 3: c[i] = (char) (rb ^ c[i]); break;
                    case 4: c[i] = (char) (ca >> 16 ^ c[i]); break;
                    case 5: c[i] = (char) (ra ^ c[i]); break;
                    case 6: c[i] = (char) (cb >> 16 ^ c[i]); break;
                    case 7: c[i] = (char) (rb ^ c[i]); break;
                }
            }
            MethodHandle mh;
            // The transformed chars are laid out as: c[0] kind, c[1] owner-name length n, the
            // owner name at 2..n+1, c[n+2] member-name length m, the name at n+3, then the method
            // descriptor to the end. With n=5 and m=3, the owner is chars 2 to 6, the length sits
            // at 7, the name at 8 to 10, and the descriptor starts at 11.
            Class<?> owner = Class.forName(new String(c, 2, c[1]));
            // The descriptor is resolved with the loader of this class, so the types it names must
            // be visible to that loader.
            MethodType type = MethodType.fromMethodDescriptorString(
                    new String(c, c[1] + c[c[1] + 2] + 3, c.length - (c[1] + c[c[1] + 2] + 3)),
                    h.class.getClassLoader());
            // A kind of 184 selects a static lookup; any other value selects a virtual one.
            switch (c[0]) {
                default: mh = ((MethodHandles.Lookup) l).findVirtual(owner, new String(c, c[1] + 3, c[c[1] + 2]), type);
                    break;
                case ((char) 184): mh = ((MethodHandles.Lookup) l).findStatic(owner, new String(c, c[1] + 3, c[c[1] + 2]), type);
                    break;
            }
            // asType adapts the handle to the call-site type mt, which the caller later checks for
            // equality. A ConstantCallSite keeps that target for good.
            cs = new ConstantCallSite(mh.asType((MethodType) mt));
        } catch (Exception e) {
            // Any Exception, including bad lengths or unknown classes, becomes a
            // BootstrapMethodError without a cause.
            throw new BootstrapMethodError();
        }

        return cs;
    }
    /**
     * There are 19 slots, indices 0 to 18. Slot 1 holds the bootstrap handle, and every other
     * index belongs to exactly one helper below.
     */
    private static final AtomicReferenceArray<Linkage> _linkages = new AtomicReferenceArray<>(19);
    /**
     * A resolved slot holds either a value or the LinkageError that occurred, so a failed linkage
     * is reported again on every later call instead of being retried.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store into an empty slot; each racing thread
         * then reads back that one stored result.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            _linkages.compareAndSet(idx, null, new Linkage(value, error));
            return _linkages.get(idx);
        }

        /**
         * A cached error is thrown again as the same instance.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, key). The result must be a CallSite whose
         * target type equals args[2]. Errors pass through, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Needs a bootstrap with at least two parameters whose first is Lookup. Its result is
         * passed through an identity handle of the class in args[2], which checks it against that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it stands. Otherwise the error defaults to
         * IncompatibleClassChangeError, and later checks replace it, so NoSuchMethodException
         * gives NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError out;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Because of erasure the cast does nothing, so e is thrown unchanged even when it is a
         * checked exception. The return type only lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
    /**
     * Resolved once into slot 1 as a static method of this class with signature type0, which
     * matches the four Object parameters of bootstrap. Reflective failures are cached as
     * LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = _linkages.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(h.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }            
        }
        return (MethodHandle) linkage.get();
    }
    /**
     * Four Object parameters returning Object, the signature that Linkage.site invokes the
     * bootstrap handle with.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class[] {
            Object.class, Object.class, Object.class, Object.class, });
    }
    /**
     * The pattern shared by every helper is to read the slot, link and cache it on first use, then
     * invoke the target. invokeExact needs the declared argument and return types to equal type1
     * exactly, which is why k0 is declared Object.
     */
    private static es.zensavia.transport.m createStore(Object k0) {
        Linkage linkage = _linkages.get(0);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (es.zensavia.transport.m) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * The call-site type for slot 0; bootstrap adapts the target to it through asType.
     */
    private static MethodType type1() {
        return MethodType.methodType(es.zensavia.transport.m.class, new Class[] {
            Object.class, });
    }
    /**
     * Slot 2 takes no arguments, so type2 has an empty parameter list.
     */
    private static es.zensavia.transport.j currentContext() {
        Linkage linkage = _linkages.get(2);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (es.zensavia.transport.j) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type2() {
        return MethodType.methodType(es.zensavia.transport.j.class, new Class[] {
            });
    }
    /**
     * The parameter types Object and OpenOption[] must match type3 for invokeExact to accept the
     * call.
     */
    private static InputStream newInputStream(Object k0, OpenOption[] k1) {
        Linkage linkage = _linkages.get(3);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (InputStream) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type3() {
        return MethodType.methodType(InputStream.class, new Class[] {
            Object.class, OpenOption[].class, });
    }
    /**
     * Slot 4 converts the File argument and returns a Path, as type4 declares.
     */
    private static Path toPath(Object k0) {
        Linkage linkage = _linkages.get(4);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type4() {
        return MethodType.methodType(Path.class, new Class[] {
            Object.class, });
    }
    /**
     * Both arguments are declared Object so that the call matches type5 exactly.
     */
    private static CuckooFilter readFilter(Object k0, Object k1) {
        Linkage linkage = _linkages.get(5);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (CuckooFilter) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type5() {
        return MethodType.methodType(CuckooFilter.class, new Class[] {
            Object.class, Object.class, });
    }
    /**
     * type6 (Object to String) is also used by builtString and messageOf, but each has its own
     * slot, so each is linked separately.
     */
    private static String nameOf(Object k0) {
        Linkage linkage = _linkages.get(6);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type6() {
        return MethodType.methodType(String.class, new Class[] {
            Object.class, });
    }
    /**
     * Slot 7 takes no arguments and returns the type declared in type7.
     */
    private static es.zensavia.transport.a.b backend() {
        Linkage linkage = _linkages.get(7);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (es.zensavia.transport.a.b) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type7() {
        return MethodType.methodType(es.zensavia.transport.a.b.class, new Class[] {
            });
    }
    /**
     * The return type is declared Object, so callers must cast the result themselves.
     */
    private static Object filterData(Object k0) {
        Linkage linkage = _linkages.get(8);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type8() {
        return MethodType.methodType(Object.class, new Class[] {
            Object.class, });
    }
    /**
     * A null result means no stored record matches; method a then inserts instead of updating.
     */
    private static es.zensavia.transport.h.f findEntry(Object k0, Object k1) {
        Linkage linkage = _linkages.get(9);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (es.zensavia.transport.h.f) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type9() {
        return MethodType.methodType(es.zensavia.transport.h.f.class, new Class[] {
            Object.class, Object.class, });
    }
    /**
     * invokeExact requires the primitive int return from type10; a boxed Integer would not match.
     */
    private static int insertEntry(Object k0, Object k1) {
        Linkage linkage = _linkages.get(10);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type10() {
        return MethodType.methodType(int.class, new Class[] {
            Object.class, Object.class, });
    }
    /**
     * The parameter types Object, int and byte[] must line up with type11 for invokeExact.
     */
    private static boolean updateEntry(Object k0, int k1, byte[] k2) {
        Linkage linkage = _linkages.get(11);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type11(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1, k2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type11() {
        return MethodType.methodType(boolean.class, new Class[] {
            Object.class, int.class, byte[].class, });
    }
    /**
     * Slots 12, 14 and 15 all use type12 (Object to void), but each is linked and cached
     * independently.
     */
    private static void closeAfterFailure(Object k0) {
        Linkage linkage = _linkages.get(12);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type12() {
        return MethodType.methodType(void.class, new Class[] {
            Object.class, });
    }
    /**
     * Called with the primary throwable first and the close error second.
     */
    private static void addSuppressed(Object k0, Object k1) {
        Linkage linkage = _linkages.get(13);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type13(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type13() {
        return MethodType.methodType(void.class, new Class[] {
            Object.class, Object.class, });
    }
    /**
     * Slot 14 is used on the close path where no primary throwable was recorded.
     */
    private static void closeOnError(Object k0) {
        Linkage linkage = _linkages.get(14);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Slot 15 closes the stream after the body has finished normally.
     */
    private static void close(Object k0) {
        Linkage linkage = _linkages.get(15);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Turns the builder filled by append into the text of the IllegalStateException.
     */
    private static String builtString(Object k0) {
        Linkage linkage = _linkages.get(16);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * type14 returns StringBuilder, which allows the nested call append(new StringBuilder(...),
     * ...) to feed builtString.
     */
    private static StringBuilder append(Object k0, Object k1) {
        Linkage linkage = _linkages.get(17);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type14(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodType type14() {
        return MethodType.methodType(StringBuilder.class, new Class[] {
            Object.class, Object.class, });
    }
    /**
     * Slot 18 supplies the exception's message, which append adds after the prefix.
     */
    private static String messageOf(Object k0) {
        Linkage linkage = _linkages.get(18);
        if (linkage == null) {
            try {
            linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(k0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
