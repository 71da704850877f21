/*
 * Imports a serialized cuckoo filter, from a byte array or from a file, and stores it with a
 * descriptor in a store object built once per instance. Nearly every library and helper call goes
 * through a private static wrapper. On first use the wrapper runs the bootstrap method to link a
 * constant call site from an encoded member reference. It caches that site, or the linkage error,
 * in its own slot of Linkage.cells, and later calls reuse it through invokeExact. Each wrapper's
 * slot index, requested MethodType and call-site casts must agree exactly. Any failure in either
 * import path is logged and rethrown as IllegalStateException.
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

/**
 * Both import methods share the store field and the same failure handling; the file variant also
 * owns the stream it opens and closes it on every path.
 */
public class FilterImporter implements m {

    private static final Logger LOG = LoggerFactory.getLogger(FilterImporter.class);

    /**
     * Created during construction by passing the config object from slot 2 into the factory at
     * slot 0, so a linkage or factory failure makes the constructor itself throw.
     */
    private es.zensavia.transport.m store = newTarget(newConfig());

    @Override
    public final void a(final byte[] data, final String name) {
        try {
            // The name is the only argument passed with the message.
            LOG.debug(d$d.d(""), name);

            // The byte array is wrapped in a stream and passed through util.k.a before reading;
            // the constant k.aU goes to the reader and is reused below for the descriptor kind.
            CuckooFilter cuckooFilter = readFilter(es.zensavia.transport.util.k.a(new ByteArrayInputStream(data)),
                    es.zensavia.transport.k.aU);

            // The kind string comes from the same constant k.aU, so both import paths label
            // entries the same way.
            es.zensavia.transport.h.f entry = createFilter(cuckooFilter, resolveName(es.zensavia.transport.k.aU), name);

            storeFilter(store, entry);
        } catch (Throwable e) {
            // The original throwable reaches only this log entry, because the exception thrown
            // next is built from a message string alone.
            LOG.error(d$d.d(""), name, e);
            // The message is a fixed prefix in a StringBuilder with the cause's text appended,
            // turned into a String by a linked call.
            throw new IllegalStateException(buildMessage(appendText(new StringBuilder(d$d.d("")), causeText(e))));
        }
    }

    @Override
    public final void a(final File file, final String name) {
        try {
            // No open options are passed; the File is converted to a Path first, and the stream
            // stays open until one of the close calls below.
            InputStream is = openStream(toPath(file), new OpenOption[0]);
            // Holds the body's throwable so that a later close error is attached to it instead of
            // replacing it.
            Throwable primary = null;
            try {
                try {
                    LOG.debug(c$d$1.Z(""), name);

                    CuckooFilter cuckooFilter = readFilterFromStream(es.zensavia.transport.util.k.a(is),
                            es.zensavia.transport.k.aU);

                    es.zensavia.transport.h.f entry = createFilter(cuckooFilter,
                            resolveNameFromFile(es.zensavia.transport.k.aU), name);

                    storeFilterFromStream(store, entry);
                } catch (Throwable e) {
                    // Records the failure before rethrowing so the outer handler knows a primary
                    // exception exists.
                    primary = e;
                    throw e;
                }
            } catch (Throwable e) {
                // The stream is closed before the throwable propagates, so no failure path leaves
                // the file open.
                if (is != null) {
                    // With a primary failure, a close error is added to it as suppressed and the
                    // primary is rethrown.
                    if (primary != null) {
                        try {
                            closeStream(is);
                        } catch (Throwable closeError) {
                            addSuppressed(primary, closeError);
                        }
                    } else {
                        // Without a recorded primary, the stream is closed directly and any close
                        // error propagates on its own.
                        closeStreamOnFailure(is);
                    }
                }
                throw e;
            }
            // A null stream has nothing to close, so the method returns.
            if (is == null) {
                return;
            }
            // Success path: the stream is closed exactly once here, and a close error is caught by
            // the outer handler like any other failure.
            closeStreamAfter(is);
        } catch (Throwable e) {
            LOG.error(c$d$1.Z(""), name, e);
            // Same reporting as the byte-array path, built with this path's own linked message
            // calls.
            throw new IllegalStateException(buildMessageFromFile(appendFileText(new StringBuilder(c$d$1.Z("")), causeFileText(e))));
        }
    }

    /**
     * Builds the stored entry: a descriptor holding kind and name, plus the filter's serialized
     * bytes, with the constant 32 passed as given.
     */
    private static es.zensavia.transport.h.f createFilter(CuckooFilter cuckooFilter, String kind, String name) throws IOException {
        es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g(kind, name);

        newLoader();

        // The linked call returns Object, so the result is cast; a ClassCastException here is
        // caught and reported by the caller's handler.
        byte[] filterBytes = (byte[]) filterBytes(cuckooFilter);

        return new es.zensavia.transport.h.f(filterBytes, 32, descriptor);
    }

