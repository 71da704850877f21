/*
 * Loads a cuckoo filter from XML, held either in a byte array or in a file, and passes a record of
 * its bytes, tagged with a kind and the filter name, together with a store created once per
 * instance, to a store call. Almost every outside call goes through a private static helper that
 * lazily links a method handle: it reads its own slot of the shared Linkage.cells array and, on
 * first use, runs a bootstrap handle through Linkage.site, then caches either the resulting call
 * site or the LinkageError in that slot. The bootstrap method turns an encoded text into a class
 * name, a method name and a descriptor, using a stream of XOR masks derived from a key, and then
 * looks up a static or virtual method. Failures in either public entry point are logged and
 * rethrown as IllegalStateException.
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

/**
 * Reads cuckoo filters from XML documents and hands them to the store of the filter records.
 */
public class TransportLoader implements m {

    private static final Logger log = LoggerFactory.getLogger( TransportLoader.class );

    /**
     * Created once in the constructor and shared by both loading paths, where it is passed as the
     * first argument to the store call.
     */
    private final es.zensavia.transport.m store;

    public TransportLoader() {
        // createSource runs first, and its result is the only argument to createTransport. Both
        // link their call sites on first use, so the first construction pays the linking cost. A
        // linking failure cached in slot 0 or 2 makes every later construction rethrow that same
        // error.
        store = createTransport(createSource());
    }

    /** 
     * Load a filter from XML held in memory
     */
    @Override
    public final void a( byte[] bytes, String filterName ) {

        // Any Throwable from parsing, linking or storing ends up in the catch below, including the
        // LinkageErrors rethrown by the helpers.
        try {

            // The message text comes from c$d$1.Z, and filterName is its single argument.
            log.debug(c$d$1.Z(""), filterName);

            // util.k.a builds the DOM Document that the filter is read from.
            Document document = es.zensavia.transport.util.k.a(new ByteArrayInputStream(bytes));

            // Linked through slot 3, with the document and the constant k.aH as arguments.
            CuckooFilter filter = parseFilter(document, es.zensavia.transport.k.aH);

            // keyName of the same constant becomes the descriptor kind, and the int returned by
            // storeResult is ignored.
            storeResult(store, buildResult(filter, keyName(es.zensavia.transport.k.aH), filterName));

            return;

        } catch (Throwable x) {

            log.error(c$d$1.Z(""), filterName, x);

            // The message is built by appending throwableText(x) to a StringBuilder seeded from
            // c$d$1.Z and then passing it through errorText. The new exception carries only this
            // text, and the Throwable itself reaches only the log call above.
            throw new IllegalStateException( errorText(appendTo(new StringBuilder(c$d$1.Z("")), throwableText(x))) );

        }

    }

    /**
     * Load a filter from a file
     */
    @Override
    public final void a( File f, String filterName ) { 

        // Also catches the rethrow from the close handling below, so every failure is logged and
        // wrapped in the same way.
        try {

            // toPath (slot 10) converts the File, and openStream (slot 9) opens it with an empty
            // option array, which is an exact match for the array-typed parameter that invokeExact
            // requires.
            InputStream in = openStream(toPath(f), new OpenOption[0]);

            // Set only when the body fails, so the close step can tell whether a close failure
            // must be suppressed or thrown on its own.
            Throwable primary = null;

            // Closes the stream like try-with-resources, keeping a failed close as suppressed
            try {

                try {

                    log.debug(c$d$1.Z(""), filterName);

                    Document document = es.zensavia.transport.util.k.a(in);

                    CuckooFilter filter = parseStreamFilter(document, es.zensavia.transport.k.aH);

                    storeStreamResult(store, buildResult(filter, streamKeyName(es.zensavia.transport.k.aH), filterName));

                } catch (Throwable t) {

                    // Record the body's failure before rethrowing it, so it stays the primary
                    // exception.
                    primary = t;

                    throw t;

                }

            } catch (Throwable t) {

                if (in != null) {

                    // When the body has failed, a failure during close is attached as suppressed
                    // rather than replacing the body's exception.
                    if (primary != null) {

                        try {

                            closeAfterError(in);

                        } catch (Throwable suppressed) {

                            addSuppressed(primary, suppressed);

                        }

                    }

                    else {

                        closeWithoutError(in);

                    }

                }

                // Rethrown unchanged so the outer catch logs and wraps it.
                throw t;

            }

            // On success the stream is null only if openStream returned null, in which case there
            // is nothing to close.
            if (in == null) {

                return;

            }

            // A close failure on the success path is not suppressed; it goes straight to the outer
            // catch.
            closeStream(in);

            return;

        } catch (Throwable x) {

            log.error(c$d$1.Z(""), filterName, x);

            // Same message shape as the byte-array path, but built through its own slots 18, 19
            // and 20, so each path links independently.
            throw new IllegalStateException( streamErrorText(streamAppendTo(new StringBuilder(c$d$1.Z("")), streamThrowableText(x))) );

        }

    }

