/*
 * Turns an XML document, given either as a byte array or as a file, into a serialized CuckooFilter
 * and hands the result, with a name and the filename, to a store built when the object is created.
 * Both entry points run the same chain: parse to a Document, build a filter from it, resolve a
 * name, wrap everything in a result record, and deliver it. Most calls in that chain go through
 * small static wrappers. Each wrapper links its call site once through the bootstrap WH, keeps it
 * in its own Linkage slot, and then invokes it exactly. A failed link is cached as well, so every
 * later call rethrows the same error. Any failure in either entry point is logged with the
 * filename and rethrown as an IllegalStateException.
 */
package es.zensavia.transport.a.a.a.a;

import com.duprasville.guava.probably.CuckooFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class k implements m {
    private static final Logger logger = LoggerFactory.getLogger(k.class);
    /**
     * Built once per instance by linking slot 2 for the factory and slot 0 for the store, so a
     * linkage failure in either makes construction itself throw.
     */
    private es.zensavia.transport.m store = createTransport(defaultFactory());

    /**
     * Byte-array entry point. Any Throwable, Errors included, is logged and replaced by an
     * IllegalStateException whose message ends with the description of the cause; the cause is not
     * attached to the new exception.
     */
    public final void a(byte[] xml, String filename) {
        try {
            logger.debug(l$r.R(""), filename);
            // A ByteArrayInputStream holds no system resource, so this path needs none of the
            // closing steps of the file variant.
            Document document = es.zensavia.transport.util.k.a(new ByteArrayInputStream(xml));
            CuckooFilter filter = buildFilter(document, es.zensavia.transport.k.o);
            // The name comes from the same constant used to build the filter, so the filter and
            // its descriptor are derived from one source.
            String kind = resolveName(es.zensavia.transport.k.o);
            // The int returned by delivery is discarded, so only an exception signals that
            // delivery failed.
            deliver(store, buildFilterResult(filter, kind, filename));
        } catch (Throwable ex) {
            logger.error(l$r.R(""), filename, ex);
            throw new IllegalStateException(messageOf(appendText(new StringBuilder(l$r.R("")), describe(ex))));
        }
    }

    /**
     * File entry point. It repeats the byte pipeline but goes through its own slots (11 to 13 and
     * 18 to 20), so each of those is linked separately even where the signatures match the byte
     * variant's.
     */
    public final void a(File file, String filename) {
        try {
            // The empty options array passes no open options to the linked target; its parameter
            // type must stay OpenOption[] for the exact invocation.
            InputStream inputStream = openStream(toPath(file), new OpenOption[0]);
            // Holds the exception from the body so that a failure while closing can be attached to
            // it instead of replacing it.
            Throwable primary = null;
            try {
                try {
                    logger.debug(d$d.d(""), filename);
                    Document document = es.zensavia.transport.util.k.a(inputStream);
                    CuckooFilter filter = buildFilterFromStream(document, es.zensavia.transport.k.o);
                    String kind = resolveNameFromStream(es.zensavia.transport.k.o);
                    deliverFromStream(store, buildFilterResult(filter, kind, filename));
                } catch (Throwable inner) {
                    // The failure is recorded before rethrowing, which lets the cleanup below know
                    // there is a primary exception to keep.
                    primary = inner;
                    throw inner;
                }
            } catch (Throwable inner) {
                // The null check covers a linked open that returned no stream, so cleanup never
                // dereferences null.
                if (inputStream != null) {
                    if (primary != null) {
                        try {
                            closeResource(inputStream);
                        } catch (Throwable closeError) {
                            // The close error becomes a suppressed exception of the primary one,
                            // so the exception rethrown below is still the body's failure.
                            addSuppressed(primary, closeError);
                        }
                    } else {
                        closeWithoutSuppression(inputStream);
                    }
                }
                throw inner;
            }
            // Success path: the stream is closed exactly once here, and a failure while closing
            // reaches the outer catch like any parse or delivery error.
            if (inputStream != null) {
                closeStream(inputStream);
            }
        } catch (Throwable ex) {
            // The outer catch covers opening, parsing, delivery and closing alike, so every one of
            // them is reported with the same log call and wrapped the same way.
            logger.error(d$d.d(""), filename, ex);
            throw new IllegalStateException(messageOfStream(appendTextStream(new StringBuilder(d$d.d("")), describeStream(ex))));
        }
    }

    /**
     * Packs the filter into the record sent to the store: a descriptor of kind and filename plus
     * the filter's serialized bytes.
     */
    private static es.zensavia.transport.h.f buildFilterResult(CuckooFilter filter, String kind, String filename) throws IOException {
        es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g(kind, filename);
        // The returned helper is not used, but the call still links and runs slot 21, so a failure
        // there aborts building the result.
        defaultHelper();
        // The linked serializer is typed to return Object; the cast makes anything other than a
        // byte array fail with ClassCastException.
        byte[] filterData = (byte[]) serialize(filter);
        return new es.zensavia.transport.h.f(filterData, 32, descriptor);
    }

    // Call-site bootstrap: decodes owner class, member name and descriptor from the encoded info string.
    private static Object WH(Object caller, Object name, Object type, Object info) {
        try {
            char[] sparkle;
            try {
                sparkle = (char[]) name;
            } catch (Exception castError) {
                sparkle = ((String) name).toCharArray();
            }
            // The first eight characters of name become four ints, each pairing two chars with the
            // odd-indexed one in the high 16 bits; for 'a' (0x61) at 0 and 'b' (0x62) at 1,
            // keys[0] is 0x00620061. A name shorter than eight characters raises an index
            // exception, which ends as a BootstrapMethodError.
            int[] keys = new int[4];
            keys[0] = sparkle[1] << 16 | sparkle[0];
            keys[1] = sparkle[3] << 16 | sparkle[2];
            keys[2] = sparkle[5] << 16 | sparkle[4];
            keys[3] = sparkle[7] << 16 | sparkle[6];
            // The state starts at zero on every call, so the same name and info always give the
            // same output.
            int m1 = 0, m2 = 0, m3 = 0, m4 = 0;
            char[] data;
            try {
                // The transform below works in place: a char[] passed as info is changed for the
                // caller, while a String is first copied by toCharArray.
                data = (char[]) info;
            } catch (Exception castError) {
                data = ((String) info).toCharArray();
            }
            int length = data.length;
            for (int position = 0; position < length; position++) {
                // At the start of every block of eight characters, the four state words run 48
                // rounds, each round adding key i % 4 plus i; int additions wrap silently on
                // overflow, so the mixing never fails.
                if (position % 8 == 0) {
                    for (int i = 0; i <= 47; i++) {
                        m2 += m1 + ((m1 << 6) ^ (m1 >> 8)) + (keys[i % 4] + i);
                        m1 += m2 + ((m2 << 6) ^ (m2 >> 8)) + (keys[i % 4] + i);
                        m4 += m3 + ((m3 << 6) ^ (m3 >> 8)) + (keys[i % 4] + i);
                        m3 += m4 + ((m4 << 6) ^ (m4 >> 8)) + (keys[i % 4] + i);
                    }
                }
                // Within each block, positions 0 and 4 take bits 16 to 31 of m1, 1 and 5 the low
                // 16 bits of m2, 2 and 6 bits 16 to 31 of m3, and 3 and 7 the low 16 bits of m4;
                // the (char) cast keeps only 16 bits.
                switch (position % 8) {
                    case 0:
                        data[position] ^= (char) (m1 >> 16); break;
                    case 1:
                        data[position] ^= (char) m2; break;
                    case 2:
                        data[position] ^= (char) (m3 >> 16); break;
                    case 3:
                        data[position] ^= (char) m4; break;
                    case 4:
                        data[position] ^= (char) (m1 >> 16); break;
                    case 5:
                        data[position] ^= (char) m2; break;
                    case 6:
                        data[position] ^= (char) (m3 >> 16); break;
                    case 7:
                        data[position] ^= (char) m4; break;
                }
            }
            // Layout of the result: data[0] picks the lookup kind, data[1] is the class-name
            // length, and the name starts at index 2. With data[1] = 10, the class name is
            // data[2..11], the member-name length sits at data[12], the member name starts at 13,
            // and the method descriptor fills the rest of the array.
            String tag = new String(data, 2, data[1]);
            Class<?> owner = Class.forName(tag);
            MethodHandle slot;
            // '¸' selects a static method; any other value selects a virtual one, whose handle
            // takes the receiver as its first parameter.
            switch (data[0]) {
                case '¸':
                    slot = ((MethodHandles.Lookup) caller).findStatic(owner,
                        new String(data, data[1] + 3, data[data[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(data, 3 + data[1] + data[data[1] + 2], data.length - (3 + data[1] + data[data[1] + 2])),
                        k.class.getClassLoader()));
                    break;
                default:
                    slot = ((MethodHandles.Lookup) caller).findVirtual(owner,
                        new String(data, data[1] + 3, data[data[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(data, 3 + data[1] + data[data[1] + 2], data.length - (3 + data[1] + data[data[1] + 2])),
                        k.class.getClassLoader()));
            }
            // asType adapts the found handle to the type the call site asked for, such as Object
            // parameters, by inserting casts; incompatible types throw here.
            slot = slot.asType((MethodType) type);
            // A ConstantCallSite keeps this target for its whole life, so each slot resolves to
            // one method only.
            return new ConstantCallSite(slot);
        } catch (Exception ex) {
            // Every Exception, whether a bad cast, a missing class, a missing method or denied
            // access, becomes a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Wrapper for slot 0. It reads the cached Linkage and, if the slot is empty, links a call site
     * typed (Object)m through the bootstrap and stores it; a LinkageError is stored instead, so
     * later calls rethrow it.
     */
    private static es.zensavia.transport.m createTransport(Object factory) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // Two threads may link at once; keep lets only the first stored Linkage win, and
                // both then use that one.
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(0, null, bad);
            }
        }
        try {
            // invokeExact needs this call's static types to match the site type (Object)m exactly,
            // which is why the parameter is declared Object and the result is cast straight to m.
            return (es.zensavia.transport.m) ((CallSite) link.get()).getTarget().invokeExact(factory);
        } catch (Throwable t) {
            // pass rethrows the original Throwable unchanged, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap itself; reflective lookup failures are turned into
     * LinkageErrors by failure so they can be cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(k.class, "", bootstrapSignature()), null);
            } catch (ReflectiveOperationException ex) {
                link = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError bad) {
                link = Linkage.keep(1, null, bad);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapSignature() {
        // Four Object parameters returning Object, matching WH's (caller, name, type, info)
        // signature.
        Class<?>[] slots = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, slots);
    }

    private static MethodType transportType() {
        Class<?>[] slots = {Object.class};
        return MethodType.methodType(es.zensavia.transport.m.class, slots);
    }

    /**
     * Slot 2: a call site taking no arguments that yields the factory passed to createTransport.
     */
    private static es.zensavia.transport.j defaultFactory() {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", factoryType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(2, null, bad);
            }
        }
        try {
            return (es.zensavia.transport.j) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType factoryType() {
        Class<?>[] slots = {};
        return MethodType.methodType(es.zensavia.transport.j.class, slots);
    }

    /**
     * Slot 3: (Object, Object) returning CuckooFilter; filterType is shared with slot 11.
     */
    private static CuckooFilter buildFilter(Object document, Object source) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(3, null, bad);
            }
        }
        try {
            return (CuckooFilter) ((CallSite) link.get()).getTarget().invokeExact(document, source);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType filterType() {
        Class<?>[] slots = {Object.class, Object.class};
        return MethodType.methodType(CuckooFilter.class, slots);
    }

    /**
     * Slot 4: the (int) cast on invokeExact is needed so the call's return type matches
     * deliverType exactly.
     */
    private static int deliver(Object transport, Object result) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", deliverType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(4, null, bad);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(transport, result);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType deliverType() {
        Class<?>[] slots = {Object.class, Object.class};
        return MethodType.methodType(int.class, slots);
    }

    /**
     * Slot 5. stringType, (Object)String, is shared with slots 6, 8, 13, 18 and 20, each linked
     * independently.
     */
    private static String resolveName(Object source) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(5, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(source);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringType() {
        Class<?>[] slots = {Object.class};
        return MethodType.methodType(String.class, slots);
    }

    /**
     * Slot 6: turns the builder from appendText into the final exception message.
     */
    private static String messageOf(Object text) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(6, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 7: takes the builder and a fragment, and returns a StringBuilder, so calls can be
     * nested as in the byte entry point.
     */
    private static StringBuilder appendText(Object builder, Object fragment) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(7, null, bad);
            }
        }
        try {
            return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(builder, fragment);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType appendType() {
        Class<?>[] slots = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, slots);
    }

    /**
     * Slot 8: receives the caught Throwable and returns text that is appended to the error
     * message.
     */
    private static String describe(Object ex) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(8, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(ex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 9: the result is the stream the file entry point later closes.
     */
    private static InputStream openStream(Object destination, OpenOption[] options) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", openType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(9, null, bad);
            }
        }
        try {
            return (InputStream) ((CallSite) link.get()).getTarget().invokeExact(destination, options);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType openType() {
        Class<?>[] slots = {Object.class, OpenOption[].class};
        return MethodType.methodType(InputStream.class, slots);
    }

    /**
     * Slot 10: maps the File argument to a Path, which is then passed to openStream.
     */
    private static Path toPath(Object file) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(10, null, bad);
            }
        }
        try {
            return (Path) ((CallSite) link.get()).getTarget().invokeExact(file);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType pathType() {
        Class<?>[] slots = {Object.class};
        return MethodType.methodType(Path.class, slots);
    }

    /**
     * Slot 11: same type as slot 3 but a separate call site, used by the file entry point.
     */
    private static CuckooFilter buildFilterFromStream(Object dataStream, Object source) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(11, null, bad);
            }
        }
        try {
            return (CuckooFilter) ((CallSite) link.get()).getTarget().invokeExact(dataStream, source);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 12: the file path's delivery call, typed like slot 4.
     */
    private static int deliverFromStream(Object transport, Object result) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", deliverType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(12, null, bad);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(transport, result);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 13: the file path's name resolution, typed like slot 5.
     */
    private static String resolveNameFromStream(Object source) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(13, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(source);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 14: a void site; the bare invokeExact statement matches the void return type exactly.
     * It is used to close the stream when the body has failed.
     */
    private static void closeResource(Object inputStream) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(14, null, bad);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(inputStream);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType voidType() {
        Class<?>[] slots = {Object.class};
        return MethodType.methodType(Void.TYPE, slots);
    }

    /**
     * Slot 15: a void site with two arguments, used to attach a close error to the primary
     * exception.
     */
    private static void addSuppressed(Object ex, Object suppressed) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(15, null, bad);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(ex, suppressed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType voidPairType() {
        Class<?>[] slots = {Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, slots);
    }

    /**
     * Slot 16: a void close used by the cleanup branch that has no primary exception.
     */
    private static void closeWithoutSuppression(Object inputStream) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(16, null, bad);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(inputStream);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 17: the close used on the success path of the file entry point.
     */
    private static void closeStream(Object inputStream) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(17, null, bad);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(inputStream);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slots 18 to 20 mirror slots 6 to 8 and build the file entry point's error message.
     */
    private static String messageOfStream(Object sb) {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(18, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder appendTextStream(Object builder, Object fragment) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(19, null, bad);
            }
        }
        try {
            return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(builder, fragment);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String describeStream(Object ex) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(20, null, bad);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(ex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 21: a call site with no arguments that returns a helper; buildFilterResult calls it for
     * its effects only.
     */
    private static es.zensavia.transport.a.b defaultHelper() {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", helperType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(21, null, bad);
            }
        }
        try {
            return (es.zensavia.transport.a.b) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType helperType() {
        Class<?>[] slots = {};
        return MethodType.methodType(es.zensavia.transport.a.b.class, slots);
    }

    /**
     * Slot 22: the result is typed Object here and narrowed by the caller.
     */
    private static Object serialize(Object filter) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", serializeType(), ""), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(22, null, bad);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(filter);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType serializeType() {
        Class<?>[] slots = {Object.class};
        return MethodType.methodType(Object.class, slots);
    }

    // Caches each linked call site (or its linkage failure) per slot.
    private static final class Linkage {
        /**
         * Holds 23 cells, indices 0 to 22, one for each wrapper; a new wrapper needs a free index
         * and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        /**
         * Holds a CallSite for most slots and a MethodHandle for slot 1; it is null when error is
         * set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, and reading the cell back returns whichever
         * Linkage won, so all callers share one result.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every use rather than retrying the link.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * parameters holds (lookup, name, type, info), so index 2 is the requested MethodType; a
         * site whose target type differs is rejected, which keeps the later invokeExact from
         * failing on type. Errors pass through as they are, and other throwables are wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(parameters[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result is
         * passed through an identity handle for the class at parameters[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (!(bootstrap.type().parameterCount() >= 2) || !(bootstrap.type().parameterType(0) == MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, keeping its message; for
         * example, NoSuchMethodException becomes NoSuchMethodError, with the original exception,
         * or its own cause, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError failure = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                failure = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(ex.getMessage());
            failure.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return failure;
        }

        /**
         * Because T is erased, the cast is unchecked and the compiler accepts rethrowing a checked
         * exception; the RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