    // Decodes the encoded member reference in data with the key in pkg and links a call site to it.
    private static Object bootstrap(Object caller, Object pkg, Object method, Object data) {
        Exception substituteException = null;
        int attempts = 0;
        // The body sets attempts to 2 first, so the loop runs once; after an exception, continue
        // re-tests the condition, the loop exits and a BootstrapMethodError without a cause is
        // thrown.
        while (attempts == 0) {
            MethodHandle substituteHandle;
            try {
                attempts = 2;
                int hA = 0, hB = 0, hC = 0, hD = 0;
                int[] keys = new int[4];
                char[] keyChars;
                try {
                    // The key may arrive as char[] or String; a failed cast throws
                    // ClassCastException, and the catch converts the String instead.
                    keyChars = (char[]) pkg;
                } catch (Exception e) {
                    keyChars = ((String) pkg).toCharArray();
                }
                // Two chars make each key int, with the second char in the high half: chars 0x0001
                // then 0x0002 give 0x00020001. The key needs at least 8 chars, or the index error
                // ends linkage.
                keys[0] = keyChars[1] << 16 | keyChars[0];
                keys[1] = keyChars[3] << 16 | keyChars[2];
                keys[2] = keyChars[5] << 16 | keyChars[4];
                keys[3] = keyChars[7] << 16 | keyChars[6];
                char[] dataChars;
                try {
                    // When data is a char[], it is decoded in place, so the caller's array is
                    // changed.
                    dataChars = (char[]) data;
                } catch (Exception e) {
                    dataChars = ((String) data).toCharArray();
                }
                for (int idx = 0; idx < dataChars.length; idx++) {
                    if (idx % 8 == 0) {
                        // At every eighth char the four state ints go through 48 more mixing
                        // rounds, so each block of 8 chars gets a fresh keystream; int overflow
                        // wraps silently.
                        for (int round = 0; round <= 47; round++) {
                            hB += hA + (hA << 6 ^ hA >> 8) + (keys[round % 4] + round);
                            hA += hB + (hB << 6 ^ hB >> 8) + (keys[round % 4] + round);
                            hD += hC + (hC << 6 ^ hC >> 8) + (keys[round % 4] + round);
                            hC += hD + (hD << 6 ^ hD >> 8) + (keys[round % 4] + round);
                        }
                    }
                    // Each char is XORed with bits 16–31 of hA or hC, or with the low 16 bits of
                    // hB or hD, chosen by position mod 8. XOR with the same keystream restores the
                    // input.
                    switch (idx % 8) {
                        case 0:
                            dataChars[idx] = (char) (hA >> 16 ^ dataChars[idx]);
                            break;
                        case 1:
                            dataChars[idx] = (char) (hB ^ dataChars[idx]);
                            break;
                        case 2:
                            dataChars[idx] = (char) (hC >> 16 ^ dataChars[idx]);
                            break;
                        case 3:
                            dataChars[idx] = (char) (hD ^ dataChars[idx]);
                            break;
                        case 4:
                            dataChars[idx] = (char) (hA >> 16 ^ dataChars[idx]);
                            break;
                        case 5:
                            dataChars[idx] = (char) (hB ^ dataChars[idx]);
                            break;
                        case 6:
                            dataChars[idx] = (char) (hC >> 16 ^ dataChars[idx]);
                            break;
                        case 7:
                            dataChars[idx] = (char) (hD ^ dataChars[idx]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: char 0 is a tag, char 1 is the class-name length n, then the
                // class name, a method-name length m, the method name and the descriptor. For
                // example, with n=5 and m=3 the class is chars 2–6, m sits at 7, the name is chars
                // 8–10 and the descriptor starts at 11.
                Class<?> declaringClass = Class.forName(new String(dataChars, 2, dataChars[1]));
                String methodName = new String(dataChars, dataChars[1] + 3, dataChars[dataChars[1] + 2]);
                String methodDesc = new String(dataChars, dataChars[1] + dataChars[dataChars[1] + 2] + 3,
                        dataChars.length - (dataChars[1] + dataChars[dataChars[1] + 2] + 3));
                MethodHandle found;
                // Tag 184 selects a static lookup and any other tag a virtual one; the descriptor
                // is parsed with this class's loader.
                switch (dataChars[0]) {
                    case 184:
                        found = ((MethodHandles.Lookup) caller).findStatic(declaringClass, methodName,
                                MethodType.fromMethodDescriptorString(methodDesc, FilterImporter.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) caller).findVirtual(declaringClass, methodName,
                                MethodType.fromMethodDescriptorString(methodDesc, FilterImporter.class.getClassLoader()));
                        break;
                }
                // Adapts the found handle to the requested call-site type, adding the casts from
                // the erased Object parameters; an incompatible type throws and ends linkage.
                substituteHandle = found.asType((MethodType) method);
            } catch (Exception e) {
                substituteException = e;
                continue;
            }
            // A constant call site keeps its first target and is never relinked.
            return new ConstantCallSite(substituteHandle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0 factory that turns the config object into the store. Like every wrapper below, it
     * links its site lazily and reuses the cached result on later calls.
     */
    private static es.zensavia.transport.m newTarget(Object config) {
        Linkage linkage = Linkage.cells.get(0);
        // An empty slot means not yet linked; two threads may both link, and keep stores only the
        // first result, so both then use the same site.
        if (linkage == null) try {
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", targetType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(0, null, thrown);
        }
        try {
            // invokeExact needs the argument and result types to match targetType exactly, which
            // is why the parameter is Object and the result is cast to m.
            return (es.zensavia.transport.m) ((CallSite) linkage.get()).getTarget().invokeExact(config);
        } catch (Throwable throwable) {
            // pass rethrows the target's throwable unchanged, checked ones included; the throw
            // keyword only tells the compiler the method ends here.
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method that every other wrapper passes to
     * Linkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(FilterImporter.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException fail) {
            // Reflective lookup failures become a LinkageError, so get can rethrow them the same
            // way on every later call.
            linkage = Linkage.keep(1, null, Linkage.failure(fail));
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(1, null, thrown);
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match the bootstrap method's four Object parameters and Object result, or findStatic
     * cannot resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[4];

        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        parameters[3] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType targetType() {
        Class<?>[] parameters = new Class<?>[1];

        parameters[0] = Object.class;
        return MethodType.methodType(es.zensavia.transport.m.class, parameters);
    }

    /**
     * Slot 2: no-argument call producing the config object consumed by the store factory.
     */
    private static es.zensavia.transport.j newConfig() {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) try {
            linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(2, null, thrown);
        }
        try {
            return (es.zensavia.transport.j) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType configType() {
        Class<?>[] parameters = new Class<?>[0];

        return MethodType.methodType(es.zensavia.transport.j.class, parameters);
    }

    /**
     * Slot 3 reads a filter from the wrapped byte-array stream; the file path links its own slot
     * 11 with the same type.
     */
    private static CuckooFilter readFilter(Object document, Object string) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) try {
            linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readFilterType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(3, null, thrown);
        }
        try {
            // The CuckooFilter cast is part of the exact call type and must stay in step with
            // readFilterType.
            return (CuckooFilter) ((CallSite) linkage.get()).getTarget().invokeExact(document, string);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType readFilterType() {
        Class<?>[] parameters = new Class<?>[2];

        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(CuckooFilter.class, parameters);
    }

    /**
     * Slot 4 stores an entry into the target; slot 12 serves the file path with the same type.
     */
    private static int storeFilter(Object target, Object filter) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) try {
            linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(4, null, thrown);
        }
        try {
            // The int cast fixes a primitive int return as part of the exact call type; a boxed
            // Integer here would not match storeType.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target, filter);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType storeType() {
        Class<?>[] parameters = new Class<?>[2];

        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static String resolveName(Object document) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) try {
            linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(5, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(document);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Shared by six wrappers that take one Object and return String, yet each keeps its own slot
     * and call site.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[1];

        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 6 turns the byte-array path's message builder into a String.
     */
    private static String buildMessage(Object builder) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) try {
            linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(6, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(builder);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slot 7 appends the cause text to the message builder and returns the builder.
     */
    private static StringBuilder appendText(Object builder, Object string) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) try {
            linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(7, null, thrown);
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, string);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType builderType() {
        Class<?>[] parameters = new Class<?>[2];

        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 8 produces the text appended for the caught throwable.
     */
    private static String causeText(Object throwable) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) try {
            linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(8, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(throwable);
        } catch (Throwable throwable1) {
            throw Linkage.<RuntimeException>pass(throwable1);
        }
    }

    /**
     * Slot 9 opens an input stream for a path with the given options.
     */
    private static InputStream openStream(Object path, OpenOption[] options) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) try {
            linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", openStreamType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(9, null, thrown);
        }
        try {
            return (InputStream) ((CallSite) linkage.get()).getTarget().invokeExact(path, options);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * The second parameter is typed OpenOption[] rather than Object, so callers must pass an array
     * of exactly that type.
     */
    private static MethodType openStreamType() {
        Class<?>[] parameters = new Class<?>[2];

        parameters[0] = Object.class;
        parameters[1] = OpenOption[].class;
        return MethodType.methodType(InputStream.class, parameters);
    }

    /**
     * Slot 10 converts the File into a Path before opening.
     */
    private static Path toPath(Object file) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) try {
            linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(10, null, thrown);
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(file);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType pathType() {
        Class<?>[] parameters = new Class<?>[1];

        parameters[0] = Object.class;
        return MethodType.methodType(Path.class, parameters);
    }

    private static CuckooFilter readFilterFromStream(Object stream, Object string) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) try {
            linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readFilterType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(11, null, thrown);
        }
        try {
            return (CuckooFilter) ((CallSite) linkage.get()).getTarget().invokeExact(stream, string);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static int storeFilterFromStream(Object target, Object filter) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) try {
            linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(12, null, thrown);
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target, filter);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slot 13 derives the kind string for the file path from the same constant as the byte-array
     * path.
     */
    private static String resolveNameFromFile(Object file) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) try {
            linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(13, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(file);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slot 14 closes the stream when a primary failure is being reported.
     */
    private static void closeStream(Object stream) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) try {
            linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(14, null, thrown);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(stream);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * A void return, which is why the three close wrappers invoke the target as a plain statement
     * with no cast.
     */
    private static MethodType closeType() {
        Class<?>[] parameters = new Class<?>[1];

        parameters[0] = Object.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 15 attaches a close error to the primary failure as suppressed.
     */
    private static void addSuppressed(Object primary, Object suppressed) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) try {
            linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", suppressType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(15, null, thrown);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(primary, suppressed);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType suppressType() {
        Class<?>[] parameters = new Class<?>[2];

        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 16 closes the stream on failure when no primary throwable was recorded.
     */
    private static void closeStreamOnFailure(Object stream) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) try {
            linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(16, null, thrown);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(stream);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slot 17 closes the stream after a successful import.
     */
    private static void closeStreamAfter(Object stream) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) try {
            linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(17, null, thrown);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(stream);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Slots 18 to 20 repeat the message-building steps of slots 6 to 8 for the file path.
     */
    private static String buildMessageFromFile(Object builder) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) try {
            linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(18, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(builder);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static StringBuilder appendFileText(Object builder, Object string) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) try {
            linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(19, null, thrown);
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, string);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static String causeFileText(Object throwable) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) try {
            linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(20, null, thrown);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(throwable);
        } catch (Throwable throwable1) {
            throw Linkage.<RuntimeException>pass(throwable1);
        }
    }

    /**
     * Slot 21: no-argument call made by createFilter before the filter bytes are taken.
     */
    private static es.zensavia.transport.a.b newLoader() {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) try {
            linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loaderType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(21, null, thrown);
        }
        try {
            return (es.zensavia.transport.a.b) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType loaderType() {
        Class<?>[] parameters = new Class<?>[0];

        return MethodType.methodType(es.zensavia.transport.a.b.class, parameters);
    }

    /**
     * Slot 22 serializes the filter; the result is typed Object at the call site and cast to
     * byte[] by the caller.
     */
    private static Object filterBytes(Object filter) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) try {
            linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterBytesType(), ""), null);
        } catch (LinkageError thrown) {
            linkage = Linkage.keep(22, null, thrown);
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(filter);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType filterBytesType() {
        Class<?>[] parameters = new Class<?>[1];

        parameters[0] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    // Caches each linked call site, or the linkage error, per call-site index.
    private static final class Linkage {

        /**
         * One slot per wrapper index, 0 through 22; a new wrapper needs an unused index and a
         * larger size.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(23);

        /**
         * Holds the linked CallSite, or the bootstrap MethodHandle in slot 1.
         */
        final Object value;

        /**
         * When set, every get on this entry throws it, so a failed linkage fails the same way each
         * time.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes only if the slot is still empty, then returns whatever the slot holds, so a
         * thread that loses the race adopts the winner's entry.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, requested type and data, in that order, so
         * args[2] is the call-site type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite is rejected.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) result;
                // The target must have exactly the requested type, since callers rely on
                // invokeExact matching it.
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a constant-producing bootstrap; it must take at least two parameters with a Lookup
         * first, and its result is cast to the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching linkage errors, defaulting to
         * IncompatibleClassChangeError; a LinkageError already held as the cause is returned as
         * is.
         */
        static LinkageError failure(ReflectiveOperationException fail) {
            if (fail.getCause() instanceof LinkageError) return (LinkageError) fail.getCause();
            LinkageError error = new IncompatibleClassChangeError(fail.getMessage());
            if (fail instanceof IllegalAccessException) error = new IllegalAccessError(fail.getMessage());
            if (fail instanceof NoSuchMethodException) error = new NoSuchMethodError(fail.getMessage());
            if (fail instanceof NoSuchFieldException) error = new NoSuchFieldError(fail.getMessage());
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(fail.getCause() == null ? fail : fail.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it, because the unchecked cast to T is erased;
         * the RuntimeException return type lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