    /**
     * Packs the filter into the record passed to the store calls: a descriptor made from kind and
     * filterName, the filter's bytes, and a fixed second argument of 32.
     */
    private static es.zensavia.transport.h.f buildResult( CuckooFilter cuckooFilter, String kind, String filterName ) throws IOException {

        es.zensavia.transport.h.g descriptor = 
            new es.zensavia.transport.h.g(kind, filterName);

        // Only the call and its slot-21 linking happen here, because the returned builder is
        // discarded.
        createBuilder();

        // filterBytes returns Object, so the cast throws ClassCastException if the linked method
        // returns something else, and the callers' catch wraps that.
        return new es.zensavia.transport.h.f((byte[]) filterBytes(cuckooFilter), 32, descriptor);

    }

    /**
     * Decodes the call site description and links it to the method it names.
     */
    private static Object bootstrap(Object lookup, Object keyText, Object methodType, Object encodedSite) {

        char[] chars = (char[]) null;
        int step1 = 0;
        int step2 = 0;
        Object callSite = null;
        int stage = 0;

        Exception failure = null;

        // Runs at most once, because stage is set to 2 before anything in the try can fail, so a
        // failure's continue leaves the loop and ends at BootstrapMethodError.
        while (stage == 0) {

            MethodHandle handle;

            try {

                stage = 2;
                int w1=0, w2=0, w3=0, w4=0;
                // Each key int packs two chars of keyText, with the higher-indexed char in the
                // upper 16 bits. For example, chars 0x0041 at index 0 and 0x0042 at index 1 give
                // key[0] = 0x00420041. A keyText shorter than eight chars throws here and ends in
                // BootstrapMethodError.
                int[] key=new int[4];

                // Both texts may arrive either as a char array or as a string
                char[] keyChars;

                try {

                    // A String argument fails this cast with ClassCastException, and the catch
                    // falls back to toCharArray.
                    keyChars = (char[]) keyText;

                } catch (Exception notChars) {

                    keyChars = ((String) keyText).toCharArray();

                }

                key[0] = keyChars[1]<<16|keyChars[0];
                key[1] = keyChars[3]<<16|keyChars[2];
                key[2] = keyChars[5]<<16|keyChars[4];
                key[3] = keyChars[7]<<16|keyChars[6];

                char[] encoded;

                try {

                    // When a char array is passed, it is decoded in place, so the caller's array
                    // is overwritten. A String is copied by toCharArray first.
                    encoded = (char[]) encodedSite;

                } catch (Exception notChars) {

                    encoded = ((String) encodedSite).toCharArray();

                }

                // At the start of each block of eight chars, 48 rounds mix the four state words
                // with key[r%4]+r. The state carries over between blocks, so the masks for a later
                // block depend on every earlier round.
                for (int i=0;i<encoded.length;i++) {

	                if (i%8 == 0) {

	                    for (int r=0;r<=47;r++) {

	                        w2 += w1+((w1<<6)^(w1>>8))+(key[r%4]+r);
	                        w1 += w2+((w2<<6)^(w2>>8))+(key[r%4]+r);
	                        w4 += w3+((w3<<6)^(w3>>8))+(key[r%4]+r);
	                        w3 += w4+((w4<<6)^(w4>>8))+(key[r%4]+r);

	                    }

	                }

	                // Positions 0 to 3 and 4 to 7 of a block use the same four masks: the upper
	                // halves of w1 and w3 and the lower halves of w2 and w4. The char cast keeps
	                // only 16 bits, so the sign fill of >>16 has no effect.
	                switch (i%8) {

		                case 0:

		                    encoded[i]=(char)((w1>>16)^encoded[i]);
		                    break;

	                    case 1:

		                    encoded[i]=(char)(w2^encoded[i]);
	                        break;

                        case 2:

                            encoded[i]=(char)((w3>>16)^encoded[i]);
	                        break;

                        case 3:

                            encoded[i]=(char)(w4^encoded[i]);
	                        break;

                        case 4:

                            encoded[i]=(char)((w1>>16)^encoded[i]);
	                        break;

		                case 5:

		                    encoded[i]=(char)(w2^encoded[i]);
	                        break;

	                    case 6:

		                    encoded[i]=(char)((w3>>16)^encoded[i]);
	                        break;

	                    case 7:

		                    encoded[i]=(char)(w4^encoded[i]);
	                        break;

                    }

                }

                // The decoded layout is as follows: char 0 selects the lookup kind, char 1 is the
                // class-name length, and the class name starts at index 2. For example, with
                // encoded[1] = 5, the name takes indices 2 to 6, index 7 holds the method-name
                // length n, the method name takes indices 8 to 7+n, and the descriptor runs from
                // 8+n to the end.
                Class owner = Class.forName(new String(encoded, 2, encoded[1]));

                // A value of 184 selects findStatic, and any other value selects findVirtual on
                // the same class, name and descriptor.
                switch (encoded[0]) {

                    case 184:

                        // The descriptor's classes are resolved with this class's loader, not with
                        // the caller's.
                        handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(encoded, (2+1+encoded[1]), encoded[(2+encoded[1])]), MethodType.fromMethodDescriptorString(new String(encoded, (2+1+encoded[1]+encoded[(2+encoded[1])]), (encoded.length-(2+1+encoded[1]+encoded[(2+encoded[1])]))), TransportLoader.class.getClassLoader()));
                        break;

                    default:

                        handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(encoded, (2+1+encoded[1]), encoded[(2+encoded[1])]), MethodType.fromMethodDescriptorString(new String(encoded, (2+1+encoded[1]+encoded[(2+encoded[1])]), (encoded.length-(2+1+encoded[1]+encoded[(2+encoded[1])]))), TransportLoader.class.getClassLoader()));

                }

                // asType adapts the found handle to the exact type requested, which is the type
                // Linkage.site later compares against the target.
                callSite = handle.asType((MethodType) methodType);

            } catch (Exception e) {	

                failure = e;

                // stage is already 2 here, so this ends the loop instead of retrying.
                continue;

            }

