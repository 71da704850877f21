/*
 * Answers HTTP requests for stored documents. service tests the path info with a fixed, ordered
 * chain of siteN checks, then does one of four things: writes a string built from a count, writes
 * an XML list of document URLs through writeList, writes one document body through writeDocument,
 * or logs a path no test accepts. writeList and writeDocument both leave out documents whose d()
 * is 1002. Under two further checks, writeDocument turns the b() value and the current time into
 * bytes, passes them through ru.centerinform.crypto.c and j.a().d().a, and then calls a(c(), 2).
 * Many plain calls go through siteN helpers that share Linkage.cells: on first use each links its
 * own slot through handle() and the bootstrap SK. Later calls reuse the stored CallSite, or
 * rethrow the stored LinkageError.
 */
package es.zensavia.http;

import static es.zensavia.http.ClientDocumentServlet$ClientDocumentServlet.P;
import static es.zensavia.http.ClientDocumentServlet$ClientDocumentServlet$1.I;

import es.zensavia.transport.b.a;
import es.zensavia.transport.h.m;
import es.zensavia.transport.i.e;
import es.zensavia.transport.j;
import es.zensavia.transport.k;
import es.zensavia.transport.l;
import es.zensavia.transport.p;
import es.zensavia.transport.util.c;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.centerinform.crypto.g;

public class ServerDocumentServlet extends HttpServlet {
    /**
     * Single class-wide logger; service logs at debug level when it enters each branch and again
     * after routing ends.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ServerDocumentServlet.class);

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String pathInfo = request.getPathInfo();
        String method = request.getMethod();
        // The second argument here is false, unlike the true passed at the crypt check in
        // writeDocument. Only when this call returns true does site0 test a request parameter. On
        // a match, a fresh e is created and its a() runs, before any routing.
        if(a.b().a(P("")
                , false)){
            if(site0(P(""), request.getParameter(P("")))) {
                LOG.debug(P(""));
                e encryptor = new e();
                encryptor.a();
                LOG.debug(P(""));
            }
        }
        // Three cases skip the branch chain and go to the parameter-driven listing below: a null
        // path info, or one that site1 or site2 accepts. The tests inside are tried in order and
        // the first that returns true wins. A path that several tests accept is therefore handled
        // by the earliest, so reordering the tests changes routing.
        if ( pathInfo != null && !site1(pathInfo, P(""))
                && !site2(pathInfo, P(""))) {
            if (site3(pathInfo, P(""))) {
                LOG.debug(P(""));
                // The values 0, 8, 2 and 12, in this order, are the same set writeList builds
                // through site27 to site30. Changing one set leaves the other as it was.
                int count = j.a().e()
                        .d(new Integer[]{site4(0), site5(8), site6(2), site7(12)});
                // site8 turns the int count into a String, and c.a combines it with a P value. The
                // result is then written through the response writer.
                String hash = c.a(P(""), site8(count));
                // site9 gets the response before the writer is obtained and written to. writeList
                // uses the same order with site39, and writeDocument with site43.
                site9(response);
                PrintWriter writer = response.getWriter();
                site10(writer, hash);
                site11(writer);
            } else if (site12(pathInfo, P(""))) {
                LOG.debug(P(""));
                // Goes through the four-argument writeList, so form is 1 and the path tail becomes
                // sDocumentIn. If the separator is absent, substringAfterLast returns an empty
                // string, not null, so the sDocumentIn branch is still taken there.
                writeList(request, null
                        , StringUtils.substringAfterLast(request.getPathInfo(), P("")), response);
            } else if (site13(pathInfo, P(""))) {
                // sid is the last path segment. site15 takes it as an Object and yields a long,
                // site14 yields a Long, and site16 turns that back into a long for c(...). If c
                // gives null, writeDocument answers 404.
                String sid = StringUtils.substringAfterLast(pathInfo, P(""));
                LOG.debug(P(""), sid);
                Long id = site14(site15(sid));
                writeDocument(j.a().e().c(site16(id))
                        , method, response);
            } else if (site17(pathInfo, P(""))) {
                LOG.debug(P(""));
                // Unlike the site12 branch, the tail goes into eDocumentIn and form is 2. Each
                // list entry may therefore also carry the b() and a() values of its document.
                writeList(request
                        , StringUtils.substringAfterLast(request.getPathInfo(), P(""))
                        , null, response, 2);
            } else if (site18(pathInfo, P(""))) {
                // The trailing P part is removed first, so substringAfterLast picks the segment
                // before it. For a path ending in segment X followed by that part, docID is X. The
                // second argument to store.a is a fixed P value, not a path segment.
                String docID = StringUtils.substringAfterLast(StringUtils.removeEnd(pathInfo, P("")), P(""));
                LOG.debug(P(""), docID);
                p store = j.a().e();
                writeDocument(store.a(docID, P(""))
                        , method, response);
            } else  if (site19(pathInfo, P(""))) {
                // sid is the second-to-last segment and did the last. substringBeforeLast drops
                // the final segment, and substringAfterLast then takes the one before it. For a
                // path ending in segments A then B, sid is A and did is B.
                String sid = StringUtils.substringAfterLast(
                        StringUtils.substringBeforeLast(pathInfo, P("")),
                        P(""));
                String did = StringUtils.substringAfterLast(pathInfo, P(""));
                LOG.debug(P(""), sid, did);
                Long id = site20(site21(did));
                m document = j.a().e().c(site22(id));
                // The lookup uses did alone, and sid serves only in this check. A found document
                // whose f() fails the site23 comparison with sid is dropped. writeDocument then
                // answers 404, just as if no document had that id.
                if (document != null && !site23(sid, document.f())) {
                    document = null;
                }
                writeDocument(document, method, response);
            } else  if (site24(pathInfo, P(""))) {
                // As in the site18 branch, the trailing part is removed first. sid is then the
                // last segment and mid the one before it. store.a takes sid first and mid second,
                // the reverse of their order in the path.
                String trimmed = StringUtils.removeEnd(pathInfo, P(""));
                String sid = StringUtils.substringAfterLast(trimmed, P(""));
                String mid = StringUtils.substringAfterLast(StringUtils.substringBeforeLast(trimmed, P("")), P(""));
                LOG.debug(P(""), mid, sid);
                p store = j.a().e();
                writeDocument(store.a(sid, mid)
                        , method, response);
            } else {
                // Unmatched paths get only a warning, built by site26 and site25 from a P prefix
                // and the path. Nothing is written, so the container sends whatever an untouched
                // response carries.
                LOG.warn(site25(site26(new StringBuilder(P("")), pathInfo)));
            }
        } else {
            // Here the request parameters drive the list. dir is used only for the null test. The
            // parameter read inside the call supplies sDocumentIn, with form 2.
            String dir = request.getParameter(P(""));
            if (dir != null) {
                LOG.debug(P(""));
                writeList(request, null
                        , request.getParameter(P(""))
                        , response, 2);
            } else {
                LOG.debug(P(""));
                // No document arguments are passed. Unless both list parameters are present,
                // writeList falls through to store.b(null, new Integer[0]).
                writeList(request, null, null, response);
            }
        }
        // Reached only when the branch above returns normally. Exceptions from writeList,
        // writeDocument or the siteN calls propagate to the container and skip this entry.
        LOG.debug(P(""));
    }

    /**
     * Forwards with form 1 and null in the eDocumentIn slot. The list is then chosen only by
     * sDocumentIn and the two request parameters read in the five-argument version, and each entry
     * carries at most its e() value.
     */
    private void writeList(HttpServletRequest request, String eDocumentIn, String sDocumentIn, HttpServletResponse response)
            throws ServletException, IOException {
        writeList(request, null, sDocumentIn, response, 1);
    }

