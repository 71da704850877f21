/*
 * Loads a cuckoo filter either from an in-memory byte array or from a file, wraps it with a kind
 * and a name into an entry, and hands that entry to a transport held in the instance field. Nearly
 * every library call goes through a private static helper that links a call site once through the
 * bootstrap method sB, caches the result or the linkage error in a shared atomic array of 23
 * cells, and then invokes the site's target with exact types. Both public methods log the name at
 * debug level. On any failure they log it at error level and rethrow an IllegalStateException
 * whose message is built from the cause's description. The file variant closes its stream on both
 * the success and failure paths, and attaches a close failure to the primary failure as
 * suppressed.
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

public class i implements m {
    private static final Logger LOG = LoggerFactory.getLogger(i.class);

    /**
     * Built during construction by calling newTransport() and passing its result to
     * createTransport. A linkage failure in either helper propagates out of the constructor
     * unchanged, because Linkage.pass rethrows without wrapping.
     */
    private es.zensavia.transport.m store = createTransport(newTransport());

    /**
     * Reads the filter from the given bytes and delivers it to store. Any Throwable, including
     * Errors, is logged and replaced by an IllegalStateException. Callers therefore see one
     * exception type whatever failed.
     */
    @Override
    public final void a(byte[] bytes, String name) {
        try {
            LOG.debug(c$d$1.Z(""), name);

            // The bytes are wrapped in a ByteArrayInputStream and passed through util.k.a before
            // parsing. The same k.d constant is used both as the parse key here and, through
            // keyName, as the kind recorded in the entry.
            final CuckooFilter filter = parseFilter(
                    es.zensavia.transport.util.k.a(new ByteArrayInputStream(bytes)), es.zensavia.transport.k.d);

            // The int returned by deliver is discarded.
            deliver(store, newEntry(filter, keyName(es.zensavia.transport.k.d), name));
        } catch (Throwable cause) {
            LOG.error(c$d$1.Z(""), name, cause);

            // The message is a runtime-decoded prefix followed by describe(cause), assembled
            // through appendTo and turned into a String by messageOf. The cause itself reaches
            // callers only as text, while the logger receives the full Throwable.
            throw new IllegalStateException(
                    messageOf(appendTo(new StringBuilder(c$d$1.Z("")), describe(cause))));
        }
    }

    /**
     * Same flow as the byte-array variant, but the filter is parsed from a stream opened on the
     * file. It goes through a separate set of call-site cells (9 to 20) from the byte-array path.
     */
    @Override
    public final void a(File file, String name) {
        try {
            // The option array is empty, so no OpenOption is passed. If opening fails, no stream
            // exists, and the outer catch turns the failure into IllegalStateException.
            final InputStream stream = openStream(toPath(file), new OpenOption[0]);
            // Records the failure from the body so that a later failure while closing can be
            // attached to it instead of replacing it.
            Throwable primary = null;
            try {
                try {
                    LOG.debug(l$r.R(""), name);

                    final CuckooFilter filter = parseFilterFromStream(
                            es.zensavia.transport.util.k.a(stream), es.zensavia.transport.k.d);

                    deliverFile(
                            store, newEntry(filter, fileKeyName(es.zensavia.transport.k.d), name));
                } catch (Throwable failure) {
                    // Recorded before rethrowing, so the handler below can tell a body failure
                    // apart from the normal path.
                    primary = failure;
                    throw failure;
                }
            } catch (Throwable failure) {
                if (stream != null) {
                    // With a recorded primary failure, a failure while closing is added to it as
                    // suppressed. The original stays the exception that is rethrown.
                    if (primary != null) {
                        try {
                            closeStream(stream);
                        } catch (Throwable closeFailure) {
                            addSuppressed(primary, closeFailure);
                        }
                    } else {
                        closeRemaining(stream);
                    }
                }
                // The original body failure continues to the outer catch, where it is logged and
                // wrapped.
                throw failure;
            }
            // Normal-path close. If closing throws here, there is no primary failure to attach it
            // to, so it reaches the outer catch and becomes the IllegalStateException's cause
            // text.
            if (stream != null) {
                closeAfterUse(stream);
            }
        } catch (Throwable cause) {
            // Reached by failures in opening, reading, parsing, delivering or closing, since all
            // of them happen inside the outer try.
            LOG.error(l$r.R(""), name, cause);

            throw new IllegalStateException(
                    messageOfFailure(appendText(new StringBuilder(l$r.R("")), describeError(cause))));
        }
    }

    /**
     * Builds the descriptor from kind and name, invokes newCodec and ignores its return value,
     * then encodes the filter. The encoded object is cast to byte[], so any other result type
     * throws ClassCastException out of this method. The fixed 32 is passed to the entry
     * constructor as is.
     */
    private static es.zensavia.transport.h.f newEntry(CuckooFilter filter, String kind, String name) throws IOException {
        final es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g(kind, name);
        newCodec();
        return new es.zensavia.transport.h.f((byte[]) encodeFilter(filter), 32, descriptor);
    }

    /**
     * Call-site bootstrap. The extra argument holds the owner class, method name and descriptor,
     * XOR-encoded with a keystream derived from the call-site name; a leading 184 selects a static lookup.
     */
    private static Object sB(Object lookup, Object name, Object type, Object encoded) {
        // The loop runs at most once. pending is cleared on entry, so when an Exception hits
        // continue, the while test fails, the loop ends and BootstrapMethodError is thrown. Any
        // decoding or lookup problem therefore surfaces as that error.
        boolean pending = true;
        while (pending) {
            MethodHandle handle;
            try {
                pending = false;
                // All four state words start at zero on every call, so the keystream depends only
                // on the key built from the name.
                int state0 = 0, state1 = 0, state2 = 0, state3 = 0;
                final int[] key = new int[4];

                char[] nameChars;
                try {
                    // Accepts either a char[] or a String. A failed cast falls through to
                    // String.toCharArray.
                    nameChars = (char[]) name;
                } catch (Exception notChars) {
                    nameChars = ((String) name).toCharArray();
                }
                // Each key word packs two name characters, with the higher-index character in the
                // upper 16 bits. For characters c0 and c1, key[0] = c1 << 16 | c0. Only the first
                // eight characters are used. A shorter name throws ArrayIndexOutOfBoundsException,
                // which becomes BootstrapMethodError through the retry loop above.
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];

                char[] data;
                try {
                    // A char[] argument is used directly and is therefore XORed in place below. A
                    // String is first copied by toCharArray, so the caller's value is untouched.
                    data = (char[]) encoded;
                } catch (Exception notChars) {
                    data = ((String) encoded).toCharArray();
                }

                for (int index = 0; index < data.length; index++) {
                    // The states are advanced by 48 rounds at the start of every block of eight
                    // characters. The block starting at index 8n therefore uses the states after
                    // 48 * (n + 1) rounds.
                    if ((index % 8 == 0)) {
                        for (int round = 0; round <= 47; round++) {
                            // Each round adds key[round % 4] + round, so each key word is mixed in
                            // 12 times per block. All arithmetic is 32-bit and wraps, and >> is
                            // the sign-propagating shift.
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);

                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);

                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);

                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                        }
                    }

                    // Each block of eight characters uses only four 16-bit values, each twice.
                    // Positions 0 and 4 take the upper half of state0, 1 and 5 the lower half of
                    // state1, 2 and 6 the upper half of state2, and 3 and 7 the lower half of
                    // state3; the char cast keeps the low 16 bits. For example, index 9 has 9 % 8
                    // = 1, so it is XORed with the low half of state1 after the second block's
                    // rounds.
                    switch (index % 8) {
                        case 0: {
                            data[index] = (char) (data[index] ^ (state0 >> 16));
                            break;
                        }

                        case 1: {
                            data[index] = (char) (data[index] ^ state1);
                            break;
                        }

                        case 2: {
                            data[index] = (char) (data[index] ^ (state2 >> 16));
                            break;
                        }

                        case 3: {
                            data[index] = (char) (data[index] ^ state3);
                            break;
                        }

                        case 4: {
                            data[index] = (char) (data[index] ^ (state0 >> 16));
                            break;
                        }

                        case 5: {
                            data[index] = (char) (data[index] ^ state1);
                            break;
                        }

                        case 6: {
                            data[index] = (char) (data[index] ^ (state2 >> 16));
                            break;
                        }

                        case 7: {
                            data[index] = (char) (data[index] ^ state3);
                            break;
                        }
                    }
                }

                // Decoded layout: data[0] is the selector and data[1] is the owner class name
                // length L, with the name in positions 2 to L+1. data[L+2] is the method name
                // length M, with the name in L+3 to L+M+2, and the descriptor fills the rest. For
                // example, with L = 10 and M = 4, the class is 2 to 11, M sits at 12, the name is
                // 13 to 16, and the descriptor starts at 17.
                final Class<?> owner = Class.forName(new String(data, 2, data[1]));
                final MethodHandle found;
                // Only the exact selector value takes the static path; every other value is looked
                // up as a virtual method. The descriptor is resolved with this class's loader.
                switch (data[0]) {
                    case 184: {
                        found = ((MethodHandles.Lookup) lookup).findStatic(owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), i.class.getClassLoader()));
                        break;
                    }

                    default: {
                        found = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), i.class.getClassLoader()));
                        break;
                    }
                }

                // Adapts the found handle to the requested call-site type, for example casting its
                // parameters to and from Object. A type that cannot be converted throws
                // WrongMethodTypeException, which ends as BootstrapMethodError.
                handle = found.asType((MethodType) type);
            } catch (Exception failure) {
                continue;
            }
            // A ConstantCallSite's target cannot be changed later, so each cell is linked to one
            // method for the life of the class.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Cell 0. This lookup pattern is repeated by every helper below. The first caller links a site
     * through sB and stores it with keep; later callers reuse the cached site. If linking fails,
     * the LinkageError is cached instead and rethrown on every call.
     */
    private static es.zensavia.transport.m createTransport(Object factory) {
        Linkage linked;
        if ((linked = Linkage.cells.get(0)) == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to match the site's type exactly, here
            // (Object)m. That is why the argument is typed Object and the result is cast directly.
            return (es.zensavia.transport.m) ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the bootstrap method itself, which every other helper passes to
     * Linkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked;
        if ((linked = Linkage.cells.get(1)) == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(i.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // A reflective failure is converted to a LinkageError so that it can be cached and
                // rethrown like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError le) {
                linked = Linkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Object, Object, Object, Object)Object, the erased signature of sB.
     */
    private static MethodType bootstrapType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, object, object, object};
        return MethodType.methodType(object, parameters);
    }

    /**
     * (Object)m, the type of the site in cell 0.
     */
    private static MethodType transportType() {
        final Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(es.zensavia.transport.m.class, parameters);
    }

    /**
     * Cell 2. The site takes no arguments and yields the j instance that createTransport consumes.
     */
    private static es.zensavia.transport.j newTransport() {
        Linkage linked;
        if ((linked = Linkage.cells.get(2)) == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportFactoryType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (es.zensavia.transport.j) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType transportFactoryType() {
        final Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(es.zensavia.transport.j.class, parameters);
    }

    /**
     * Cell 3. It shares filterType with cell 11 but is linked separately, so the two parse paths
     * may resolve to different targets.
     */
    private static CuckooFilter parseFilter(Object document, Object key) {
        Linkage linked;
        if ((linked = Linkage.cells.get(3)) == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (CuckooFilter) ((CallSite) linked.get()).getTarget().invokeExact(document, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType filterType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, object};
        return MethodType.methodType(CuckooFilter.class, parameters);
    }

    /**
     * Cell 4, typed (Object, Object)int through countType, which cell 12 also uses.
     */
    private static int deliver(Object target, Object frame) {
        Linkage linked;
        if ((linked = Linkage.cells.get(4)) == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", countType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, frame);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType countType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, object};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 5. stringType is shared by cells 5, 6, 8, 13, 18 and 20.
     */
    private static String keyName(Object type) {
        Linkage linked;
        if ((linked = Linkage.cells.get(5)) == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Cell 6 turns the assembled message builder into the exception text for the byte-array path.
     */
    private static String messageOf(Object builder) {
        Linkage linked;
        if ((linked = Linkage.cells.get(6)) == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 appends the description of the cause to the message builder, typed (Object,
     * Object)StringBuilder.
     */
    private static StringBuilder appendTo(Object builder, Object value) {
        Linkage linked;
        if ((linked = Linkage.cells.get(7)) == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType builderType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, object};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 8 produces the text of the cause that is appended to the byte-array failure message.
     */
    private static String describe(Object throwable) {
        Linkage linked;
        if ((linked = Linkage.cells.get(8)) == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Only the path is widened to Object; the option array keeps its exact OpenOption[]
     * type in the site signature.
     */
    private static InputStream openStream(Object path, OpenOption[] opts) {
        Linkage linked;
        if ((linked = Linkage.cells.get(9)) == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamOpenType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(path, opts);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType streamOpenType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, OpenOption[].class};
        return MethodType.methodType(InputStream.class, parameters);
    }

    /**
     * Cell 10 converts the File argument to a Path before the stream is opened.
     */
    private static Path toPath(Object file) {
        Linkage linked;
        if ((linked = Linkage.cells.get(10)) == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(file);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType pathType() {
        return MethodType.methodType(Path.class, Object.class);
    }

    /**
     * Cell 11 is the stream-based counterpart of cell 3, with the same (Object,
     * Object)CuckooFilter type.
     */
    private static CuckooFilter parseFilterFromStream(Object document, Object key) {
        Linkage linked;
        if ((linked = Linkage.cells.get(11)) == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (CuckooFilter) ((CallSite) linked.get()).getTarget().invokeExact(document, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 delivers the file-built entry; its int result is discarded by the caller.
     */
    private static int deliverFile(Object target, Object frame) {
        Linkage linked;
        if ((linked = Linkage.cells.get(12)) == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", countType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, frame);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 supplies the kind for file entries from the same k.d constant used for parsing.
     */
    private static String fileKeyName(Object type) {
        Linkage linked;
        if ((linked = Linkage.cells.get(13)) == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 closes the stream when a body failure is already recorded. voidType is shared with
     * cells 16 and 17.
     */
    private static void closeStream(Object stream) {
        Linkage linked;
        if ((linked = Linkage.cells.get(14)) == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, Object.class);
    }

    /**
     * Cell 15 attaches the close failure to the primary failure, typed (Object, Object)void.
     */
    private static void addSuppressed(Object throwable, Object suppressed) {
        Linkage linked;
        if ((linked = Linkage.cells.get(15)) == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(throwable, suppressed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType voidPairType() {
        final Class<?> object = Object.class;
        final Class<?>[] parameters = new Class<?>[]{object, object};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 16 is the close used when a failure reaches the handler with no recorded primary.
     */
    private static void closeRemaining(Object stream) {
        Linkage linked;
        if ((linked = Linkage.cells.get(16)) == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 is the close on the success path. A failure here propagates to the outer catch of
     * the file method.
     */
    private static void closeAfterUse(Object stream) {
        Linkage linked;
        if ((linked = Linkage.cells.get(17)) == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 builds the exception text for the file path, the counterpart of cell 6.
     */
    private static String messageOfFailure(Object builder) {
        Linkage linked;
        if ((linked = Linkage.cells.get(18)) == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19 is the file-path counterpart of cell 7, with the same builder type.
     */
    private static StringBuilder appendText(Object builder, Object value) {
        Linkage linked;
        if ((linked = Linkage.cells.get(19)) == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 describes the cause for the file-path message.
     */
    private static String describeError(Object cause) {
        Linkage linked;
        if ((linked = Linkage.cells.get(20)) == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 takes no arguments and returns a b. newEntry invokes it before encoding.
     */
    private static es.zensavia.transport.a.b newCodec() {
        Linkage linked;
        if ((linked = Linkage.cells.get(21)) == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", codecType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (es.zensavia.transport.a.b) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType codecType() {
        final Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(es.zensavia.transport.a.b.class, parameters);
    }

    /**
     * Cell 22 is the highest index. The array in Linkage is sized 23 to fit cells 0 to 22.
     */
    private static Object encodeFilter(Object filter) {
        Linkage linked;
        if ((linked = Linkage.cells.get(22)) == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(filter);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectType() {
        return MethodType.methodType(Object.class, Object.class);
    }

    /** Lazily linked call sites, one cell per site. */
    private static final class Linkage {
        /**
         * Shared by every helper in this class and indexed by a fixed cell number per call site.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * The linked object (a CallSite or, for cell 1, a MethodHandle). It is null when error is
         * set.
         */
        final Object value;
        /**
         * A cached linkage failure that get rethrows on every use, so a failed site is never
         * linked again.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, and the method then returns whatever the
         * cell holds. When two threads race, both end up using the first stored result, and the
         * loser's freshly linked site is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error rather than returning, so callers never see a null value from a
         * failed cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type, extra). The result must be a CallSite whose
         * target type equals arguments[2], the requested type. An Error passes through unchanged;
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!((made instanceof CallSite))) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error er) {
                throw er;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error er) {
                throw er;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped by type:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message and the exception itself as its cause.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                le = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(t.getMessage());
            }
            le.initCause(t.getCause() == null ? t : t.getCause());
            return le;
        }

        /**
         * The cast to T is erased, so t is thrown unchanged even if checked. The RuntimeException
         * return type only lets callers write throw pass(t); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // One cell per call site, indices 0 to 22, all initially null so that the first use of
            // each site links it.
            cells = new AtomicReferenceArray<Linkage>(23);
        }
    }
}
