/*
 * Builds a CuckooFilter holding the MD5 hex digests of the text of matching XML nodes. It accepts
 * either a dom4j document, searched through a node selection, or a W3C DOM document, searched by a
 * namespace and local name chosen from a k value. Most helper calls (collectors, filter and b
 * creation, k index lookup, formatting, range) go through call sites resolved lazily on first use.
 * Each helper checks its slot in a shared ten-slot Linkage array, links a site through the static
 * bootstrap method if the slot is empty, caches either the site or the LinkageError, and then
 * invokes the target. The bootstrap turns an encoded descriptor into a static or virtual method
 * handle adapted to the requested call type.
 */
package es.zensavia.transport.a;

import com.duprasville.guava.probably.CuckooFilter;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import es.zensavia.transport.k;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collector;
import java.util.stream.IntStream;

import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;

public class d {

    static {
        // Creates the class logger when the class loads; the returned logger is not stored.
        LoggerFactory.getLogger(d.class);
    }

    /**
     * Selects nodes from the dom4j document and hashes each node's text, as UTF-8, with MD5 into a
     * lowercase hex string. It gathers these with the collector from slot 0 and adds them all to a
     * filter built from the b from slot 3, passed through slot 2. An empty selection throws
     * IllegalStateException before any filter is created. Equal texts give equal hashes, and how
     * addAll treats repeats is up to CuckooFilter.
     */
    public static CuckooFilter a(Document document) throws IOException {
        List<String> hashes;

        List<Node> nodes = document.selectNodes(b$d.o(""));

        // Stops early so that no filter is returned for a document without matching nodes.
        if (nodes.isEmpty()) {
            throw new IllegalStateException(b$d.o(""));
        }

        // The cast is needed because the collector helper returns a raw Collector.
        hashes = (List<String>) nodes.stream().map(node -> Hashing.md5().hashString(node.getText(), Charsets.UTF_8).toString())
                .collect(collectorForNodes());

        CuckooFilter filter = createFilter(createB());


        filter.addAll(hashes);

        return filter;
    }

    /**
     * Gets the k value's index from slot 4 and maps it through DClosure.ordinals to a case from 1
     * to 7. Each case fixes the namespace URI and local name to search, and case 1 searches with a
     * null namespace. Any other mapped value throws IllegalStateException with a message formatted
     * through slot 5 from the k value. Matching elements are hashed from getTextContent, which
     * includes descendant text, then collected via slot 6 and added to a filter made through slots
     * 9 and 8.
     */
    public static CuckooFilter a(org.w3c.dom.Document document, k kind) throws IOException {
        String ns = null;
        String local = null;
        switch (DClosure.ordinals[kindIndex(kind)]) {
            case 1:
                ns = null;
                local = b$d.o("");
                break;
            case 2:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            case 3:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            case 4:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            case 5:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            case 6:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            case 7:
                ns = b$d.o("");
                local = b$d.o("");
                break;
            default:
                throw new IllegalStateException(format(b$d.o(""), new Object[]{kind}));
        }

        NodeList nodes = document.getElementsByTagNameNS(ns, local);

        if (nodes.getLength() == 0) {
            throw new IllegalStateException(b$d.o(""));
        }

        // The index stream comes from slot 7 with bounds 0 and getLength(), so each item is hashed
        // once; for example, three matches give indices 0, 1 and 2.
        List hashes = (List) range(0, nodes.getLength())
                .mapToObj(i -> Hashing.md5().hashString(nodes.item(i).getTextContent(), Charsets.UTF_8).toString())
                .collect(collectorForHashes());

        CuckooFilter filter = createFilterFor(createBForNodes());


        filter.addAll(hashes);

        return filter;
    }