    /**
     * Priority for the list source: both request parameters present, then sDocumentIn, then
     * eDocumentIn, then store.b(null, new Integer[0]). form 2 adds each document's b() and a()
     * values to its entry. Any other form leaves only e().
     */
    private void writeList(HttpServletRequest request, String eDocumentIn, String sDocumentIn,
                           HttpServletResponse response, int form)
            throws ServletException, IOException {

        LOG.debug(I(""), eDocumentIn);

        String pathInfo = request.getPathInfo();
        String parentDocument = request.getParameter(I(""));
        String extSourceDoc = request.getParameter(I(""));

        List<m> list;
        // Both parameters must be non-null. With only one present, the method falls back to the
        // path-derived arguments and that parameter is ignored.
        if (parentDocument != null && extSourceDoc != null) {
            Integer[] states = {site27(0), site28(8), site29(2), site30(12)};
            list = j.a().e().a(parentDocument, extSourceDoc, states);
        } else {
            p store = j.a().e();
            // sDocumentIn goes to the one-argument b. eDocumentIn and the no-argument case use the
            // two-argument b with an empty Integer array.
            if (sDocumentIn != null) {
                list = store.b(sDocumentIn);
            } else if (eDocumentIn != null) {
                list = store.b(eDocumentIn, new Integer[0]);
            } else {
                list = store.b(null, new Integer[0]);
            }
        }

        // The two suffix tests are independent. A path that ends in both passes the list first to
        // site31 and then to site32, each with a closure bound to this servlet. The same list
        // reference is iterated below.
        if (StringUtils.endsWith(pathInfo, I(""))) {
            site31(list, new ServerDocumentServletClosure(this));
        }
        if (StringUtils.endsWith(pathInfo, I(""))) {
            site32(list, new ServerDocumentServletClosure2(this));
        }

        // LinkedHashMap keeps entries in list order, so the XML follows the order the list has
        // after the steps above. The URL is the key: a later document that yields the same URL
        // replaces the earlier attributes but keeps the first position.
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        String name = request.getServerName();
        // site33 turns the int port into a String once, and it is reused in every URL.
        String port = site33(request.getServerPort());
        for (m document : list) {
            // Documents with d() equal to 1002 are left out. This matches writeDocument, which
            // answers 404 for them; changing one check without the other would list documents that
            // then fail to load.
            if (document.d() != 1002) {
                String type = document.e();
                String docId = document.f();
                long docNumber = document.c();
                String caseId = document.b();
                String subject = document.a();
                String relPath = site34(site35(site36(site37(new StringBuilder(), docId), I("")), docNumber));
                String url = site38(I(""), new Object[]{
                        name,  port, relPath});
                Map<String, String> map = new HashMap<>();
                // Attributes are added only when non-blank, so an entry may have an empty map and
                // its URL still appears in the output.
                if (!StringUtils.isBlank(type)) {
                    map.put(I(""), type);
                }
                if (form == 2 && StringUtils.isNotBlank(caseId)) {
                    map.put(I(""), caseId);
                }
                if (form == 2 && StringUtils.isNotBlank(subject)) {
                    map.put(I(""), subject);
                }
                result.put(url, map);
            }
        }
        try {
            // c.a builds the XML before the response is touched. If it throws, the catch can still
            // set status 500 on an uncommitted response.
            String xml = c.a(result, true);
            site39(response);
            PrintWriter writer = response.getWriter();
            site40(writer, xml);
            site41(writer);
        } catch (ParserConfigurationException | TransformerException ex) {
            LOG.error(I(""), ex);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            site42(response.getWriter(), I(""));
        }
    }