            // A constant call site fixes the target, so each slot's handle never changes after
            // linking.
            CallSite s = new ConstantCallSite((java.lang.invoke.MethodHandle) callSite);

            return s;			

        }

        // Reached only after a failure in the try, and the caught exception is not attached as the
        // cause.
        throw new BootstrapMethodError();

    }

    /**
     * Slot 0. This helper shows the pattern that every other helper repeats with its own slot:
     * link on first use, cache the call site or the error, then invoke the target with exactly the
     * declared types.
     */
    private static es.zensavia.transport.m createTransport(Object obj1) {

        Linkage l0 = Linkage.cells.get(0);

        if (l0 == null) {

            try {

                // Linkage.site compares its third argument, the method type from transportType,
                // with the linked target's type.
                l0 = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", transportType(), ""), null);

            } catch (LinkageError error) {

                // The error is cached, so later calls rethrow the same error instead of trying to
                // link again.
                l0 = Linkage.keep(0, null, error);

            }

        }

        try {

            // get throws the cached LinkageError, if there is one, before any handle is used.
            Object callSite = l0.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            // invokeExact needs the static types at this call to match (Object)m exactly, which
            // the Object parameter and the cast provide.
            es.zensavia.transport.m result = (es.zensavia.transport.m) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 1 caches the handle that every other slot's linking runs through: a static method of
     * this class of type (Object,Object,Object,Object)Object, matching the parameter list of
     * bootstrap.
     */
    private static MethodHandle bootstrapHandle() {

        Linkage linkage = Linkage.cells.get(1);

        if (linkage == null) {

            try {

                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(TransportLoader.class, "", bootstrapMethodType()), null);

            } catch (ReflectiveOperationException error) {

                // Linkage.failure turns the reflective exception into the matching LinkageError,
                // so callers see the same kind of error as with JVM linking.
                linkage = Linkage.keep(1, null, Linkage.failure(error));

            } catch (LinkageError error) {

                linkage = Linkage.keep(1, null, error);

            }

        }

        Object result = linkage.get();

        return (MethodHandle) result;

    }

    private static MethodType bootstrapMethodType() {

        Class[] parameterTypes = {Object.class, Object.class, Object.class, Object.class};

        return MethodType.methodType(Object.class, parameterTypes);

    }

    /**
     * Return type m from a single Object argument, matching the invokeExact in createTransport.
     */
    private static MethodType transportType() {

        Class[] parameterTypes = {Object.class};

        return MethodType.methodType(es.zensavia.transport.m.class, parameterTypes);

    }

    /**
     * Slot 2, which takes no arguments, so the target's type must be ()j.
     */
    private static es.zensavia.transport.j createSource() {

        Linkage l1 = Linkage.cells.get(2);

        if (l1 == null) {

            try {

                l1 = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sourceType(), ""), null);

            } catch (LinkageError error) {

                l1 = Linkage.keep(2, null, error);

            }

        }

        try {

            Object callSite = l1.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            es.zensavia.transport.j result = (es.zensavia.transport.j) invoker.invokeExact();

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType sourceType() {

        Class[] parameterTypes = {};

        return MethodType.methodType(es.zensavia.transport.j.class, parameterTypes);

    }

    /**
     * Slot 3. parseStreamFilter uses the same type but slot 11, so the byte-array and file paths
     * link separately.
     */
    private static CuckooFilter parseFilter(Object obj1, Object obj2) {

        Linkage l2 = Linkage.cells.get(3);

        if (l2 == null) {

            try {

                l2 = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", parseFilterType(), ""), null);

            } catch (LinkageError error) {

                l2 = Linkage.keep(3, null, error);

            }

        }

        try {

            Object callSite = l2.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            CuckooFilter result = (CuckooFilter) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType parseFilterType() {

        Class[] parameterTypes = {Object.class, Object.class};

        return MethodType.methodType(CuckooFilter.class, parameterTypes);

    }

    /**
     * Slot 4, with an int result that the caller ignores.
     */
    private static int storeResult(Object obj1, Object obj2) {

        Linkage l3 = Linkage.cells.get(4);

        if (l3 == null) {

            try {

                l3 = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeResultType(), ""), null);

            } catch (LinkageError error) {

                l3 = Linkage.keep(4, null, error);

            }

        }

        try {

            Object callSite = l3.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            int result = (int) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType storeResultType() {

        Class[] parameterTypes = {Object.class, Object.class};

        return MethodType.methodType(int.class, parameterTypes);

    }

    /**
     * Slot 5. stringType is shared by every slot that maps one Object to a String: 5, 6, 8, 13, 18
     * and 20.
     */
    private static String keyName(Object obj1) {

        Linkage l4 = Linkage.cells.get(5);

        if (l4 == null) {

            try {

                l4 = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l4 = Linkage.keep(5, null, error);

            }

        }

        try {

            Object callSite = l4.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType stringType() {

        Class[] parameterTypes = {Object.class};

        return MethodType.methodType(String.class, parameterTypes);

    }

    /**
     * Slot 6, which turns the built message into the final exception text.
     */
    private static String errorText(Object obj1) {

        Linkage l5 = Linkage.cells.get(6);

        if (l5 == null) {

            try {

                l5 = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l5 = Linkage.keep(6, null, error);

            }

        }

        try {

            Object callSite = l5.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 7, which combines the seeded StringBuilder with the throwable's text and returns a
     * StringBuilder.
     */
    private static StringBuilder appendTo(Object obj1, Object obj2) {

        Linkage l6 = Linkage.cells.get(7);

        if (l6 == null) {

            try {

                l6 = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);

            } catch (LinkageError error) {

                l6 = Linkage.keep(7, null, error);

            }

        }

        try {

            Object callSite = l6.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            StringBuilder result = (StringBuilder) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType appendType() {

        Class[] parameterTypes = {Object.class, Object.class};

        return MethodType.methodType(StringBuilder.class, parameterTypes);

    }

    /**
     * Slot 8, which turns the caught Throwable into the text appended to the message.
     */
    private static String throwableText(Object obj1) {

        Linkage l7 = Linkage.cells.get(8);

        if (l7 == null) {

            try {

                l7 = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l7 = Linkage.keep(8, null, error);

            }

        }

        try {

            Object callSite = l7.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 9, whose second parameter is typed OpenOption[] rather than Object, so the call-site
     * type and openStreamType must keep that array type.
     */
    private static InputStream openStream(Object obj1, OpenOption[] obj2) {

        Linkage l8 = Linkage.cells.get(9);

        if (l8 == null) {

            try {

                l8 = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", openStreamType(), ""), null);

            } catch (LinkageError error) {

                l8 = Linkage.keep(9, null, error);

            }

        }

        try {

            Object callSite = l8.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            InputStream result = (InputStream) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType openStreamType() {

        Class[] parameterTypes = {Object.class, OpenOption[].class};

        return MethodType.methodType(InputStream.class, parameterTypes);

    }

    /**
     * Slot 10, which maps the File argument to a Path.
     */
    private static Path toPath(Object obj1) {

        Linkage l9 = Linkage.cells.get(10);

        if (l9 == null) {

            try {

                l9 = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toPathType(), ""), null);

            } catch (LinkageError error) {

                l9 = Linkage.keep(10, null, error);

            }

        }

        try {

            Object callSite = l9.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            Path result = (Path) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType toPathType() {

        Class[] parameterTypes = {Object.class};

        return MethodType.methodType(Path.class, parameterTypes);

    }

    /**
     * Slot 11, the file path's counterpart of slot 3.
     */
    private static CuckooFilter parseStreamFilter(Object obj1, Object obj2) {

        Linkage l10 = Linkage.cells.get(11);

        if (l10 == null) {

            try {

                l10 = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", parseFilterType(), ""), null);

            } catch (LinkageError error) {

                l10 = Linkage.keep(11, null, error);

            }

        }

        try {

            Object callSite = l10.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            CuckooFilter result = (CuckooFilter) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 12, the file path's counterpart of slot 4, which shares storeResultType with it.
     */
    private static int storeStreamResult(Object obj1, Object obj2) {

        Linkage l11 = Linkage.cells.get(12);

        if (l11 == null) {

            try {

                l11 = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeResultType(), ""), null);

            } catch (LinkageError error) {

                l11 = Linkage.keep(12, null, error);

            }

        }

        try {

            Object callSite = l11.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            int result = (int) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 13, the file path's counterpart of slot 5.
     */
    private static String streamKeyName(Object obj1) {

        Linkage l12 = Linkage.cells.get(13);

        if (l12 == null) {

            try {

                l12 = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l12 = Linkage.keep(13, null, error);

            }

        }

        try {

            Object callSite = l12.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 14, used only when the body has already failed, which is why its failure is handed to
     * addSuppressed.
     */
    private static void closeAfterError(Object obj1) {

        Linkage l13 = Linkage.cells.get(14);

        if (l13 == null) {

            try {

                l13 = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);

            } catch (LinkageError error) {

                l13 = Linkage.keep(14, null, error);

            }

        }

        try {

            Object callSite = l13.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            invoker.invokeExact(obj1);

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType voidOneType() {

        Class[] parameterTypes = {Object.class};

        return MethodType.methodType(void.class, parameterTypes);

    }

    /**
     * Slot 15, which attaches the second argument to the first as a suppressed exception.
     */
    private static void addSuppressed(Object obj1, Object obj2) {

        Linkage l14 = Linkage.cells.get(15);

        if (l14 == null) {

            try {

                l14 = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoType(), ""), null);

            } catch (LinkageError error) {

                l14 = Linkage.keep(15, null, error);

            }

        }

        try {

            Object callSite = l14.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            invoker.invokeExact(obj1, obj2);

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType voidTwoType() {

        Class[] parameterTypes = {Object.class, Object.class};

        return MethodType.methodType(void.class, parameterTypes);

    }

    /**
     * Slot 16, with the same void type as slots 14 and 17 but linked separately.
     */
    private static void closeWithoutError(Object obj1) {

        Linkage l15 = Linkage.cells.get(16);

        if (l15 == null) {

            try {

                l15 = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);

            } catch (LinkageError error) {

                l15 = Linkage.keep(16, null, error);

            }

        }

        try {

            Object callSite = l15.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            invoker.invokeExact(obj1);

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 17, the close on the success path.
     */
    private static void closeStream(Object obj1) {

        Linkage l16 = Linkage.cells.get(17);

        if (l16 == null) {

            try {

                l16 = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(), ""), null);

            } catch (LinkageError error) {

                l16 = Linkage.keep(17, null, error);

            }

        }

        try {

            Object callSite = l16.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            invoker.invokeExact(obj1);

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 18, the file path's counterpart of slot 6.
     */
    private static String streamErrorText(Object obj1) {

        Linkage l17 = Linkage.cells.get(18);

        if (l17 == null) {

            try {

                l17 = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l17 = Linkage.keep(18, null, error);

            }

        }

        try {

            Object callSite = l17.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 19, the file path's counterpart of slot 7.
     */
    private static StringBuilder streamAppendTo(Object obj1, Object obj2) {

        Linkage l18 = Linkage.cells.get(19);

        if (l18 == null) {

            try {

                l18 = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);

            } catch (LinkageError error) {

                l18 = Linkage.keep(19, null, error);

            }

        }

        try {

            Object callSite = l18.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            StringBuilder result = (StringBuilder) invoker.invokeExact(obj1, obj2);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 20, the file path's counterpart of slot 8.
     */
    private static String streamThrowableText(Object obj1) {

        Linkage l19 = Linkage.cells.get(20);

        if (l19 == null) {

            try {

                l19 = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);

            } catch (LinkageError error) {

                l19 = Linkage.keep(20, null, error);

            }

        }

        try {

            Object callSite = l19.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            String result = (String) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    /**
     * Slot 21, which takes no arguments and returns a b.
     */
    private static es.zensavia.transport.a.b createBuilder() {

        Linkage l20 = Linkage.cells.get(21);

        if (l20 == null) {

            try {

                l20 = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);

            } catch (LinkageError error) {

                l20 = Linkage.keep(21, null, error);

            }

        }

        try {

            Object callSite = l20.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            es.zensavia.transport.a.b result = (es.zensavia.transport.a.b) invoker.invokeExact();

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType builderType() {

        Class[] parameterTypes = {};

        return MethodType.methodType(es.zensavia.transport.a.b.class, parameterTypes);

    }

    /**
     * Slot 22, which returns Object, so buildResult casts the result to byte[].
     */
    private static Object filterBytes(Object obj1) {

        Linkage l21 = Linkage.cells.get(22);

        if (l21 == null) {

            try {

                l21 = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterBytesType(), ""), null);

            } catch (LinkageError error) {

                l21 = Linkage.keep(22, null, error);

            }

        }

        try {

            Object callSite = l21.get();

            MethodHandle invoker = ((CallSite) callSite).getTarget();

            Object result = (Object) invoker.invokeExact(obj1);

            return result;

        } catch (Throwable throwable) { throw Linkage.pass(throwable); }

    }

    private static MethodType filterBytesType() {

        Class[] parameterTypes = {Object.class};

        return MethodType.methodType(Object.class, parameterTypes);

    }

    /**
     * Holds either a linked value or the LinkageError from linking it, and the static cells array
     * maps each helper's slot to its Linkage.
     */
    private static final class Linkage {

        /**
         * 23 slots, for indices 0 to 22, one per helper. A null slot means it has not been linked
         * yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {

            this.value = value;

            this.error = error;

        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses a race drops
         * its own result and returns the stored one, so every caller sees the same handle or the
         * same error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {

            Linkage linkage = new Linkage(value, error);

            cells.compareAndSet(index, null, linkage);

            return cells.get(index);

        }

        /**
         * A cached failure is rethrown on every call, so a slot never retries linking.
         */
        Object get() {

            if (error != null) throw error;

            return value;

        }

        /**
         * The bootstrap result must be a CallSite whose target type equals args[2], the requested
         * method type. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {

            try {

                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) throw new ClassCastException();

                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();

                return result;

            } catch (Error e) {

                throw e;

            } catch (Throwable t) {

                throw new BootstrapMethodError(t);

            }

        }

        static Object constant(MethodHandle bootstrap, Object... args) {

            try {

                // The bootstrap handle needs at least two parameters and a Lookup first, otherwise
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();

                // Running the result through an identity handle of type args[2] converts it to
                // that type, or throws.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));

            } catch (Error e) {

                throw e;

            } catch (Throwable t) {

                throw new BootstrapMethodError(t);

            }

        }

        /**
         * The checks run in order, so the last matching subtype wins. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is the
         * exception itself. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {

            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError l = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());

            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());

            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());

            l.initCause(e.getCause() == null ? e : e.getCause());

            return l;

        }

        /**
         * The unchecked generic cast is erased, so t is thrown as it is, even when it is a checked
         * exception. The declared return value is never produced; it only lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {

            throw (T) t;

        }

    }

}