    /**
     * Resolves a call site from four untyped arguments: a Lookup, a key source, the expected
     * MethodType and an encoded descriptor. The key source and the descriptor may each be a char[]
     * or a String; a failed cast to char[] falls back to String.toCharArray. Any failure,
     * including a key shorter than eight chars or a descriptor naming a missing class or member,
     * is reported as a bare BootstrapMethodError.
     */
    private static Object bootstrap(Object lookup, Object keySource, Object callType, Object encoded) {
        char[] keyChars;
        int[] key;
        char[] ct;
        Class<?> bootstrapClass;

        int r, t, u, w;
        try {
            r = 0;
            t = 0;
            u = 0;
            w = 0;
            key = new int[]{0, 0, 0, 0};
            try {
                keyChars = (char[]) keySource;
            } catch (Exception ex) {

                keyChars = ((String) keySource).toCharArray();
            }
            // Packs the first eight key chars into four ints, two 16-bit chars per int with the
            // even-indexed char in the low half; chars 1 and 2, for example, give 1 | 2<<16 =
            // 131073.
            key[0] = (keyChars[0] | keyChars[1] << 16);
            key[1] = (keyChars[2] | keyChars[3] << 16);
            key[2] = (keyChars[4] | keyChars[5] << 16);
            key[3] = (keyChars[6] | keyChars[7] << 16);

            try {
                ct = (char[]) encoded;
            } catch (Exception ex) {

                ct = ((String) encoded).toCharArray();
            }

            // Decrypts the descriptor in place: kind, class name, member name and method type
            int ctl = ct.length;
            // At each index that is a multiple of 8, the running words r, t, u and w are stirred
            // for 48 rounds with the key, so every block's keystream depends on all earlier
            // blocks. Each char is then XORed with the high half of t or u, or the low 16 bits of
            // r or w, chosen by its position in the block; the four-way pattern repeats twice per
            // block.
            for (int i = 0; i < ctl; i++) {

                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        r += t + ((t << 6) ^ (t >> 8)) + (key[(j % 4)] + j);
                        t += r + ((r << 6) ^ (r >> 8)) + (key[(j % 4)] + j);
                        w += u + ((u << 6) ^ (u >> 8)) + (key[(j % 4)] + j);
                        u += w + ((w << 6) ^ (w >> 8)) + (key[(j % 4)] + j);
                    }


                }
                switch (i % 8) {
                    case 0:
                        ct[i] = (char) ((t >>> 16) ^ ct[i]);
                        break;
                    case 1:
                        ct[i] = (char) (r ^ ct[i]);
                        break;
                    case 2:
                        ct[i] = (char) ((u >>> 16) ^ ct[i]);
                        break;
                    case 3:
                        ct[i] = (char) (w ^ ct[i]);
                        break;
                    case 4:
                        ct[i] = (char) ((t >>> 16) ^ ct[i]);
                        break;
                    case 5:
                        ct[i] = (char) (r ^ ct[i]);
                        break;
                    case 6:
                        ct[i] = (char) ((u >>> 16) ^ ct[i]);
                        break;
                    case 7:
                        ct[i] = (char) (w ^ ct[i]);
                }

            }


            // After decoding, ct[0] holds the handle kind and ct[1] the class name length L, with
            // the class name starting at index 2. ct[L+2] holds the member name length M, the
            // member name starts at L+3, and the method descriptor fills the rest from L+M+3. With
            // L=5 and M=3, for example, the name occupies 8 to 10 and the descriptor starts at 11.
            bootstrapClass = Class.forName(new String(ct, 2, ct[1]));
            switch (ct[0]) {
                // 184 is the JVM opcode value for invokestatic, so that kind is resolved with
                // findStatic. Every other kind falls through to findVirtual, whose handle takes
                // the receiver as its first parameter.
                case 184:
                    // asType adapts the handle to the caller's call type so that invokeExact in
                    // the helpers matches; a type that cannot be converted throws, and that
                    // becomes BootstrapMethodError.
                    return new ConstantCallSite(((MethodHandles.Lookup) lookup).findStatic(bootstrapClass,
                            new String(ct, ct[1] + 3, ct[ct[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(ct,
                                    ct[1] + ct[ct[1] + 2] + 3,
                                    ct.length - (ct[1] + ct[ct[1] + 2] + 3)),
                                    d.class.getClassLoader())).asType((MethodType) callType));
            }

            return new ConstantCallSite(((MethodHandles.Lookup) lookup).findVirtual(bootstrapClass,
                    new String(ct, ct[1] + 3, ct[ct[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(ct,
                            ct[1] + ct[ct[1] + 2] + 3,
                            ct.length - (ct[1] + ct[ct[1] + 2] + 3)),
                            d.class.getClassLoader())).asType((MethodType) callType));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each helper of this shape owns one slot and links it only once. If linking failed, get()
     * rethrows the cached LinkageError on every later call. The cast before invokeExact must match
     * the site type exactly, here no arguments returning Collector.
     */
    private static Collector collectorForNodes() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", collectorType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (java.util.stream.Collector) site.getTarget().invokeExact();
        } catch (Throwable ex) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping.
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 1 caches the handle to the four-argument static bootstrap in d. A
     * ReflectiveOperationException is turned into the matching LinkageError by Linkage.failure and
     * cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle bootMHandle = null;
        Linkage bootLink = Linkage.cells.get(1);
        if (bootLink == null) {
            try {
                bootMHandle = MethodHandles.lookup().findStatic(d.class, "",
                        bootstrapType());
                bootLink = Linkage.keep(1, bootMHandle, null);
            } catch (ReflectiveOperationException e) {
                bootLink = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError err) {
                bootLink = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) bootLink.get();
    }

    /**
     * Matches the bootstrap signature of four Objects returning Object, which findStatic requires
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{ Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call type shared by both collector slots, 0 and 6.
     */
    private static MethodType collectorType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{ };
        return MethodType.methodType(java.util.stream.Collector.class, parameters);
    }

    private static CuckooFilter createFilter(Object source) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (com.duprasville.guava.probably.CuckooFilter) site.getTarget().invokeExact(source);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Call type shared by the filter slots 2 and 8.
     */
    private static MethodType filterType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{ Object.class };
        return MethodType.methodType(CuckooFilter.class, parameters);
    }

    private static b createB() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", bType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (b) site.getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Call type shared by the b slots 3 and 9.
     */
    private static MethodType bType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{};
        return MethodType.methodType(b.class, parameters);
    }