    /**
     * Sends one document or a 404. Only methods accepted by site44 or site45 get the body streamed
     * and the further processing. Methods accepted by site51 or site52 trigger store.a(c()). A
     * method matching neither still gets site43, the header and a fetched output stream, but no
     * body.
     */
    private void writeDocument(m document, String method, HttpServletResponse response)
            throws IOException {
        // Fetched up front for the streaming, state and store.a calls below. The block under the
        // crypt check fetches j.a().e() again for its own update.
        p store = j.a().e();
        // A null document, whether from a failed lookup or the sid check in service, ends in 404.
        // So does d() equal to 1002.
        if (document != null && document.d() != 1002) {
            site43(response);
            String file_name = document.e();
            // A null e() value becomes an empty string, so setHeader receives a non-null value.
            if (file_name == null) {
                file_name = "";
            }
            response.setHeader(P(""), file_name);

            // Only the output stream is used on this path. The servlet API forbids calling
            // getWriter on a response whose getOutputStream was already called.
            ServletOutputStream out = response.getOutputStream();
            if (site44(method, P(""))
                    || site45(method, P(""))) {
                try {
                    // store.b writes the content for c() straight to the response stream. A
                    // SQLException is logged and rethrown unchecked, so site46 and every later
                    // step, including the state calls, are skipped.
                    store.b(document.c(), out);
                } catch (SQLException e) {
                    LOG.error(P(""), e);
                    throw new IllegalStateException(e);
                }
                site46(out);

                // Passes true here, unlike the false in service. Both this call and l.a().e(f())
                // must return true for the block to run; otherwise control goes straight to the
                // d() check below.
                boolean crypt = a.b().a(P(""), true);
                if (crypt && l.a().e(document.f())) {
                    try {
                        // Reads d(), f() and b() as d_type, case_id and doc_id. writeList stores
                        // f() as docId and b() as caseId, so the same accessors carry swapped
                        // names across the two methods.
                        int d_type = document.d();
                        String case_id = document.f();
                        String doc_id = document.b();
                        LOG.debug(P(""), case_id, doc_id, site47(d_type));
                        // Skipped when d() is already 2, the same value passed to the store calls
                        // below.
                        if (d_type != 2) {
                            LOG.debug(P(""), case_id, doc_id);
                            // The pattern comes from P. site48 formats the current Date with it,
                            // and site50 combines a P format with doc_id and str_date, in that
                            // order, into info.
                            SimpleDateFormat sdf = new SimpleDateFormat(P(""));
                            String str_date = site48(sdf, new Date());

                            String info = site50(P(""), new Object[]{doc_id, str_date});
                            // site49 takes info and the UTF-8 charset, and its result is cast to
                            // byte[]. Any other result type fails here with a ClassCastException,
                            // which the catch below does not handle.
                            byte[] orig_info = (byte[]) site49(info, StandardCharsets.UTF_8);
                            LOG.debug(P(""), info);
                            String session_key = c.a();
                            LOG.debug(P(""));
                            LOG.debug(P(""));
                            ru.centerinform.crypto.c signer = ru.centerinform.crypto.c.a();
                            // The guard avoids building the extra String when debug is off. For an
                            // unknown name, the charset-name String constructor throws
                            // UnsupportedEncodingException, an IOException. The catch below
                            // absorbs it and skips the rest of the block.
                            if (LOG.isDebugEnabled()) {
                                LOG.debug(P(""), case_id, session_key, new String(orig_info, P("")));
                            }
                            // signer.a takes orig_info and returns a g, whose b() array is passed
                            // on as vect_init.
                            g signature = signer.a(orig_info);
                            LOG.debug(P(""));
                            byte[] vect_init = signature.b();
                            String encrypt_key = k.bc.a();
                            // Passes orig_info, the c.a() value, the k.bc.a() value, vect_init and
                            // 40, in that order. The a(c(), 2) call below runs only if this
                            // returns normally.
                            j.a().d().a(orig_info, session_key, encrypt_key
                                    , vect_init, 40);
                            LOG.debug(P(""));
                            j.a().e().a(document.c(), 2);
                        }
                    } catch (IOException | GeneralSecurityException e) {
                        // IOException and GeneralSecurityException are logged without the
                        // exception object and swallowed. The body has already been streamed, and
                        // the d() check below still runs.
                        LOG.error(P(""));
                    }
                }
                // Runs for any document whose d() is not 2, whether the block above ran, failed or
                // was skipped.
                if (document.d() != 2) {
                    LOG.debug(P(""));
                    store.a(document.c(), 2);
                }
            }
            // This test is separate from the one above. A method accepted by both pairs gets the
            // body and also the one-argument store.a(c()) call.
            if (site51(method, P(""))
                    || site52(method, P(""))) {
                store.a(document.c());
            }
        } else {
            // Only the status is set; nothing is written to the body.
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    // Bootstrap for the call sites below: decodes owner class, method name and descriptor, then links to it.
    private static Object SK(Object lookup, Object types, Object out, Object in)
    {
        // Any failure inside becomes a BootstrapMethodError with no cause attached, so the
        // original exception does not reach the caller. This covers short or malformed input as
        // well as a missing class or method.
        char[] inChars = (char[]) null;
        int pos = 0;
        Object zz = null;
        try {
            // Packs four ints from the first eight chars of types, two chars each, with the
            // odd-indexed char in the high 16 bits. Fewer than eight chars throws and ends in
            // BootstrapMethodError.
            int[] keys = new int[4];
            char[] keyChars = types instanceof String ? ((java.lang.String) (types)).toCharArray()
                    : (char[]) types;
            keys[0] = keyChars[1] << 16 | keyChars[0];
            keys[1] = keyChars[3] << 16 | keyChars[2];
            keys[2] = keyChars[5] << 16 | keyChars[4];
            keys[3] = keyChars[7] << 16 | keyChars[6];
            // A String input is copied by toCharArray. A char[] input is changed in place by the
            // loop below.
            char[] dataChars = in instanceof String ? ((java.lang.String) (in)).toCharArray()
                    : (char[]) in;
            int len = dataChars.length;
            int sum = 0;
            int val0 = 0;
            int val2 = 0;
            int val3 = 0;
            // Before chars 0, 8, 16 and so on, 48 rounds update sum, val0, val2 and val3, each
            // round adding keys[n % 4] plus n. Each char is then XORed with one of them by index
            // mod 8. Positions 0 and 4 use the high half of sum, and 2 and 6 the high half of
            // val2. Positions 1 and 5 use val0, and 3 and 7 use val3, each cut to its low 16 bits
            // by the char cast.
            for ( int i = 0; i < len; i++)
            {
                if ( i % 8 == 0 )
                {
                    for ( int n = 0; n <= 47; n++ )
                    {
                        int mask = keys[n % 4];
                        val0 += sum + ((sum << 6) ^ (sum >> 8)) + (mask + n);
                        sum += val0 + ((val0 << 6) ^ (val0 >> 8)) + (mask + n);
                        val3 += val2 + ((val2 << 6) ^ (val2 >> 8)) + (mask + n);
                        val2 += val3 + ((val3 << 6) ^ (val3 >> 8)) + (mask + n);
                    }
                }
                int mod = i % 8;
                switch (mod) {
                    case 0: dataChars[i] = (char)(dataChars[i]^(sum>>16));
                        break;
                    case 1: dataChars[i] = (char)(dataChars[i]^val0);
                        break;
                    case 2: dataChars[i] = (char)(dataChars[i]^(val2>>16));
                        break;
                    case 3: dataChars[i] = (char)(dataChars[i]^val3);
                        break;
                    case 4: dataChars[i] = (char)(dataChars[i]^(sum>>16));
                        break;
                    case 5: dataChars[i] = (char)(dataChars[i]^val0);
                        break;
                    case 6: dataChars[i] = (char)(dataChars[i]^(val2>>16));
                        break;
                    case 7: dataChars[i] = (char)(dataChars[i]^val3);
                        break;
                    // i % 8 for a non-negative i is always 0 to 7, so this case is never taken.
                    default:
                        break;
                }
            }
            // Layout of the result: char 0 picks the lookup kind, char 1 is the class name length,
            // then the name, one char for the method name length, that name, and the descriptor up
            // to the end. For example, with class name length 5, the name fills chars 2 to 6. Char
            // 7 then holds the method name length L, the method name fills 8 to 7+L, and the
            // descriptor runs from 8+L to the end.
            int targetParts0Len = dataChars[1];
            String targetParts0Provider = new java.lang.String(dataChars, 2, targetParts0Len);
            // Class.forName resolves through this class's defining loader; the descriptor below is
            // parsed with the same loader through retClass.
            Class<?> targetClass = Class.forName(targetParts0Provider);
            String targetParts1MethodName = new java.lang.String(dataChars, targetParts0Len + 3, dataChars[targetParts0Len + 2]);
            String targetParts2MethodTypes = new java.lang.String(dataChars, targetParts0Len + dataChars[targetParts0Len + 2] + 3, dataChars.length - (targetParts0Len
                    + dataChars[targetParts0Len + 2] + 3));
            Class<?> retClass = ServerDocumentServlet.class;

            MethodHandle handle;
            char ch = dataChars[0];
            // The char value '\270' selects findStatic. Any other value selects findVirtual, whose
            // handle takes the receiver as its first parameter.
            switch (ch) {
                case '\270':
                    handle = ((MethodHandles.Lookup) (lookup)).findStatic(targetClass, targetParts1MethodName, MethodType.fromMethodDescriptorString(targetParts2MethodTypes, retClass.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) (lookup)).findVirtual(targetClass, targetParts1MethodName, MethodType.fromMethodDescriptorString(targetParts2MethodTypes, retClass.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the call site type passed in as out, for example
            // (Object, Object)boolean from type1, adding casts or boxing as needed.
            handle = handle.asType((MethodType)out);
            return new ConstantCallSite(handle);
        }
        catch (Exception ex) {
            throw new BootstrapMethodError();
        }
    }

    // Holds each resolved call site or its linkage error, one slot per site.
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle from handle(). Slot 0 belongs to site0, and for N from
         * 1 to 52 siteN uses slot N+1, which gives 54 slots.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(54);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) { value = v; error = e; }
        /**
         * compareAndSet only fills an empty slot. When two threads link the same slot at once,
         * both return the first stored Linkage and the other result is dropped. A stored error is
         * never replaced, so a failed link is not retried.
         */
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }
        /**
         * A cached failure is rethrown as the same LinkageError instance on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError and NoSuchFieldException
         * to NoSuchFieldError; anything else maps to IncompatibleClassChangeError. The new error's
         * cause is the exception's own cause if present, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. The result goes
         * through an identity handle on the Class in arguments[2], which checks it against that
         * type. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * The bootstrap result must be a CallSite whose target type equals the MethodType in
         * arguments[2]. That check lets each siteN call invokeExact with its fixed static types
         * without a WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * The cast to T is erased, so any Throwable, checked ones included, leaves unchanged. The
         * RuntimeException return type only lets callers write throw Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Slot 0, shape type1, called only in service after a.b().a(...) returns true. On first call
     * it links through handle() and stores the result; later calls reuse the stored CallSite.
     * Throwables from the target are rethrown unchanged through Linkage.pass; every siteN below
     * follows this same pattern.
     */
    private static boolean site0(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) try {
            site = Linkage.keep(0, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(0, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Looks up a static method of this class with type0's shape, once, and caches it in slot 1. If
     * that lookup fails, the error is cached here, and each siteN linked afterwards stores the
     * same error in its own slot.
     */
    private static MethodHandle handle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) try {
            site = Linkage.keep(1, MethodHandles.lookup().findStatic(ServerDocumentServlet.class, "", type0()), null);
        } catch (ReflectiveOperationException e) {
            site = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            site = Linkage.keep(1, null, e);
        }
        return (MethodHandle) site.get();
    }
    /**
     * (Object, Object, Object, Object)Object, the shape of SK's own signature.
     */
    private static MethodType type0() {
        Class<?>[] p = new Class<?>[1 + 3];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class; p[i++] = Object.class; p[i++] = Object.class;
        return MethodType.methodType(Object.class, p);
    }
    /**
     * (Object, Object)boolean, shared by site0 to site3, site12, site13, site17 to site19, site23,
     * site24, site44, site45, site51 and site52.
     */
    private static MethodType type1() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class;
        return MethodType.methodType(boolean.class, p);
    }
    /**
     * Slot 2; first exclusion test in service, sending an accepted path to the parameter-driven
     * listing.
     */
    private static boolean site1(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) try {
            site = Linkage.keep(2, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(2, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 3; second exclusion test, reached only when site1 returns false.
     */
    private static boolean site2(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) try {
            site = Linkage.keep(3, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(3, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 4; first branch test in service, selecting the count response.
     */
    private static boolean site3(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) try {
            site = Linkage.keep(4, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(4, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 5, shape type2; yields the first Integer, from 0, of the array passed to d().
     */
    private static Integer site4(int p0) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) try {
            site = Linkage.keep(5, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(5, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (int)Integer, used by site4 to site7, site27 to site30 and site47.
     */
    private static MethodType type2() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = int.class;
        return MethodType.methodType(Integer.class, p);
    }
    /**
     * Slot 6; yields the second Integer, from 8, for d().
     */
    private static Integer site5(int p0) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) try {
            site = Linkage.keep(6, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(6, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 7; yields the third Integer, from 2, for d().
     */
    private static Integer site6(int p0) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) try {
            site = Linkage.keep(7, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(7, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 8; yields the fourth Integer, from 12, for d().
     */
    private static Integer site7(int p0) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) try {
            site = Linkage.keep(8, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(8, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 9, shape type3; turns the count into the String given to c.a.
     */
    private static String site8(int p0) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) try {
            site = Linkage.keep(9, Linkage.site(handle(), MethodHandles.lookup(), "", type3(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(9, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (int)String, used by site8 and site33.
     */
    private static MethodType type3() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = int.class;
        return MethodType.methodType(String.class, p);
    }
    /**
     * Slot 10, shape type4; gets the response before the count branch calls getWriter.
     */
    private static void site9(Object p0) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) try {
            site = Linkage.keep(10, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(10, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object)void, used by site9, site11, site39, site41, site43 and site46.
     */
    private static MethodType type4() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = Object.class;
        return MethodType.methodType(void.class, p);
    }
    /**
     * Slot 11, shape type5; gets the writer and the hash string.
     */
    private static void site10(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) try {
            site = Linkage.keep(11, Linkage.site(handle(), MethodHandles.lookup(), "", type5(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(11, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, Object)void, used by site10, site31, site32, site40 and site42.
     */
    private static MethodType type5() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class;
        return MethodType.methodType(void.class, p);
    }
    /**
     * Slot 12; gets the writer last in the count branch.
     */
    private static void site11(Object p0) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) try {
            site = Linkage.keep(12, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(12, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 13; second branch test, leading to a form 1 list.
     */
    private static boolean site12(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) try {
            site = Linkage.keep(13, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(13, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 14; third branch test, leading to a lookup by numeric id.
     */
    private static boolean site13(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) try {
            site = Linkage.keep(14, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(14, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 15, shape type6; yields a Long from site15's long.
     */
    private static Long site14(long p0) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) try {
            site = Linkage.keep(15, Linkage.site(handle(), MethodHandles.lookup(), "", type6(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(15, null, e);
        }
        try {
            return (Long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (long)Long, used by site14 and site20.
     */
    private static MethodType type6() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = long.class;
        return MethodType.methodType(Long.class, p);
    }
    /**
     * Slot 16, shape type7; takes sid and yields a long.
     */
    private static long site15(Object p0) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) try {
            site = Linkage.keep(16, Linkage.site(handle(), MethodHandles.lookup(), "", type7(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(16, null, e);
        }
        try {
            return (long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object)long, used by site15, site16, site21 and site22.
     */
    private static MethodType type7() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = Object.class;
        return MethodType.methodType(long.class, p);
    }
    /**
     * Slot 17; turns the Long id back into a long for c().
     */
    private static long site16(Object p0) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) try {
            site = Linkage.keep(17, Linkage.site(handle(), MethodHandles.lookup(), "", type7(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(17, null, e);
        }
        try {
            return (long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 18; fourth branch test, leading to a form 2 list.
     */
    private static boolean site17(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) try {
            site = Linkage.keep(18, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(18, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 19; fifth branch test, leading to store.a(docID, P value).
     */
    private static boolean site18(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(19);
        if (site == null) try {
            site = Linkage.keep(19, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(19, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 20; sixth branch test, reading two trailing segments.
     */
    private static boolean site19(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(20);
        if (site == null) try {
            site = Linkage.keep(20, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(20, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 21; yields a Long from site21's long.
     */
    private static Long site20(long p0) {
        Linkage site = Linkage.cells.get(21);
        if (site == null) try {
            site = Linkage.keep(21, Linkage.site(handle(), MethodHandles.lookup(), "", type6(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(21, null, e);
        }
        try {
            return (Long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 22; takes did and yields a long.
     */
    private static long site21(Object p0) {
        Linkage site = Linkage.cells.get(22);
        if (site == null) try {
            site = Linkage.keep(22, Linkage.site(handle(), MethodHandles.lookup(), "", type7(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(22, null, e);
        }
        try {
            return (long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 23; turns the Long id back into a long for c().
     */
    private static long site22(Object p0) {
        Linkage site = Linkage.cells.get(23);
        if (site == null) try {
            site = Linkage.keep(23, Linkage.site(handle(), MethodHandles.lookup(), "", type7(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(23, null, e);
        }
        try {
            return (long) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 24; a false result for sid and f() makes service drop the document.
     */
    private static boolean site23(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(24);
        if (site == null) try {
            site = Linkage.keep(24, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(24, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 25; last branch test before the warning.
     */
    private static boolean site24(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) try {
            site = Linkage.keep(25, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(25, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 26, shape type8; yields the warning String from site26's builder.
     */
    private static String site25(Object p0) {
        Linkage site = Linkage.cells.get(26);
        if (site == null) try {
            site = Linkage.keep(26, Linkage.site(handle(), MethodHandles.lookup(), "", type8(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(26, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object)String, used by site25 and site34.
     */
    private static MethodType type8() {
        Class<?>[] p = new Class<?>[1];
        int i = 0; p[i++] = Object.class;
        return MethodType.methodType(String.class, p);
    }
    /**
     * Slot 27, shape type9; takes the new builder and the path.
     */
    private static StringBuilder site26(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) try {
            site = Linkage.keep(27, Linkage.site(handle(), MethodHandles.lookup(), "", type9(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(27, null, e);
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, Object)StringBuilder, used by site26, site36 and site37.
     */
    private static MethodType type9() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class;
        return MethodType.methodType(StringBuilder.class, p);
    }
    /**
     * Slot 28; yields 0 as the first list value in writeList.
     */
    private static Integer site27(int p0) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) try {
            site = Linkage.keep(28, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(28, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 29; yields the second list value, from 8.
     */
    private static Integer site28(int p0) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) try {
            site = Linkage.keep(29, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(29, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 30; yields the third list value, from 2.
     */
    private static Integer site29(int p0) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) try {
            site = Linkage.keep(30, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(30, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 31; yields the fourth list value, from 12.
     */
    private static Integer site30(int p0) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) try {
            site = Linkage.keep(31, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(31, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 32; applied with the first closure when the first suffix test passes.
     */
    private static void site31(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) try {
            site = Linkage.keep(32, Linkage.site(handle(), MethodHandles.lookup(), "", type5(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(32, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 33; applied with the second closure, after site31 when both tests pass.
     */
    private static void site32(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) try {
            site = Linkage.keep(33, Linkage.site(handle(), MethodHandles.lookup(), "", type5(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(33, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 34; turns the server port into a String.
     */
    private static String site33(int p0) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) try {
            site = Linkage.keep(34, Linkage.site(handle(), MethodHandles.lookup(), "", type3(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(34, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 35; yields relPath as a String from site35's builder.
     */
    private static String site34(Object p0) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) try {
            site = Linkage.keep(35, Linkage.site(handle(), MethodHandles.lookup(), "", type8(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(35, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 36, shape type10; takes the builder and the long c() value.
     */
    private static StringBuilder site35(Object p0, long p1) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) try {
            site = Linkage.keep(36, Linkage.site(handle(), MethodHandles.lookup(), "", type10(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(36, null, e);
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, long)StringBuilder, used only by site35.
     */
    private static MethodType type10() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = long.class;
        return MethodType.methodType(StringBuilder.class, p);
    }
    private static StringBuilder site36(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) try {
            site = Linkage.keep(37, Linkage.site(handle(), MethodHandles.lookup(), "", type9(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(37, null, e);
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 38; innermost in the relPath chain, taking a new builder and the f() value.
     */
    private static StringBuilder site37(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) try {
            site = Linkage.keep(38, Linkage.site(handle(), MethodHandles.lookup(), "", type9(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(38, null, e);
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static String site38(Object p0, Object[] p1) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) try {
            site = Linkage.keep(39, Linkage.site(handle(), MethodHandles.lookup(), "", type11(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(39, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, Object[])String, used by site38 and site50.
     */
    private static MethodType type11() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object[].class;
        return MethodType.methodType(String.class, p);
    }
    /**
     * Slot 40; gets the response before writeList calls getWriter.
     */
    private static void site39(Object p0) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) try {
            site = Linkage.keep(40, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(40, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 41; gets the writer and the XML string.
     */
    private static void site40(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(41);
        if (site == null) try {
            site = Linkage.keep(41, Linkage.site(handle(), MethodHandles.lookup(), "", type5(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(41, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 42; gets the writer after the XML.
     */
    private static void site41(Object p0) {
        Linkage site = Linkage.cells.get(42);
        if (site == null) try {
            site = Linkage.keep(42, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(42, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    private static void site42(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(43);
        if (site == null) try {
            site = Linkage.keep(43, Linkage.site(handle(), MethodHandles.lookup(), "", type5(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(43, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 44; gets the response first for a found document, before the header is set.
     */
    private static void site43(Object p0) {
        Linkage site = Linkage.cells.get(44);
        if (site == null) try {
            site = Linkage.keep(44, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(44, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 45; first method test for streaming the body.
     */
    private static boolean site44(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(45);
        if (site == null) try {
            site = Linkage.keep(45, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(45, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 46; second streaming test, evaluated only when site44 returns false.
     */
    private static boolean site45(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(46);
        if (site == null) try {
            site = Linkage.keep(46, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(46, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 47; gets the output stream right after store.b returns.
     */
    private static void site46(Object p0) {
        Linkage site = Linkage.cells.get(47);
        if (site == null) try {
            site = Linkage.keep(47, Linkage.site(handle(), MethodHandles.lookup(), "", type4(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(47, null, e);
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 48; yields d_type as an Integer for the debug log.
     */
    private static Integer site47(int p0) {
        Linkage site = Linkage.cells.get(48);
        if (site == null) try {
            site = Linkage.keep(48, Linkage.site(handle(), MethodHandles.lookup(), "", type2(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(48, null, e);
        }
        try {
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 49, shape type12; takes the formatter and the current Date.
     */
    private static String site48(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(49);
        if (site == null) try {
            site = Linkage.keep(49, Linkage.site(handle(), MethodHandles.lookup(), "", type12(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(49, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, Object)String, used only by site48; same parameters as type13, String result.
     */
    private static MethodType type12() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class;
        return MethodType.methodType(String.class, p);
    }
    /**
     * Slot 50, shape type13; its result is cast to byte[] by the caller.
     */
    private static Object site49(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(50);
        if (site == null) try {
            site = Linkage.keep(50, Linkage.site(handle(), MethodHandles.lookup(), "", type13(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(50, null, e);
        }
        try {
            return (Object) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * (Object, Object)Object, used only by site49.
     */
    private static MethodType type13() {
        Class<?>[] p = new Class<?>[1 + 1];
        int i = 0; p[i++] = Object.class;
        p[i++] = Object.class;
        return MethodType.methodType(Object.class, p);
    }
    /**
     * Slot 51; builds info, and runs before site49 even though its slot number is higher.
     */
    private static String site50(Object p0, Object[] p1) {
        Linkage site = Linkage.cells.get(51);
        if (site == null) try {
            site = Linkage.keep(51, Linkage.site(handle(), MethodHandles.lookup(), "", type11(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(51, null, e);
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 52; first method test for the store.a(c()) call.
     */
    private static boolean site51(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(52);
        if (site == null) try {
            site = Linkage.keep(52, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(52, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Slot 53, the last of the 54; second method test, evaluated only when site51 returns false.
     */
    private static boolean site52(Object p0, Object p1) {
        Linkage site = Linkage.cells.get(53);
        if (site == null) try {
            site = Linkage.keep(53, Linkage.site(handle(), MethodHandles.lookup(), "", type1(), ""), null);
        } catch (LinkageError e) {
            site = Linkage.keep(53, null, e);
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
