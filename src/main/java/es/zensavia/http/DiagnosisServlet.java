/*
 * Serves a diagnostic report over HTTP: GET and POST both hand the response to write, which sets a
 * content type and status 200, gets a value from a static factory, and streams a body built from
 * it through the response writer. The writer calls are not made directly but through call sites
 * linked on first use: each helper reads its slot in Linkage.cells, builds the site through
 * bootstrapHandle when the slot is empty, then invokes the site's target. bootstrap turns a keyed
 * character array into an owner class, member name and descriptor. Linkage caches each slot's
 * outcome, a failure included, so later calls rethrow that same error instead of relinking.
 */
package es.zensavia.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosisServlet extends HttpServlet {
    /**
     * Used only when building the body fails with a parser-configuration or transformer error.
     */
    private static final Logger logger = LoggerFactory.getLogger(DiagnosisServlet.class);

    /**
     * Shared by doGet and doPost, so both methods give the same response and neither reads the
     * request.
     */
    private static void write(HttpServletResponse response) throws ServletException, IOException {
        try {
            response.setContentType(XmlServlet$AbstractServlet.o(""));
            response.setStatus(200);
            es.zensavia.transport.e.b report = es.zensavia.transport.e.b.a();

            try {
                PrintWriter writer = response.getWriter();
                Throwable primary = null;

                // Records the first failure so that a second failure while closing the writer is
                // attached to it as suppressed rather than replacing it.
                try {
                    try {
                        // The writer and the result of a(true) are passed to the target linked in
                        // slot 0.
                        writeBody(writer, report.a(true));
                    } catch (Throwable thrown) {
                        primary = thrown;
                        throw thrown;
                    }
                } catch (Throwable thrown) {
                    if (writer != null) {
                        if (primary != null) {
                            try {
                                closeQuietly(writer);
                            } catch (Throwable suppressed) {
                                addSuppressed(primary, suppressed);
                            }
                        } else {
                            closeWriter(writer);
                        }
                    }
                    throw thrown;
                }

                // On the normal path the writer goes through the target linked in slot 5 once the
                // body has been written.
                if (writer != null) {
                    flushWriter(writer);
                }
            } catch (ParserConfigurationException | TransformerException failure) {
                logger.error(XmlServlet$AbstractServlet.o(""), failure);
                throw new ServletException(XmlServlet$AbstractServlet.o(""), failure);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        write(response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        write(response);
    }

    public String getServletInfo() {
        return XmlServlet$AbstractServlet.o("");
    }

    // Decodes the encoded owner/name/descriptor with the given key and links a constant call site to it.
    private static Object bootstrap(Object lookup, Object keySource, Object type, Object encoded) {
        char[] caseValues = null;
        int caseIndex = 0;
        int caseCount = 0;
        Object caseArray = null;
        int attempt = 0;
        Exception failure = null;

        // The loop body runs once, because attempt is set to 2 straight away; after a caught
        // failure, continue re-tests the condition, it is false, and control falls through to the
        // BootstrapMethodError below.
        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;
                int[] key = new int[4];
                int keyState = 0;
                Exception keyError = null;
                char[] cr;

                // Accepts the key as a char[] or a String: the cast is tried first, and on a
                // ClassCastException keyState is already non-zero, so the retry takes the String
                // branch.
                while (true) {
                    if (keyState != 0) {
                        Exception ignore = keyError;
                        cr = ((String) keySource).toCharArray();
                        break;
                    }
                    try {
                        keyState = 2;
                        cr = (char[]) keySource;
                    } catch (Exception castFailure) {
                        keyError = castFailure;
                        continue;
                    }
                    break;
                }

                // Packs eight chars into four ints, the later char in the high half: cr[0]=0x0001
                // and cr[1]=0x0002 give key[0]=0x00020001. The key must hold at least eight chars.
                key[0] = cr[1] << 16 | cr[0];
                key[1] = cr[3] << 16 | cr[2];
                key[2] = cr[5] << 16 | cr[4];
                key[3] = cr[7] << 16 | cr[6];
                int valueState = 0;
                Exception valueError = null;
                char[] c1;

                // Same char[]-or-String handling for the encoded value. A char[] argument is
                // decoded in place and so changed for its caller, while a String yields a fresh
                // array.
                while (true) {
                    if (valueState != 0) {
                        Exception ignore = valueError;
                        c1 = ((String) encoded).toCharArray();
                        break;
                    }
                    try {
                        valueState += 2;
                        c1 = (char[]) encoded;
                    } catch (Exception castFailure) {
                        valueError = castFailure;
                        continue;
                    }
                    break;
                }

                int length = c1.length;
                for (int index = 0; index < length; index++) {
                    // At the start of each block of eight chars the four state words are mixed for
                    // 48 rounds using key[k % 4] + k. State carries over from block to block, so
                    // chars can only be decoded in order from index 0.
                    if (index % 8 == 0) {
                        for (int k = 0; k <= 47; ++k) {
                            a += b + (b << 6 ^ b >> 8) + (key[k % 4] + k);
                            b += a + (a << 6 ^ a >> 8) + (key[k % 4] + k);
                            c += d + (d << 6 ^ d >> 8) + (key[k % 4] + k);
                            d += c + (c << 6 ^ c >> 8) + (key[k % 4] + k);
                        }
                    }

                    // Each char is XORed with 16 bits of one state word: positions 0 and 4 use the
                    // high half of b, 1 and 5 the low half of a, 2 and 6 the high half of d, 3 and
                    // 7 the low half of c. The char cast keeps only the low 16 bits.
                    switch (index % 8) {
                        case 0:
                        case 4:
                            c1[index] = (char) (b >> 16 ^ c1[index]);
                            break;
                        case 1:
                        case 5:
                            c1[index] = (char) (a ^ c1[index]);
                            break;
                        case 2:
                        case 6:
                            c1[index] = (char) (d >> 16 ^ c1[index]);
                            break;
                        case 3:
                        case 7:
                            c1[index] = (char) (c ^ c1[index]);
                    }
                }

                // Decoded layout: c1[0] is a kind tag, c1[1] is the owner name length n and the
                // name follows from index 2, c1[n+2] is the member name length m and that name
                // starts at n+3, and the descriptor runs from n+m+3 to the end. With n=3 and m=2,
                // the name length sits at 5, the name at 6..7 and the descriptor from 8.
                Class owner = Class.forName(new String(c1, 2, c1[1]));
                MethodHandle mh;
                // A tag of 184 selects a static lookup and any other tag a virtual one; the
                // descriptor is resolved with this class's loader.
                switch (c1[0]) {
                    case 184:
                        mh = ((MethodHandles.Lookup) lookup)
                                .findStatic(owner, new String(c1, c1[1] + 3, c1[c1[1] + 2])
                                        , MethodType.fromMethodDescriptorString(new String(c1,
                                                c1[1] + c1[c1[1] + 2] + 3,
                                                c1.length - (c1[1] + c1[c1[1] + 2] + 3))
                                                , DiagnosisServlet.class.getClassLoader()));
                        break;
                    default:
                        mh = ((MethodHandles.Lookup) lookup)
                                .findVirtual(owner, new String(c1, c1[1] + 3, c1[c1[1] + 2])
                                        , MethodType.fromMethodDescriptorString(new String(c1,
                                                c1[1] + c1[c1[1] + 2] + 3,
                                                c1.length - (c1[1] + c1[c1[1] + 2] + 3))
                                                , DiagnosisServlet.class.getClassLoader()));
                }

                // Adapts the found handle to the requested call-site type; if the types cannot be
                // converted the exception is caught and ends in BootstrapMethodError.
                handle = mh.asType((MethodType) type);
            } catch (Exception linkFailure) {
                failure = linkFailure;
                continue;
            }

            // A constant call site keeps this target for good, so each slot is linked at most
            // once.
            return new ConstantCallSite(handle);
        }

        throw new BootstrapMethodError();
    }

    /**
     * The generic cast is unchecked, so any throwable leaves without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Uses slot 0, linked with the (Object, Object)void type.
     */
    private static void writeBody(Object arg0, Object arg1) {
        Linkage cached = Linkage.cells.get(0);
        // An empty slot means first use. Threads that race here may both link, but keep installs
        // only the first result and returns it to everyone.
        if (cached == null) {
            try {
                cached = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), ""
                        , voidTwoObjects(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the slot, so each later call rethrows that same
                // error from get.
                cached = Linkage.keep(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle mh = site.getTarget();
            // invokeExact needs the exact (Object, Object)void type, which Linkage.site has
            // already checked against the linked target.
            mh.invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class whose type matches the four Object
     * parameters of bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(DiagnosisServlet.class, ""
                        , bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached.
                cached = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cached = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] refs = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, refs);
    }

    private static MethodType voidTwoObjects() {
        Class[] refs = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, refs);
    }

    /**
     * Slot 2, a one-argument (Object)void site; write calls it only after the body has failed.
     */
    private static void closeQuietly(Object arg0) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), ""
                        , voidOneObject(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cached = Linkage.keep(2, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle mh = site.getTarget();
            mh.invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType voidOneObject() {
        Class[] refs = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE, refs);
    }

    /**
     * Slot 3, a two-argument site that write calls only when closing fails after a body failure,
     * passing the first failure and the close failure.
     */
    private static void addSuppressed(Object arg0, Object arg1) {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), ""
                        , voidTwoObjects(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cached = Linkage.keep(3, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle mh = site.getTarget();
            mh.invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 4, a one-argument (Object)void site.
     */
    private static void closeWriter(Object arg0) {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                cached = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), ""
                        , voidOneObject(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cached = Linkage.keep(4, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle mh = site.getTarget();
            mh.invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 5, a one-argument (Object)void site that write calls after a body written without
     * failure.
     */
    private static void flushWriter(Object arg0) {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                cached = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), ""
                        , voidOneObject(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cached = Linkage.keep(5, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle mh = site.getTarget();
            mh.invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    // Lazily linked call sites, cached per index together with any linkage failure.
    private static final class Linkage {
        /**
         * Six slots: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty slot, and the re-read returns
            // whatever entry won, which may be a failure even when this thread linked with
            // success.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage) cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, key, type, encoded); arguments[2] is the type that the
         * call site's target must match exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                Object result = made;
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Needs a bootstrap with at least two parameters whose first is a Lookup; the result
         * passes through an identity handle for the class in arguments[2], which converts it to
         * that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Class valueType = (Class) arguments[2];
                    MethodHandle identity = MethodHandles.identity(valueType);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a cause that is already a LinkageError is
         * returned as it is, and otherwise IncompatibleClassChangeError is the default, replaced
         * by the access, method or field error that matches the type. A NoSuchMethodException
         * without a cause becomes a NoSuchMethodError with the same message and that exception as
         * its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
                return (LinkageError) error;
            }
        }

        /**
         * Rethrows the throwable unchanged in the same unchecked way as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
