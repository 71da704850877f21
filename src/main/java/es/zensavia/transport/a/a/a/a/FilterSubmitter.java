/*
 * Turns a document, given as a byte array or a file, into a CuckooFilter of byte arrays and passes
 * it to the store object that the constructor creates once. The filter is wrapped in an entry
 * together with a kind name and the file name. Each forwarding helper links a call site on first
 * use through the bootstrap returned by bootstrapHandle(), which must match that helper's
 * MethodType. The result, a site or a LinkageError, is cached in one of the 23 slots of
 * Linkage.cells, and each slot is written at most once. Either entry point logs a failure with the
 * file name and rethrows it as IllegalStateException.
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

public class FilterSubmitter implements m {
    private static final Logger log = LoggerFactory.getLogger(FilterSubmitter.class);

    /**
     * Assigned only in the constructor and passed as the first argument to submit or submitStream
     * on every call.
     */
    private es.zensavia.transport.m store;

    public FilterSubmitter() {
        // createSource (slot 2) takes no arguments, and its result is handed to newTransport (slot
        // 0). A link or target failure in either propagates unchanged out of the constructor
        // through Linkage.pass.
        store = newTransport(createSource());
    }

    @Override
    public final void a(byte[] content, String fileName) {
        try {
            log.debug(c$d$1.Z(""), fileName);
            // The stream over the in-memory bytes is first passed to util.k.a. Its result and k.r
            // go to parseDocumentFilter (slot 3), and keyName (slot 5) turns the same k.r into the
            // entry's kind.
            CuckooFilter<byte[]> filter = parseDocumentFilter(es.zensavia.transport.util.k.a(new ByteArrayInputStream(content)), es.zensavia.transport.k.r);
            // The int that submit returns is not used, so success shows only as the absence of an
            // exception.
            submit(store, newEntry(filter, keyName(es.zensavia.transport.k.r), fileName));
        } catch (Throwable th) {
            // The catch covers Throwable, so Errors are logged and wrapped here too, including a
            // LinkageError cached for a slot.
            log.error(c$d$1.Z(""), fileName, th);
            // The message is built by appending describeFirst(th) (slot 8) to a fresh
            // StringBuilder via appendFirst (slot 7), then converting it with toText (slot 6).
            throw new IllegalStateException(toText(appendFirst(new StringBuilder(c$d$1.Z("")), describeFirst(th))));
        }
    }

    @Override
    public final void a(File content, String fileName) {
        try {
            // toPath (slot 10) converts the File, and openStream (slot 9) opens it with an empty
            // OpenOption array.
            InputStream in = openStream(toPath(content), new OpenOption[0]);
            // Holds the parse or submit failure so that a later close error is attached to it
            // instead of replacing it.
            Throwable primary = null;
            // Closes the stream like try-with-resources, keeping the first failure.
            try {
                try {
                    log.debug(l$r.R(""), fileName);
                    // This path mirrors the byte-array path but uses its own slots 11, 12 and 13,
                    // so the two paths link independently of each other.
                    CuckooFilter<byte[]> filter = parseStreamFilter(es.zensavia.transport.util.k.a(in), es.zensavia.transport.k.r);
                    submitStream(store, newEntry(filter, keyNameStream(es.zensavia.transport.k.r), fileName));
                } catch (Throwable th) {
                    // Recorded before the rethrow so the outer handler closes the stream on the
                    // failure path.
                    primary = th;
                    throw th;
                }
            } catch (Throwable th) {
                // When openStream returned null there is no stream to close.
                if (in != null) {
                    // With a recorded failure, the stream is closed through closeSuppressing (slot
                    // 14). Any error from that close is attached to the primary failure through
                    // addSuppressed (slot 15), so the parse or submit failure is what propagates.
                    if (primary != null) {
                        try {
                            closeSuppressing(in);
                        } catch (Throwable closeError) {
                            addSuppressed(primary, closeError);
                        }
                    } else {
                        closeStream(in);
                    }
                }
                throw th;
            }
            // On success a null stream needs no closing; otherwise closeStreamAfter (slot 17)
            // closes it after submission.
            if (in == null) {
                return;
            }
            closeStreamAfter(in);
        } catch (Throwable th) {
            // Both open and close failures reach this handler as well as parse and submit
            // failures, because the whole sequence sits inside this try.
            log.error(l$r.R(""), fileName, th);
            // Same message shape as the byte path, built with describeSecond (slot 20),
            // appendSecond (slot 19) and finishText (slot 18).
            throw new IllegalStateException(finishText(appendSecond(new StringBuilder(l$r.R("")), describeSecond(th))));
        }
    }

    /**
     * Builds the descriptor from the kind and the file name, then calls createSink. It unwraps the
     * filter through slot 22 and builds the entry from the resulting byte array, the literal 32
     * and the descriptor.
     */
    private static es.zensavia.transport.h.f newEntry(CuckooFilter<byte[]> filter, String kind, String fileName) throws IOException {
        es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g(kind, fileName);
        // The return value is discarded. A link or target failure here aborts the call before the
        // entry is built.
        createSink();
        // The cast throws ClassCastException if the unwrap target returns anything other than a
        // byte[].
        return new es.zensavia.transport.h.f((byte[]) unwrap(filter), 32, descriptor);
    }

    private static void closeStreamAfter(Object obj) {
        // Slot 17 is linked with voidType, so the target takes one Object and returns nothing.
        Linkage linkage = Linkage.cells.get( 17 );
        if (linkage == null) {
            try {
                linkage = Linkage.keep( 17 , Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep( 17 , null, ex);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    // Looked up by name through bootstrapHandle().
    private static Object tA(Object caller, Object seed, Object invokedType, Object encoded) {
        // Bootstrap that resolves a call site from the encoded descriptor. Its arguments arrive in
        // Linkage.site's order: a Lookup, the seed, the requested MethodType and the encoded data.
        MethodHandle handle;
        try {
            // The seed may be a char[] or a String. It needs at least eight chars, or the indexing
            // below throws ArrayIndexOutOfBoundsException, which the catch turns into
            // BootstrapMethodError.
            char[] seedChars = seed instanceof char[] ? (char[]) seed : ((String) seed).toCharArray();
            // Packs chars in pairs, with the odd index in the high 16 bits. For example, chars 'a'
            // (0x61) at index 0 and 'b' (0x62) at index 1 give key[0] = 0x00620061.
            int[] key = new int[] {
                    seedChars[1] << 16 | seedChars[0],
                    seedChars[3] << 16 | seedChars[2],
                    seedChars[5] << 16 | seedChars[4],
                    seedChars[7] << 16 | seedChars[6]
            };
            // A char[] argument is altered in place, while a String is first copied by
            // toCharArray.
            char[] data = encoded instanceof char[] ? (char[]) encoded : ((String) encoded).toCharArray();
            // All four accumulators start at zero and carry over between blocks, so each block's
            // keystream depends on every earlier round.
            int x = 0, y = 0, z = 0, zz = 0;
            // Decodes the descriptor in place with a keystream refreshed every eight chars.
            for (int i = 0; i < data.length; i++) {
                if ((i % 8) == 0) {
                    // 48 mixing rounds use the key words in turn (k % 4) plus the round index. int
                    // overflow wraps silently under Java arithmetic.
                    for (int k = 0; k <= 47; k++) {
                        y += x + ((x << 6) ^ (x >> 8)) + (key[k % 4] + k);
                        x += y + ((y << 6) ^ (y >> 8)) + (key[k % 4] + k);
                        zz += z + ((z << 6) ^ (z >> 8)) + (key[k % 4] + k);
                        z += zz + ((zz << 6) ^ (zz >> 8)) + (key[k % 4] + k);
                    }
                }
                // Positions 0 and 4 take the high half of x, 1 and 5 the low half of y, 2 and 6
                // the high half of z, and 3 and 7 the low half of zz. Because >> binds tighter
                // than & and & tighter than ^, x = 0x12345678 turns the char 0x0041 into 0x0041 ^
                // 0x1234 = 0x1275.
                switch (i % 8) {
                    case 0: data[i] = (char)(data[i] ^ 0xFFFF & x >> 16); break;
                    case 1: data[i] = (char)(data[i] ^ 0xFFFF & y); break;
                    case 2: data[i] = (char)(data[i] ^ 0xFFFF & z >> 16); break;
                    case 3: data[i] = (char)(data[i] ^ 0xFFFF & zz); break;
                    case 4: data[i] = (char)(data[i] ^ 0xFFFF & x >> 16); break;
                    case 5: data[i] = (char)(data[i] ^ 0xFFFF & y); break;
                    case 6: data[i] = (char)(data[i] ^ 0xFFFF & z >> 16); break;
                    case 7: data[i] = (char)(data[i] ^ 0xFFFF & zz); break;
                    default:
                }
            }
            // Decoded layout: data[0] is the lookup kind and data[1] the owner name length L, with
            // the name at 2..L+1. data[L+2] is the member name length N, with the name starting at
            // L+3, and the method descriptor runs from L+N+3 to the end. With L=3 and N=2, the
            // member name sits at 6..7 and the descriptor starts at 8.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            // Only the value 184 selects findStatic; every other kind value falls through to
            // findVirtual.
            switch (data[0]) {
                // 184 is the invokestatic opcode
                case 184:
                    // The descriptor is resolved against this class's loader, so every type it
                    // names must be visible from that loader.
                    handle = ((MethodHandles.Lookup) caller).findStatic(owner,
                            new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), FilterSubmitter.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) caller).findVirtual(owner,
                            new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), FilterSubmitter.class.getClassLoader()));
                    break;
            }
            // asType makes the target type exactly invokedType, which the equality check in
            // Linkage.site requires. An impossible conversion throws WrongMethodTypeException,
            // which becomes BootstrapMethodError below.
            handle = handle.asType((MethodType) invokedType);
        } catch (Exception e) {
            // Only Exceptions are caught, and they are replaced with a BootstrapMethodError that
            // carries no cause. Errors such as LinkageError propagate unchanged.
            throw new BootstrapMethodError();
        }
        // The target can never change, so each slot keeps the handle it resolved the first time.
        return new ConstantCallSite(handle);
    }

    private static es.zensavia.transport.m newTransport(Object obj){
        // The fast path reads the cached Linkage. On a miss the site is linked and offered to the
        // slot. A LinkageError is cached as well, so a failed link is rethrown on every later call
        // without being retried.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact shape (Object)m, which the cast on the result supplies.
            // Linkage.pass rethrows any Throwable without wrapping it.
            return ((es.zensavia.transport.m)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle(){
        // Slot 1 holds the bootstrap MethodHandle itself rather than a CallSite, found by
        // findStatic on this class with bootstrapType.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(FilterSubmitter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are converted to a LinkageError so that the cache only ever
                // stores that type.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(1, null, ex);
            }
        }
        // Once a lookup has failed, every call throws the cached error again.
        return ((MethodHandle)linkage.get());
    }

    private static MethodType bootstrapType(){
        // Four Object parameters and an Object result match tA's signature, so invokeWithArguments
        // can pass a Lookup, two strings or arrays and a MethodType.
        return MethodType.methodType(Object.class, new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType transportType(){
        // Shape for slot 0: one Object in, the store type out.
        return MethodType.methodType(es.zensavia.transport.m.class, new Class<?>[] {Object.class});
    }

    private static es.zensavia.transport.j createSource(){
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sourceType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        try {
            return ((es.zensavia.transport.j)((CallSite)linkage.get()).getTarget().invokeExact());
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType sourceType(){
        // Shape for slot 2: no parameters, returning the source type.
        return MethodType.methodType(es.zensavia.transport.j.class, new Class<?>[] {});
    }

    /**
     * Returns the raw CuckooFilter type, and the caller assigns it to CuckooFilter<byte[]> without
     * a check.
     */
    private static CuckooFilter parseDocumentFilter(Object obj, Object obj2) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        try {
            return ((CuckooFilter)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType filterType() {
        // Shared by slots 3 and 11.
        return MethodType.methodType(CuckooFilter.class, new Class<?>[] {Object.class, Object.class});
    }

    /**
     * The (int) cast gives invokeExact a primitive int return, which matches Integer.TYPE in
     * submitType.
     */
    private static int submit(Object obj, Object obj2){
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", submitType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        try {
            return ((int)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType submitType(){
        // Shared by slots 4 and 12.
        return MethodType.methodType(Integer.TYPE, new Class<?>[] {Object.class, Object.class});
    }

    private static String keyName(Object obj){
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType stringType() {
        // Shared by slots 5, 6, 8, 13, 18 and 20.
        return MethodType.methodType(String.class, new Class<?>[] {Object.class});
    }

    private static String describeFirst(Object obj) {
        // The slot numbers are keys only: the failure path calls slot 8, then 7, then 6.
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(8, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static StringBuilder appendFirst(Object obj, Object obj2) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(7, null, ex);
            }
        }
        try {
            return ((StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType builderType(){
        // Shared by slots 7 and 19.
        return MethodType.methodType(StringBuilder.class, new Class<?>[] {Object.class, Object.class});
    }

    private static String toText(Object obj){
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static InputStream openStream(Object obj, OpenOption[] options){
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(9, null, ex);
            }
        }
        try {
            // The OpenOption[] parameter keeps its array type in the call shape, unlike the Object
            // parameters.
            return ((InputStream)((CallSite)linkage.get()).getTarget().invokeExact(obj, options));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType streamType() {
        return MethodType.methodType(InputStream.class, new Class<?>[] {Object.class, OpenOption[].class});
    }

    private static Path toPath(Object obj){
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(10, null, ex);
            }
        }
        try {
            return ((Path)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType pathType(){
        return MethodType.methodType(Path.class, new Class<?>[] {Object.class});
    }

    private static CuckooFilter parseStreamFilter(Object obj, Object obj2) {
        // Same shape as slot 3 but a separate slot, so each resolves and caches on its own.
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(11, null, ex);
            }
        }
        try {
            return ((CuckooFilter)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static int submitStream(Object obj, Object obj2){
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", submitType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(12, null, ex);
            }
        }
        try {
            return ((int)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String keyNameStream(Object obj){
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(13, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static void closeSuppressing(Object obj){
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(14, null, ex);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType voidType(){
        // Shared by slots 14, 16 and 17.
        return MethodType.methodType(Void.TYPE, new Class<?>[] {Object.class});
    }

    private static void addSuppressed(Object obj, Object obj2){
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(15, null, ex);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType pairVoidType(){
        // Shape for slot 15: two Objects in, nothing out.
        return MethodType.methodType(Void.TYPE, new Class<?>[] {Object.class, Object.class});
    }

    private static void closeStream(Object obj){
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(16, null, ex);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String finishText(Object obj){
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(18, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String describeSecond(Object obj){
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(20, null, ex);
            }
        }
        try {
            return ((String)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static StringBuilder appendSecond(Object obj, Object obj2){
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(19, null, ex);
            }
        }
        try {
            return ((StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(obj, obj2));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static es.zensavia.transport.a.b createSink(){
        // Called with no arguments, and its target must return the sink type declared by sinkType.
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sinkType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(21, null, ex);
            }
        }
        try {
            return ((es.zensavia.transport.a.b)((CallSite)linkage.get()).getTarget().invokeExact());
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType sinkType(){
        return MethodType.methodType(es.zensavia.transport.a.b.class, new Class<?>[] {});
    }

    private static Object unwrap(Object obj){
        // Slot 22 takes one Object and returns an Object; newEntry then casts the result to
        // byte[].
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(22, null, ex);
            }
        }
        try {
            return ((Object)((CallSite)linkage.get()).getTarget().invokeExact(obj));
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType objectType(){
        return MethodType.methodType(Object.class, new Class<?>[] {Object.class});
    }

    /**
     * One cached linking outcome per slot: either a value, which is a CallSite or the MethodHandle
     * in slot 1, or a LinkageError.
     */
    private static final class Linkage {
        /**
         * Length 23 covers slots 0 to 22; any higher index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int i, Object value, LinkageError error) {
            // The compare-and-set fills only an empty slot, and the re-read returns whichever
            // Linkage won. Racing threads therefore all use the same outcome even if several of
            // them linked one.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // Rethrows the same LinkageError instance each time a failed slot is used.
            if (error != null)
                throw error;
            else
                return value;
        }

        static Object site(MethodHandle original, Object... args) {
            final Object casted;
            try {
                // The args are spread as the bootstrap's parameters. Errors pass through
                // unchanged, while any other Throwable becomes a BootstrapMethodError with the
                // Throwable as its cause.
                casted = original.invokeWithArguments(args);
                // The bootstrap must return a call site whose target has the requested type.
                if (!(casted instanceof CallSite))
                    throw new ClassCastException();
                // The comparison uses args[2], so callers must put the MethodType third. Both
                // exceptions thrown here are caught below and come back as BootstrapMethodError.
                if (!((CallSite) casted).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return casted;
        }

        static Object constant(MethodHandle original, Object... args) {
            try {
                if (original.type().parameterCount() < 2
                    || original.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(original.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as-is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or to
            // IncompatibleClassChangeError for any other type, keeping the message.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError)ex.getCause();

            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());

            if (ex instanceof IllegalAccessException)
                e = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                e = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                e = new NoSuchFieldError(ex.getMessage());

            // The cause is the original cause when there is one, or else the exception itself.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