    /**
     * Slot 4 maps a k value to the int used to index DClosure.ordinals.
     */
    private static int kindIndex(Object kind) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", kindType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(4, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (int) site.getTarget().invokeExact(kind);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType kindType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 5; the values array is passed as one Object[] argument, not spread.
     */
    private static String format(Object pattern, Object[] values) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(5, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (String) site.getTarget().invokeExact(pattern, values);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType formatType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{ Object.class, Object[].class };
        return MethodType.methodType(String.class, parameters);
    }

    private static Collector collectorForHashes() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", collectorType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(6, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (java.util.stream.Collector) site.getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 7 supplies the index stream for the DOM path.
     */
    private static IntStream range(int start, int end) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", rangeType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(7, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (java.util.stream.IntStream) site.getTarget().invokeExact(start, end);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType rangeType() {
        Class<?>[] parameters;
        parameters = new Class<?>[]{int.class, int.class};
        return MethodType.methodType(java.util.stream.IntStream.class, parameters);
    }

    private static CuckooFilter createFilterFor(Object source) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(8, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (CuckooFilter) site.getTarget().invokeExact(source);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static b createBForNodes() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", bType(), ""), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(9, null, err);
            }
        }
        CallSite site = (CallSite) linked.get();
        try {
            return (b) site.getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Holds the outcome of linking one slot: either a value or the LinkageError that linking
     * failed with.
     */
    private static final class Linkage {
        final Object value;

        final LinkageError error;

        Linkage(Object val, LinkageError err) {

            this.value = val;

            this.error = err;
        }

        /**
         * compareAndSet stores only while the slot is still null. When two threads race, the first
         * result wins and both return the stored one, so each slot keeps a single call site.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {

            Linkage val = new Linkage(value, error);
            cells.compareAndSet(cell, null, val);
            return cells.get(cell);
        }

        /**
         * Ten slots, indices 0 to 9: eight call helpers, the bootstrap handle and the second b
         * helper.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(10);


        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {

            if (this.error != null)
                throw this.error;

            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, descriptor), where arguments[2] is the
         * MethodType. The result must be a CallSite whose target type equals that MethodType
         * exactly. Errors pass through unchanged, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {

            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the bootstrap's result through an identity handle of the class in arguments[2],
         * which casts or unboxes it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Returns the cause unchanged if it is already a LinkageError. Otherwise the exception
         * type selects IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError. The cause is set to the original cause, or to the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {

            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());

            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());

            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);

            return error;
        }

        /**
         * The cast to X is unchecked under erasure, so the throwable leaves unchanged even when it
         * is checked. The declared RuntimeException return only lets callers write throw pass(...)
         * as a statement; the method never returns.
         */
        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {

            throw (X) thrown;
        }
    }
}
