/*
 * Accepts client documents over HTTP and answers each request with wrapped reply text. PUT streams
 * a multipart upload into a file in the upload directory and POST reads the uploaded part into
 * memory; both run a crypto step, pass the results to the shared outgoing object, answer 200, and
 * hand a new Thread that runs handleFile or handleBytes to a call site. Those threads call
 * reportFailure when their work fails. DELETE looks up one stored record from the path and GET
 * lists stored records keyed by URL. Library calls go through site$N methods that link lazily via
 * handle$0 and mP and cache the CallSite or LinkageError in Linkage$.cells.
 */
package es.zensavia.http;

import es.zensavia.transport.a.FilterState;
import es.zensavia.transport.e.b;
import es.zensavia.transport.e_2;
import es.zensavia.transport.g;
import es.zensavia.transport.h.d;
import es.zensavia.transport.h.f;
import es.zensavia.transport.j;
import es.zensavia.transport.k;
import es.zensavia.transport.l;
import es.zensavia.transport.m;
import es.zensavia.transport.n;
import es.zensavia.transport.p;
import es.zensavia.transport.util.a;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collector;
import java.util.stream.IntStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Сервлет для получения документов от клиентов.
 */
@SuppressWarnings({ "serial", "ucd" })
@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

    // Shared by request threads and by the background threads that run handleFile and handleBytes.
    // The isDebugEnabled guards below keep costly log arguments, such as the request body decoded
    // into a String, from being built when debug output is off.
    private static final Logger logger = LoggerFactory.getLogger(ClientDocumentServlet.class);
    // Fetched once when the servlet instance is built and then used by every request thread and
    // every background thread of this instance, so the object j.a().d() returns is called
    // concurrently. doDelete and doGet call j.a().d() again rather than reading this field.
    private g outgoing = j.a().d();
    // Read only by reportFailure, which runs on the background threads; like outgoing, it is
    // fetched once per servlet instance and then shared.
    private p incoming = j.a().e();

    // Diverts large bodies to doPut before the normal HttpServlet dispatch; 10485760 is 10 × 1024
    // × 1024 bytes. getContentLength returns -1 when the length is unknown, so a body sent without
    // a length never passes the size test and is dispatched by method through super.service.
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Bodies larger than 10 MB go straight to doPut
        if (site$0(req.getMethod(), ClientDocumentServlet$ClientDocumentServlet.P(""))
                && req.getContentLength() > 10485760) {
            // The return keeps super.service from dispatching the same request a second time after
            // doPut has consumed the body.
            doPut(req, resp);
            return;
        }
        // Requests that fail either test, including ones whose known length is at most 10485760
        // bytes, get the standard dispatch by HTTP method.
        super.service(req, resp);
    }

    // Streams the upload to a file, checks the crypto API's certificate, runs the crypto step over
    // the file, passes the plain and processed streams to outgoing, and answers 200 before
    // handleFile finishes the work on its own thread. Each failure caught inside is answered with
    // 500 and a body built from the exception. Throwables outside those catches, such as Errors,
    // leave through rethrow$ with no body written.
    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Catching Throwable and passing it to rethrow$ lets checked exceptions from the call
        // sites leave this method without being declared, and the exception object is rethrown
        // unchanged.
        try {
            // site$1 and site$2 take no arguments and return nothing; they run before the path is
            // read or anything is logged.
            site$1();
            site$2();
            logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
            // StringUtils.substringAfter returns an empty string when the marker is missing from
            // the path info and null when the path info itself is null; either value goes straight
            // to the acceptance test below.
            final String docId = StringUtils.substringAfter(req.getPathInfo(),
                    ClientDocumentServlet$ClientDocumentServlet.P(""));
            logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId);
            String rsp;
            // Only identifiers accepted by l.a().g reach the upload path; every other value, empty
            // or null included, gets the 500 reply built in the else branch.
            if (l.a().g(docId)) {
                try {
                    // The crypto API comes from its static accessor on each request, and its
                    // certificate must pass a.b before a single byte of the request body is read.
                    final ru.centerinform.crypto.c cryptoApi = ru.centerinform.crypto.c.a();
                    final X509Certificate cert = cryptoApi.e();
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    // A failed check throws IllegalStateException, which the matching catch below
                    // turns into a 500 reply. The message joins the builder text, the String that
                    // site$6 makes from the BigInteger returned by site$7 and the int 16, and a
                    // closing literal.
                    if (!a.b(cert)) {
                        throw new IllegalStateException(site$3(site$4(site$5(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet.P("")),
                                site$6(site$7(cert), 16)),
                                ClientDocumentServlet$ClientDocumentServlet.P(""))));
                    }
                    // The generated name serves as the upload file name, the base of the processed
                    // file name, the identifier passed to outgoing and the reply wrapper, and the
                    // extension argument of handleFile.
                    final String inFile = es.zensavia.transport.util.c.a();
                    // copyPart must run before uploadFile(inFile) is used below, because it
                    // creates and fills that file. It throws IllegalArgumentException or
                    // IllegalStateException when the multipart layout or the embedded identifier
                    // is wrong, and both are answered with 500 below.
                    copyPart(req, inFile);
                    // e_2.a(docId) runs only after the body has been copied in full, so an upload
                    // that copyPart rejects never reaches it.
                    e_2.a(docId);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    j.a().f().b(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    // Both files resolve inside the configured upload directory, and uploadFile
                    // throws IOException for a name that would leave it, which the IOException
                    // branch answers with 500. The processed file's name is inFile followed by a
                    // suffix.
                    final File in = uploadFile(inFile);
                    final File out = uploadFile(site$8(site$9(site$10(new StringBuilder(), inFile),
                            ClientDocumentServlet$ClientDocumentServlet.P(""))));
                    // Assigned inside the inner try and read after it; the compiler accepts this
                    // because every path that skips the assignment ends in a throw.
                    final byte[] eResponse;
                    try {
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        final ru.centerinform.crypto.c signApi = ru.centerinform.crypto.c.a();
                        if (logger.isDebugEnabled()) {
                            logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId, inFile);
                        }
                        // signApi.a receives the plain file and the file named for the processed
                        // output; only the byte array from the result's a() is used afterwards, to
                        // build the client reply.
                        final ru.centerinform.crypto.g signed = signApi.a(in, out);
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        eResponse = signed.a();
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""),
                                new Object[]{docId, inFile, site$11(18)});
                        // Assigned only from outgoing.a and captured by the background thread's
                        // lambda, which is why it has to be final and why it is written exactly
                        // once.
                        final long sessionId;
                        // The nested blocks below do by hand what try-with-resources does for
                        // encIs and plainIs: plainIs is closed before encIs, and if a close fails
                        // after an earlier failure, the close error goes with the earlier one to
                        // site$13 or site$17 while the earlier failure is rethrown.
                        FileInputStream encIs = new FileInputStream(out);
                        Throwable encPrimary = null;
                        try {
                            try {
                                FileInputStream plainIs = new FileInputStream(in);
                                Throwable plainPrimary = null;
                                try {
                                    try {
                                        // The constant 18 is the same value that site$11 and
                                        // site$20 box for logging and that doPost passes to
                                        // outgoing.a. Both streams stay open only for the length
                                        // of this call.
                                        sessionId = outgoing.a(inFile, docId, 18, encIs, plainIs);
                                    } catch (Throwable ex) {
                                        plainPrimary = ex;
                                        throw ex;
                                    }
                                } catch (Throwable ex) {
                                    if (plainPrimary != null) {
                                        try {
                                            site$12(plainIs);
                                        } catch (Throwable closeEx) {
                                            site$13(plainPrimary, closeEx);
                                        }
                                    } else {
                                        site$14(plainIs);
                                    }
                                    throw ex;
                                }
                                // Reached only after outgoing.a returned normally, so plainIs is
                                // closed exactly once on every path.
                                site$15(plainIs);
                            } catch (Throwable ex) {
                                encPrimary = ex;
                                throw ex;
                            }
                        } catch (Throwable ex) {
                            if (encPrimary != null) {
                                try {
                                    site$16(encIs);
                                } catch (Throwable closeEx) {
                                    site$17(encPrimary, closeEx);
                                }
                            } else {
                                site$18(encIs);
                            }
                            throw ex;
                        }
                        // Closes the processed-file stream on the success path; the failure paths
                        // above close it before they rethrow.
                        site$19(encIs);
                        // After this log call the Thread is handed to site$21. The thread receives
                        // in, docId, sessionId and inFile, so handleFile's extension parameter
                        // holds the generated file name.
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""),
                                new Object[]{docId, inFile, site$20(18)});
                        // The unsigned file is kept for the background thread
                        site$21(new Thread(() -> handleFile(in, docId, sessionId, inFile)));
                    } catch (Throwable ex) {
                        // From the crypto step onward, any failure sends both files through the
                        // same boolean call sites and is then rethrown to the catches below; the
                        // boolean results are ignored.
                        site$22(in);
                        site$23(out);
                        throw ex;
                    }
                    // On success only out goes through this call; in is left for handleFile, which
                    // applies its own file call sites on every exit.
                    site$24(out);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId, inFile);
                    // The reply is built from the bytes returned by signed.a(), not from either
                    // file; inFile and false are the other two arguments of the wrapper.
                    final String outFile = es.zensavia.transport.util.c.b(eResponse);
                    rsp = es.zensavia.transport.util.c.a(outFile, inFile, false);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), rsp);
                    resp.setContentType(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    // The success path writes its reply and returns here, so the shared 500 code
                    // below runs only after a catch or the else branch has set rsp.
                    resp.setStatus(200);
                    site$25(resp.getWriter(), rsp);
                    return;
                } catch (ParserConfigurationException | TransformerException ex) {
                    logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$26(ex));
                } catch (GeneralSecurityException | UnsupportedEncodingException ex) {
                    logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$27(ex));
                } catch (IllegalArgumentException ex) {
                    logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$28(ex));
                } catch (IllegalStateException ex) {
                    logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$29(ex));
                } catch (IOException | RuntimeException ex) {
                    logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$30(ex));
                }
            } else {
                // Rejected identifiers are logged at error level and echoed in the reply text;
                // nothing is read from the body and no file is created.
                logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), docId);
                rsp = es.zensavia.transport.util.c.a(site$31(site$32(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet.P("")),
                        docId)));
            }
            logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
            resp.setContentType(ClientDocumentServlet$ClientDocumentServlet.P(""));
            resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet.P(""));
            // Both a failure caught inside the upload branch and a rejected identifier end here
            // with 500.
            resp.setStatus(500);
            site$33(resp.getWriter(), rsp);
        } catch (Throwable undeclared) {
            // rethrow$ never returns normally; its RuntimeException return type lets this line
            // read as a throw, so the compiler sees the method end here.
            throw rethrow$(undeclared);
        }
    }

    // Handles uploads read fully into memory. When site$34 holds for k.ba.a() and the path
    // identifier, the body is parsed as XML by parseDocument and answered with no crypto step and
    // no thread. Otherwise the bytes go through the crypto API and outgoing, and handleBytes
    // continues on a new thread. With no outer rethrow$ wrapper, a ServletException from readPart
    // and Throwables outside the listed catches reach the container.
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), req.getParameterMap());
        String pathInfo = req.getPathInfo();
        // The identifier comes from the path info exactly as in doPut: empty when the marker is
        // missing and null when there is no path info.
        String url = StringUtils.substringAfter(pathInfo, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), url);
        String responseString = null;
        // Same acceptance gate as doPut; rejected identifiers get the 500 reply built in the else
        // branch.
        if (l.a().g(url)) {
            try {
                String inputSoap = null;

                // Generated before the branch but used only on the crypto branch, where it is
                // logged, passed to outgoing.a and the reply wrapper, and becomes handleBytes'
                // extension argument.
                final String time = es.zensavia.transport.util.c.a();
                if (site$34(k.ba.a(), url)) {
                    // parseDocument turns Exceptions raised while parsing and checking into its
                    // returned text, so they do not reach the catches below; only failures of its
                    // final wrapper call and Errors propagate here.
                    inputSoap = parseDocument(req);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputSoap);
                } else {
                    // читаем тело запроса в массив байтов
                    final byte[] input = readPart(req);
                    // e_2.a(url) runs after the body has been read, so a body that cannot be read
                    // never reaches it.
                    e_2.a(url);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    j.a().f().b(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    final ru.centerinform.crypto.c crypto = ru.centerinform.crypto.c.a();

                    // The guard decodes the byte array into a String only when debug logging is
                    // on. The charset name comes from I(""), and an unsupported name raises
                    // UnsupportedEncodingException, answered by the 500 branch below.
                    if (logger.isDebugEnabled()) {
                        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                                new Object[]{url, time,
                                new String(input, ClientDocumentServlet$ClientDocumentServlet$1.I(""))});
                    }
                    // The result yields two arrays. signed.a() is encoded by c.b into the text
                    // wrapped for the client, and signed.b() is passed to outgoing together with
                    // the original bytes.
                    ru.centerinform.crypto.g signed = crypto.a(input);
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    byte[] iv = signed.a();
                    byte[] encriptedKey = signed.b();
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

                    String data = es.zensavia.transport.util.c.b(iv);

                    // Logs the boxed constant 18, which is also the last argument of the
                    // outgoing.a call that follows. The d that call returns supplies, through b(),
                    // the long that handleBytes receives as jobId.
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            new Object[]{url, time, site$35(18)});
                    // отправляем шлюзу входные данные и ключ шифрования
                    d rsp = outgoing.a(input, time, url, encriptedKey, 18);

                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            new Object[]{url, time, site$36(18)});

                    // заворачиваем ответ клиенту
                    inputSoap = es.zensavia.transport.util.c.a(data, time, false);
                    // The reply carries the encoded signed.a() bytes and the generated time value.
                    // It is written before handleBytes has run, so the client gets 200 even when
                    // the background work later fails and goes to reportFailure.
                    logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputSoap);
                    // Copied into a final local so the lambda can capture it. handleBytes receives
                    // url as id, the in-memory body as bytes, this value as jobId and time as
                    // extension, so the whole body stays referenced until that thread ends.
                    final long minTime = rsp.b();
                    site$37(new Thread(() -> handleBytes(url, input, minTime, time)));
                }
                resp.setContentType(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                // Both the parseDocument branch and the crypto branch reach this success write;
                // 500 is set only below, after a catch or a rejected identifier.
                resp.setStatus(HttpServletResponse.SC_OK);
                site$38(resp.getWriter(), inputSoap);
                return;
            } catch (ParserConfigurationException | TransformerException e) {
                logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$39(e));
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$40(e));
            }catch (IllegalArgumentException e) {
                logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$41(e));
            }catch (IllegalStateException e) {
                logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$42(e));
            }catch (IOException | RuntimeException e) {
                logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$43(e));
            }
        } else {
            // Rejected identifiers are logged and named in the reply text; nothing is read from
            // the request body.
            logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), url);
            responseString = es.zensavia.transport.util.c.a(site$44(site$45(
                    new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), url)));
        }
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        resp.setContentType(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        // Shared by every caught failure and the rejected identifier; responseString is non-null
        // here because each of those paths assigns it.
        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        site$46(resp.getWriter(), responseString);
    }

    // Records a failure found on a background thread: builds an answer from url, time and the
    // failure text, encodes it to bytes through site$47 with UTF-8, stores it through incoming.a
    // with the fixed k.aN.a() value, then passes minTime to outgoing.a. handleFile and handleBytes
    // pass their jobId, extension and id (or resolved data) in that order, so url receives the
    // extension and time the identifier. Exceptions escape to the calling thread.
    private void reportFailure(final long minTime, final String url, final String time,
                              final String sparams){


        // составляем ответ в виде строки
        final String answerString = es.zensavia.transport.util.c.a(url, time, sparams);

        // site$47 returns Object, so the byte[] cast throws ClassCastException if its target
        // returns anything else.
        final byte[] answer = (byte[]) site$47(answerString, StandardCharsets.UTF_8);
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        // создаем документ в хранилище
        incoming.a(url, ClientDocumentServlet$ClientDocumentServlet$1.I(""), k.aN.a(),
                answer);

        // The answer is stored before outgoing.a(minTime) runs; if incoming.a throws, outgoing.a
        // is never called.
        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        // обмен документами
        outgoing.a(minTime);

        logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

    }

    /**
     * Разбирает XML-документ, загруженный клиентом, и формирует ответ.
     *
     * @param req запрос.
     * @return ответ клиенту.
     */
    private static String parseDocument(final HttpServletRequest req) {
        // Only Throwables that are not Exceptions, and failures of the final wrapper call, reach
        // this outer catch, because Exceptions from parsing are caught inside; rethrow$ passes
        // them on unchanged.
        try {
            // Stays empty unless handling gets as far as b.a().h(); the final wrapper call
            // receives it either way.
            String result = "";
            final String defaultPar = ClientDocumentServlet$ClientDocumentServlet$1.I("");
            // Starts as an immutable empty list, so the wrapper gets an empty list when the filter
            // state is not d or when parsing fails early.
            List<String> fnmVect = Collections.emptyList();
            String par;
            try {
                final DocumentBuilder documentBuilder = es.zensavia.transport.util.k.a();
                // The part name comes from I(""). When no such part exists, getPart returns null
                // and the NullPointerException from getInputStream lands in the Exception catch
                // below.
                final Part part = req.getPart(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                final Document inputDoc;
                // try-with-resources closes the part stream once the document is built, before the
                // handler runs.
                try (final InputStream inputStream = part.getInputStream()) {
                    inputDoc = site$48(documentBuilder, inputStream);
                }
                logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputDoc);
                // Обработка полученного файла
                final n handler = new n();
                // The handler works on the parsed document before b.a().h() is read, so result
                // reflects whatever state that call left.
                handler.a(inputDoc);
                result = b.a().h();
                final es.zensavia.transport.a.b checker = es.zensavia.transport.a.b.a();
                // Names are checked only in FilterState.d; in any other state par gets a fixed
                // value and fnmVect stays empty.
                if (checker.f() == FilterState.d) {
                    // Collects the text of every element with the given namespace and local name,
                    // indexing the NodeList through the IntStream made from 0 and its length, and
                    // keeps only the names that checker.b rejects. For example, three names of
                    // which only the second fails give a one-element list.
                    final NodeList fileNameParts = inputDoc.getElementsByTagNameNS(
                            ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    // имена, не прошедшие проверку
                    fnmVect = (List<String>) site$54(0, fileNameParts.getLength())
                            .mapToObj(i -> fileNameParts.item(i).getTextContent())
                            .filter(name -> !checker.b(name))
                            .collect(site$53());
                    // par takes the default only when no name was rejected; one or more rejected
                    // names select the other value, and the rejected names themselves go to the
                    // wrapper.
                    par = fnmVect.isEmpty() ? defaultPar : ClientDocumentServlet$ClientDocumentServlet$1.I("");
                } else {
                    par = ClientDocumentServlet$ClientDocumentServlet$1.I("");
                }
            } catch (Exception e) {
                // Any Exception, whether from a missing part, XML parsing or the checker, is
                // reported only through par; result and fnmVect keep the values they had before
                // the failure.
                par = ClientDocumentServlet$ClientDocumentServlet$1.I("");
            }
            // Outside the inner try, so a failure of this wrapper call goes through rethrow$ to
            // doPost's catches.
            return es.zensavia.transport.util.c.a(result, par, fnmVect);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	// Reads the whole named part into one array, so memory use grows with the upload size. The
	// part stream is closed on every path, and when both reading and closing fail, site$56
	// receives both failures while the read failure is rethrown.
	private static byte[] readPart(final HttpServletRequest req) throws IOException, ServletException {
		try {
			final Part part = req.getPart(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			// A missing part gives null from getPart and a NullPointerException here, which the
			// outer catch rethrows unchanged; doPost answers it with 500.
			final InputStream ins = part.getInputStream();
			Throwable primary = null;
			final byte[] bytes;
			try {
				try {
					// IOUtils.toByteArray reads to end of stream; an empty part gives a
					// zero-length array, and doPost still passes that on to the crypto step.
					bytes = IOUtils.toByteArray(ins);
				} catch (final Throwable ex) {
					primary = ex;
					throw ex;
				}
			} catch (final Throwable ex) {
				// close the stream, keeping the original failure
				if (ins != null) {
					if (primary != null) {
						try {
							site$55(ins);
						} catch (final Throwable closeEx) {
							site$56(primary, closeEx);
						}
					} else {
						site$57(ins);
					}
				}
				throw ex;
			}
			// Closes on the success path only after the whole array has been read, so the bytes
			// returned are complete.
			if (ins != null) {
				site$58(ins);
			}
			return bytes;
		} catch (final Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	// Looks up one stored record from the path, checks its owner and code, optionally runs
	// client-side steps, and finally passes its b() value to rmi.a. The path selects the lookup: a
	// name after the last separator, a numeric id, or an owner and id pair whose owner must match
	// the record's e(). A record that is not found is logged and the method returns without
	// setting a status, while a malformed path raises ServletException.
	@Override
	protected void doDelete(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException,
			IOException {
		final String path = req.getPathInfo();
		// isBlank treats null path info, an empty string and whitespace alike, so a DELETE with no
		// path beyond the servlet mapping fails with ServletException.
		if (StringUtils.isBlank(path)) {
			logger.warn(site$59(site$60(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), path)));
			throw new ServletException(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
		}

		// parse and find
		String idName = null;
		Long id = null;
		String owner = null;
		// Declared without a value but set in each of the three lookup branches; the fourth branch
		// throws, so rmi is definitely assigned by the time the switch and the final rmi.a call
		// run.
		g rmi;
		es.zensavia.transport.h.e document = null;
		// The three path tests use separate markers and are tried in order, so a path that matches
		// more than one is handled by the first branch that matches.
		if (site$61(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			idName = StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), idName);
			rmi = j.a().d();
			// The empty Integer array fills the varargs parameter of rmi.b, so no values are
			// passed in it.
			document = rmi.b(idName, new Integer[0]);
			if (document == null) {
				logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), idName);
				return;
			}
		} else if (site$62(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			// The text after the last separator is converted to a Long by site$63; an exception
			// from text it cannot convert is not caught in this method.
			id = site$63(StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I("")));
			logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
			rmi = j.a().d();
			document = rmi.c(id);
			if (document == null) {
				logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
				return;
			}
		} else if (site$64(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			// When the three separator strings are the same string s, a path of the form P s O s N
			// gives N as the id text, substringBeforeLast then leaves P s O, and the next
			// substringAfterLast gives O as the owner.
			id = site$67(StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I("")));
			owner = StringUtils.substringBeforeLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			owner = StringUtils.substringAfterLast(owner, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), owner, id);
			rmi = j.a().d();
			document = rmi.c(id);
			if (document == null) {
				logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
				return;
			}
			// The record's owner from e() must pass site$68 against the owner taken from the path;
			// otherwise a ServletException names both and the record is left untouched.
			final String cOwner = document.e();
			if (!site$68(owner, cOwner)) {
				throw new ServletException(site$69(site$70(site$71(site$72(
						new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), cOwner),
						ClientDocumentServlet$ClientDocumentServlet$1.I("")), owner)));
			}
		} else {
			logger.warn(site$65(site$66(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), path)));
			throw new ServletException(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
		}

		// Codes 0, 8, 14 and 18 are logged, and the method returns early when site$73 holds for
		// the record's e(). Codes 1000, 1001 and 1008 return before the client step or rmi.a, and
		// doGet leaves those three out of its listing. The values 0, 14 and 18 are the ones the
		// upload and background code pass to outgoing.
		switch (document.c()) {
		case 0:
		case 8:
		case 14:
		case 18:
			logger.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), document);
			if (site$73(ClientDocumentServlet$ClientDocumentServlet$1.I(""), document.e())) {
				logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
				return;
			}
			break;
		case 1000:
		case 1001:
		case 1008:
			logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), document);
			return;
		default:
			break;
		}

		// connect and delete in client
		try {
			// The client-side steps run only when the filter state is not FilterState.d, the state
			// in which parseDocument checks file names.
			if (es.zensavia.transport.a.b.a().f() != FilterState.d) {
				final m clientRmi = j.a().g();
				// Enum valueOf throws IllegalArgumentException for text that names no constant of
				// k; the catch below logs it, and the record still reaches rmi.a.
				final k type = k.valueOf(site$74(document.e()));

				switch (type) {
				case aU: {
					// For aU, the record's d() goes to the client object; the result's b() goes to
					// the filter object, and its a() goes back to the client object.
					final f clientApparmor = clientRmi.a(document.d());
					es.zensavia.transport.a.b.a().b(clientApparmor.b());
					clientRmi.b(clientApparmor.a());
					break;
				}
				case aX: {
					// For aX, the content is fetched again from the path: site$75 chooses a
					// numeric lookup through rmi.a(Long) or a named lookup through rmi.a(String,
					// Integer...).
					d content = null;
					if (site$75(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
						idName = StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
						final Long cId = site$76(idName);
						content = rmi.a(cId);
					} else {
						idName = StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
						content = rmi.a(idName, new Integer[0]);
					}
					org.dom4j.Document doc = null;
					try {
						// The text from content.i() is parsed into a dom4j document.
						// selectSingleNode returns null when nothing matches, and the
						// NullPointerException from getText is then handled only by the outer
						// catch.
						doc = es.zensavia.transport.util.k.a(content.i());
						idName = doc.selectSingleNode(ClientDocumentServlet$ClientDocumentServlet$1.I("")).getText();
						final f clientApparmor = clientRmi.a(idName, k.aU.a());
						clientRmi.a(clientApparmor.a(), 256);
						// The second client call for k.aX runs only when the first result's d()
						// equals 512; 256 is the value passed along with the first result's a().
						if (clientApparmor.d() == 512) {
							final f riApparmor = clientRmi.a(idName, k.aX.a());
							clientRmi.b(riApparmor.a());
						}
					} catch (final DocumentException ex) {
						// A document that cannot be parsed is logged and handed to
						// es.zensavia.transport.a.c; the switch then ends normally and the record
						// still reaches rmi.a.
						logger.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), ex);
						es.zensavia.transport.a.c.a();
						es.zensavia.transport.a.c.a(ex);
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (final Throwable ex) {
			// Any Throwable from the client steps, Errors included, is logged and handed to
			// c.a(ex); the request then continues, so a client-side failure never stops the final
			// call.
			logger.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), ex);
			es.zensavia.transport.a.c.a();
			es.zensavia.transport.a.c.a(ex);
		}
		// Reached for every record that got past the lookup, owner and code checks, whether or not
		// the client steps succeeded.
		rmi.a(document.b());
	}

	// Lists stored records as a map from a URL, built from the server, the port, the owner and the
	// id, to a small property map, skipping codes 1000, 1001 and 1008, and writes it as text made
	// by c.a(result, true). Two path suffixes select sorting by the text of d() or by the number
	// b(); otherwise the store's order is kept. A serialisation failure is answered with 500 and
	// fixed text.
	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException,
			IOException {
		logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
		// 1. Requested path
		final String path = req.getPathInfo();
		// 2. Retrieve all
		final g store = j.a().d();
		// The empty Integer array fills the varargs parameter. The returned list is sorted in
		// place below, so it must be modifiable whenever a sort suffix is used.
		final List<es.zensavia.transport.h.e> list = store.d(new Integer[0]);
		// Compares String.valueOf of d(), so a null name sorts as the text "null" and numeric
		// names sort as text: "10" comes before "9".
		if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
			site$77(list, new Comparator<es.zensavia.transport.h.e>() {
				@Override
				public int compare(final es.zensavia.transport.h.e t1, final es.zensavia.transport.h.e t2) {
					return String.valueOf(t1.d()).compareTo(String.valueOf(t2.d()));
				}
			});
		}
		// This test runs even after the first sort; a path passing both would keep this order on
		// b(). Long.compare avoids the overflow that subtracting two longs could cause.
		if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
			site$78(list, new Comparator<es.zensavia.transport.h.e>() {
				@Override
				public int compare(final es.zensavia.transport.h.e t1, final es.zensavia.transport.h.e t2) {
					return Long.compare(t1.b(), t2.b());
				}
			});
		}
		// 3. Generate a map
		final Map<String, Map<String, String>> result = new LinkedHashMap<>();
		// Server name and port come from the request, so the listed URLs use whatever host and
		// port the client addressed.
		final String server = req.getServerName();
		// site$79 turns the int port into a String before it joins the format arguments.
		final String port = site$79(req.getServerPort());
		for (final es.zensavia.transport.h.e document : list) {
			// The same three codes that doDelete returns on without acting.
			if (document.c() == 1000 || document.c() == 1008 || document.c() == 1001) {
				continue;
			}
			final String ename = document.d();
			final String eowner = document.e();
			final long eid = document.b();
			// The key joins the owner, a marker and the numeric id; owner O and id 42 give O, the
			// marker and 42, in that order.
			final String key = site$80(site$81(site$82(site$83(new StringBuilder(), eowner),
					ClientDocumentServlet$ClientDocumentServlet.P("")), eid));

			// The format comes from P("") and is filled with server, port and key. Two records
			// with the same owner and id give the same URL, and the later one replaces the earlier
			// entry.
			final String url = site$84(ClientDocumentServlet$ClientDocumentServlet.P(""),
					new Object[] { server, port, key });
			final Map<String, String> properties = new HashMap<>();
			// A record with a blank name gets an empty property map; its code is added only when
			// the name is present and the path ends with the third suffix.
			if (!StringUtils.isBlank(ename)) {
				properties.put(ClientDocumentServlet$ClientDocumentServlet.P(""), ename);
				if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
					properties.put(ClientDocumentServlet$ClientDocumentServlet.P(""), site$85(document.c()));
				}
			}
			// LinkedHashMap keeps the list's order, sorted or not, in the written output.
			result.put(url, properties);
		}
		// 4. Write out
		try {
			// c.a builds the whole text before anything is written, so a serialisation failure
			// leaves nothing written and the catch can still set 500.
			final String data = es.zensavia.transport.util.c.a(result, true);
			site$86(resp);
			final PrintWriter writer = resp.getWriter();
			site$87(writer, data);
			site$88(writer);
		} catch (final ParserConfigurationException | TransformerException ex) {
			logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
			// The status is set before getWriter is asked for, so the fixed error text goes out
			// with 500.
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			final PrintWriter writer = resp.getWriter();
			site$89(writer, ClientDocumentServlet$ClientDocumentServlet.P(""));
		}
	}

	/**
	 * Copies the uploaded part of the multipart request body into the target file,
	 * checking its boundary markers and its document identifier.
	 */
	private static void copyPart(HttpServletRequest request, String id) throws IOException
	{
		// Catches every Throwable so checked exceptions from the call sites pass through rethrow$;
		// the IllegalArgumentException and IllegalStateException thrown below reach doPut
		// unchanged.
		try
		{
			site$90();
			site$91();
			es.zensavia.transport.b.a conf = es.zensavia.transport.b.a.b();
			// The flag defaults to true when the key is absent; only when it is false does a body
			// line that passes site$103 abort the upload.
			boolean checkDocId = conf.a(ClientDocumentServlet$ClientDocumentServlet.P(""), true);
			// Compared against the first identifier found in the body; the check happens once per
			// upload.
			String expectedId = conf.getString(ClientDocumentServlet$ClientDocumentServlet.P(""));

			// Capture group 1 of this pattern is taken as the identifier, so the pattern needs at
			// least one group or site$107 fails on the first match.
			Pattern docIdpattern = site$93(ClientDocumentServlet$ClientDocumentServlet.P(""));
			// The matcher starts over an empty input, and each candidate line is given to it
			// through site$104 before site$105 tests it.
			Matcher docIdMatcher = site$92(docIdpattern, "");

			String contentType = request.getContentType();
			// The boundary is whatever follows the marker in the Content-Type header: empty when
			// the marker is missing, null when the header is missing.
			String boundary = StringUtils.substringAfter(contentType, ClientDocumentServlet$ClientDocumentServlet.P(""));

			// The end marker is the boundary followed by a suffix. It is tested first in the loop,
			// so the terminating line ends reading before anything else is done with it and is
			// never written.
			String endBoundary = site$94(site$95(site$96(new StringBuilder(), boundary),
					ClientDocumentServlet$ClientDocumentServlet.P("")));

			// Resolved inside the upload directory; the FileOutputStream below overwrites any
			// existing file with the same name.
			File file = uploadFile(id);

			// Five flags act as a state machine: inDocument after a boundary line, headerFound
			// after a header line passing both tests, inBody after the blank line that follows,
			// endFound at the end marker, and idChecked once the embedded identifier matched
			// expectedId.
			boolean inDocument = false;
			boolean endFound = false;
			boolean headerFound = false;
			boolean inBody = false;
			boolean idChecked = false;
			// The request stream is read as UTF-8 text, line by line; this method closes only the
			// writer and file stream it opens, and leaves the request stream to the container.
			ServletInputStream inputStream = request.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			FileOutputStream fos = new FileOutputStream(file);
			Throwable fosError = null;
			try
			{
				try
				{
					OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
					Throwable writerError = null;
					try
					{
						try
						{
							String line;
							// site$97 supplies the next line; null ends the loop at end of input
							// and leaves endFound false.
							while ((line = site$97(reader)) != null)
							{
								if (site$98(line, endBoundary))
								{
									endFound = true;
									break;
								}

								// A body line is written before the boundary and header tests run
								// for it, and only when site$99 against "" is false; each written
								// line is followed by the value from site$102.
								if (inBody && !site$99(line, ""))
								{
									site$100(writer, line);
									site$101(writer, site$102());
									// Runs only when the id check is switched off in
									// configuration; a matching line aborts the upload after that
									// line has already been written.
									if (!checkDocId && site$103(line, ClientDocumentServlet$ClientDocumentServlet.P("")))
									{
										throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
									}
									// Only the first line matching the pattern is checked; once
									// idChecked is true, later identifiers in the body are
									// ignored.
									if (!idChecked)
									{
										site$104(docIdMatcher, line);
										if (site$105(docIdMatcher))
										{
											String fileName = site$106(site$107(docIdMatcher, 1));
											// A mismatch throws with a message naming the found
											// and expected identifiers, and the partly written
											// file stays in place.
											if (StringUtils.isBlank(line) || !site$108(fileName, expectedId))
											{
												throw new IllegalArgumentException(site$109(site$110(site$111(site$112(site$113(
														new StringBuilder(ClientDocumentServlet$ClientDocumentServlet.P("")),
														fileName),
														ClientDocumentServlet$ClientDocumentServlet.P("")),
														expectedId),
														ClientDocumentServlet$ClientDocumentServlet.P(""))));
											}
											idChecked = true;
										}
									}
								}
								// A line passing the boundary test marks the start of a part. The
								// flag is never cleared, and later boundary lines do not reset
								// headerFound or inBody.
								if (site$114(line, boundary))
								{
									inDocument = true;
								}
								if (inDocument)
								{
									// A header line must pass both tests; it is only logged, never
									// written.
									if (site$115(line, ClientDocumentServlet$ClientDocumentServlet.P(""))
											&& site$116(line, ClientDocumentServlet$ClientDocumentServlet.P("")))
									{
										headerFound = true;
										logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), line);
									}
									// the part's content starts after the blank line that ends its headers
									if (headerFound && site$117(line, ""))
									{
										inBody = true;
									}
								}
							}
						}
						catch (Throwable e)
						{
							writerError = e;
							throw e;
						}
					}
					catch (Throwable e)
					{
						// The writer is closed on every path; if closing fails after an earlier
						// failure, site$119 receives both while the earlier one is rethrown.
						if (writerError != null)
						{
							try
							{
								site$118(writer);
							}
							catch (Throwable closeError)
							{
								site$119(writerError, closeError);
							}
						}
						else
						{
							site$120(writer);
						}
						throw e;
					}
					// Closing the writer pushes its buffered characters into fos before fos itself
					// is closed below.
					site$121(writer);
				}
				catch (Throwable e)
				{
					fosError = e;
					throw e;
				}
			}
			catch (Throwable e)
			{
				// The same close pattern for the file stream, through site$122 to site$125.
				if (fosError != null)
				{
					try
					{
						site$122(fos);
					}
					catch (Throwable closeError)
					{
						site$123(fosError, closeError);
					}
				}
				else
				{
					site$124(fos);
				}
				throw e;
			}
			site$125(fos);
			// With both streams closed, the flags decide the outcome: success needs inDocument,
			// endFound, headerFound, inBody and idChecked all true.
			if (inDocument && endFound)
			{
				if (headerFound && inBody)
				{
					if (!idChecked)
					{
						// A body was found, but no line matched the identifier pattern.
						throw new IllegalArgumentException(ClientDocumentServlet$ClientDocumentServlet.P(""));
					}
					return;
				}
				// The end marker arrived without a header line or without the blank line after it.
				throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
			}
			// No part start was seen, or input ended before the end marker, as with a truncated
			// body.
			throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	// Resolves a name inside the upload directory and throws IOException for names that would
	// leave it. The directory is the configured value when conf.b reports its key, otherwise a
	// fixed subdirectory of the configured post path.
	private static File uploadFile(String id) throws IOException
	{
		es.zensavia.transport.b.a conf = es.zensavia.transport.b.a.b();
		File directory;

		if (conf.b(ClientDocumentServlet$ClientDocumentServlet.P("")))
		{
			directory = new File(conf.a(ClientDocumentServlet$ClientDocumentServlet.P("")));
		}
		else
		{
			String postPath = conf.getString(ClientDocumentServlet$ClientDocumentServlet.P(""));
			directory = new File(postPath, ClientDocumentServlet$ClientDocumentServlet.P(""));
		}
		// The name is joined as given; the canonical-path test below decides whether it may be
		// used.
		File file = new File(directory, id);
		// getCanonicalPath resolves ".", ".." and symbolic links, and can itself throw
		// IOException.
		String basePath = directory.getCanonicalPath();
		// The trailing separator keeps a sibling with a longer name from passing: /data/up2/x
		// starts with "/data/up" but not with "/data/up/".
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		// With base /data/up/, the name "../x" resolves to /data/x and is rejected, while "a/b"
		// resolves to /data/up/a/b and is accepted. An empty name resolves to the directory
		// itself, which lacks the trailing separator, and is rejected.
		if (!file.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("Document id does not denote a file in the upload directory: " + id);
		}
		return file;
	}

	// Runs on the thread created in doPut and finishes work on the plain upload file. The file and
	// id go to n.a; the online step runs when configured and online.b.a(id) holds; c.a().b
	// receives the file; and outgoing.a(jobId, 0) marks the end. Every exit, whether normal,
	// reported or rethrown, applies one of site$129 to site$131 to the file.
	private void handleFile(File file, String id, long jobId, String extension)
	{
		// The label lets the failure branch skip the success return and fall through to the file
		// call placed after the labelled block.
		failed:
		{
			try
			{
				try
				{
					logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
					n system = new n();
					system.a(file, id);
					// The online step defaults to enabled when the key is absent, and runs only
					// for identifiers accepted by online.b.a.
					if (es.zensavia.transport.b.a.b().a(ClientDocumentServlet$ClientDocumentServlet$1.I(""), true)
							&& es.zensavia.transport.online.b.a(id))
					{
						try
						{
							site$126();
							site$127();
							// Called before the connection is made; when the outcome then fails,
							// the later outgoing.a(jobId, 0) call is not reached.
							outgoing.a(jobId, 14);
							es.zensavia.transport.online.b connection = new es.zensavia.transport.online.b(file, id, extension, b.a().h());
							es.zensavia.transport.online.Outcome result = connection.a();
							if (result.failed())
							{
								// A failed outcome becomes an IllegalStateException carrying the
								// outcome's message, which then goes to reportFailure.
								throw new IllegalStateException(result.message());
							}
						}
						catch (IOException e)
						{
							// An IOException from the online step is only logged: processing goes
							// on to c.a().b, and the job still reaches the outgoing.a(jobId, 0)
							// call.
							logger.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
						}
					}
					es.zensavia.transport.a.c.a().b(file, extension, id);

					// Called only after every earlier step succeeded.
					outgoing.a(jobId, 0);
					logger.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

				}
				catch (Throwable e)
				{
					// The failure is logged and reported with the text from site$128. If
					// reportFailure itself throws, the outer catch applies the file call and
					// rethrows, which ends the thread.
					logger.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);

					reportFailure(jobId, extension, id, site$128(e));
					break failed;
				}
			}
			catch (Throwable e)
			{
				// file is a parameter and never reassigned, so these null tests guard only against
				// a null passed by the caller.
				if (file != null)
				{
					site$129(file);
				}
				throw e;
			}
			if (file != null)
			{
				site$130(file);
			}
			return;
		}
		if (file != null)
		{
			site$131(file);
		}
	}

	// Background counterpart of handleFile for doPost's in-memory body: n.a turns the bytes and id
	// into data, which then replaces id in the later steps and in reportFailure. Unlike
	// handleFile, an IOException from the online step is not caught separately and becomes a
	// reported failure; there is no file to release.
	private void handleBytes(String id, byte[] bytes, long jobId, String extension)
	{
		// Starts as id, so a failure inside system.a still reports an identifier.
		String data = id;
		try
		{
			logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
			n system = new n();
			data = system.a(bytes, id);
			// Only when site$132 holds for k.n.a() and the original id does outgoing receive data
			// with the jobId.
			if (site$132(k.n.a(), id))
			{
				outgoing.a(jobId, data);
			}
			// Defaults to enabled when the key is absent; both the config test and
			// online.b.a(data) must hold before outgoing.a(jobId, 14) is called.
			if (es.zensavia.transport.b.a.b().a(ClientDocumentServlet$ClientDocumentServlet.P(""), true)
					&& es.zensavia.transport.online.b.a(data))
			{
				outgoing.a(jobId, 14);
				es.zensavia.transport.online.b connection = new es.zensavia.transport.online.b(bytes, data, extension, b.a().h());
				es.zensavia.transport.online.Outcome result = connection.a();
				if (result.failed())
				{
					throw new IllegalStateException(result.message());
				}
			}
			// Reached after the optional online step, which either succeeded or was skipped; a
			// failed outcome has already thrown.
			es.zensavia.transport.a.c.a().a(bytes, extension, data);

			outgoing.a(jobId, 0);
			logger.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));

		}
		catch (Throwable e)
		{
			logger.error(ClientDocumentServlet$ClientDocumentServlet.P(""), e);

			// Errors are caught here too; if reportFailure throws, the exception ends the
			// background thread and nothing further is recorded.
			reportFailure(jobId, extension, data, site$133(e));
		}
	}

    // Decodes the owner class, member name and descriptor from the encoded data and binds a constant call site to it.
    private static Object mP(Object lookup, Object key, Object callType, Object encoded) {
        MethodHandle handle;
        try {
            // The four accumulators start at zero on every call, so the same key and input always
            // give the same output.
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            // The first eight key chars are packed into four ints, two chars each, with the
            // higher-indexed char in the upper 16 bits. A key shorter than eight chars throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into
            // BootstrapMethodError.
            int[] keyWords = new int[4];
            char[] keyChars;
            // Accepts a char[] or a String; the ClassCastException from the first cast selects the
            // String path.
            try {
                keyChars = (char[]) key;
            } catch (Exception notCharArray) {
                keyChars = ((String) key).toCharArray();
            }
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                // A char[] argument is changed in place, whereas a String is first copied by
                // toCharArray.
                chars = (char[]) encoded;
            } catch (Exception notCharArray) {
                chars = ((String) encoded).toCharArray();
            }
            int length = chars.length;
            for (int index = 0; index < length; index++) {
                // The accumulators are remixed before chars 0, 8, 16 and so on. Each remix runs 48
                // rounds adding shifted and xored values plus key word round % 4 and the round
                // number, so index 9 uses the state produced at index 8.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keyWords[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keyWords[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keyWords[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keyWords[round % 4] + round);
                    }
                }
                // Each char is xored with a 16-bit slice of one accumulator. Positions 0 and 4 use
                // the high half of mixA, 1 and 5 the low half of mixB, 2 and 6 the high half of
                // mixC, and 3 and 7 the low half of mixD; the char cast keeps the low 16 bits.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (mixA >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (mixB ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (mixC >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (mixD ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (mixA >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (mixB ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (mixC >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (mixD ^ chars[index]);
                        break;
                    default:
                        break;
                }
            }
            // The decoded chars hold a kind char, a class-name length, the class name, a
            // member-name length, the member name and then the descriptor. With a class-name
            // length of 5, the name occupies indices 2 to 6, its member length sits at index 7 and
            // the member name starts at index 8.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            switch (chars[0]) {
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                            ClientDocumentServlet.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                            ClientDocumentServlet.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the call site's type, which lets the Object-typed
            // wrapper parameters reach methods with specific parameter types; an impossible
            // conversion throws and becomes BootstrapMethodError.
            handle = target.asType((MethodType) callType);
        } catch (Exception failure) {
            // Every failure, from a bad cast to a missing class or method, becomes a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite never changes its target, so decoding and lookup happen once per site
        // and later calls go straight to the handle.
        return new ConstantCallSite(handle);
    }

    // The cast to T is erased, so any Throwable, checked or not, leaves unchanged; the
    // RuntimeException return type exists only so callers can write throw rethrow$(e).
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links slot 0 on first use and invokes it with the request method and a marker string;
    // service uses the boolean to pick doPut for large bodies. Reading the cell without a lock is
    // enough because keep publishes through the atomic array.
    private static boolean site$0(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored in place of a site, so later calls rethrow it from
                // get instead of linking again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        // invokeExact needs the boolean cast and the two Object arguments to match type$1 exactly;
        // any other static shape throws WrongMethodTypeException.
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Linkage$.pass rethrows whatever the target threw, unchanged and undeclared.
            throw Linkage$.pass(thrown);
        }
    }

    // Bootstrap handle shared by all call sites of this class.
    private static MethodHandle handle$0() {
        // Slot 1 holds the bootstrap handle itself, so it is looked up once and shared by every
        // site$N; a failed lookup is converted by Linkage$.failure and cached as an error.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // type$0 is (Object, Object, Object, Object) to Object, the same shape as mP, and
                // the lookup uses this class's own Lookup, so private static methods are visible
                // to it.
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(ClientDocumentServlet.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // A new MethodType is built on each call; Linkage$.site compares types with equals, so a fresh
    // instance matches an equal one.
    private static MethodType type$0() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Shape of the two-argument boolean sites: site$0, site$34, the path tests in doDelete and the
    // line tests in copyPart.
    private static MethodType type$1() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    // Slot 2; it takes no argument and returns nothing, so it is called for its effects only,
    // first thing in doPut.
    private static void site$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of the no-argument void sites: site$1, site$2, site$90, site$91, site$126 and
    // site$127.
    private static MethodType type$2() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    // Slot 3; runs right after site$1 at the start of doPut.
    private static void site$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Turns the finished builder into the message of the IllegalStateException thrown when the
    // certificate check fails.
    private static String site$3(Object p0) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of the one-argument String sites, which finish builders and turn exceptions into reply
    // or report text.
    private static MethodType type$3() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Slot 5; receives the builder returned by site$5 plus a literal and returns a builder, so the
    // calls chain.
    private static StringBuilder site$4(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Builder-chaining shape, (Object, Object) to StringBuilder, used wherever a message, file
    // name or key is assembled.
    private static MethodType type$4() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    // Slot 6; first link of the certificate message chain, receiving the new builder and the
    // String from site$6.
    private static StringBuilder site$5(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Receives the BigInteger from site$7 and the int 16; type$5 keeps the int unboxed through
    // invokeExact.
    private static String site$6(Object p0, int p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$5() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Receives the certificate and returns a BigInteger; called only after the certificate check
    // has already failed.
    private static BigInteger site$7(Object p0) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$6(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (BigInteger) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$6() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(BigInteger.class, parameters);
    }

    // Finishes the builder that names the processed output file, inFile followed by a suffix.
    private static String site$8(Object p0) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$9(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$10(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Boxes the int 18 for the Object[] log arguments; type$7 keeps the int parameter, so nothing
    // is boxed before the call.
    private static Integer site$11(int p0) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$7() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    // Receives plainIs after outgoing.a has failed; a failure here is paired with the first one
    // through site$13.
    private static void site$12(Object p0) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of the one-argument void sites applied to streams, writers, threads and the response.
    private static MethodType type$8() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    // Receives the first failure and the later close failure from doPut's stream handling.
    private static void site$13(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of the two-argument void sites used for writer output, failure pairing and list
    // sorting.
    private static MethodType type$9() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void site$14(Object p0) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$15(Object p0) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$16(Object p0) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$17(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$18(Object p0) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$19(Object p0) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Integer site$20(int p0) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Slot 22; receives the Thread created in doPut whose body runs handleFile.
    private static void site$21(Object p0) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Its boolean result is ignored by doPut; it receives the plain file when any step fails.
    private static boolean site$22(Object p0) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of the one-argument boolean sites applied to files and to the matcher.
    private static MethodType type$10() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean site$23(Object p0) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$24(Object p0) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Receives the response writer and the success reply of doPut.
    private static void site$25(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Receives the ParserConfigurationException or TransformerException and returns text for the
    // reply wrapper.
    private static String site$26(Object p0) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$27(Object p0) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$28(Object p0) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$29(Object p0) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$30(Object p0) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$31(Object p0) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$32(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$33(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Slot 35; its boolean chooses between parseDocument and the crypto branch in doPost.
    private static boolean site$34(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Integer site$35(int p0) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Integer site$36(int p0) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Slot 38; receives the Thread created in doPost whose body runs handleBytes.
    private static void site$37(Object p0) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$38(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$39(Object p0) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$40(Object p0) {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage$.keep(41,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$41(Object p0) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$42(Object p0) {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$43(Object p0) {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$44(Object p0) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$45(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$46(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage$.keep(47,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Returns Object, which reportFailure casts to byte[].
    private static Object site$47(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage$.keep(48,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Shape of site$47, (Object, Object) to Object.
    private static MethodType type$11() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Receives the DocumentBuilder and the part stream and returns the parsed DOM Document used by
    // parseDocument.
    private static Document site$48(Object p0, Object p1) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage$.keep(49,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$12(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            return (Document) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$12() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Document.class, parameters);
    }

    // Each site$N links its call site on first use and caches the result (or the linkage failure).
    private static void site$49(Object arg0) {
        Linkage$ site = Linkage$.cells.get(50);
        if (site == null) {
            try {
                site = Linkage$.keep(50,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(50, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$50(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(51);
        if (site == null) {
            try {
                site = Linkage$.keep(51,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(51, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$51(Object arg0) {
        Linkage$ site = Linkage$.cells.get(52);
        if (site == null) {
            try {
                site = Linkage$.keep(52,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(52, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$52(Object arg0) {
        Linkage$ site = Linkage$.cells.get(53);
        if (site == null) {
            try {
                site = Linkage$.keep(53,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(53, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    // Returns a raw Collector, which is why parseDocument needs an unchecked cast to List<String>.
    private static Collector site$53() {
        Linkage$ site = Linkage$.cells.get(54);
        if (site == null) {
            try {
                site = Linkage$.keep(54,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$13(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(54, null, error);
            }
        }
        try {
            return (Collector) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$13() {
        Class<?>[] parameters = {  };
        return MethodType.methodType(Collector.class, parameters);
    }

    // Receives 0 and the NodeList length; the IntStream it returns supplies the indices
    // parseDocument reads.
    private static IntStream site$54(int arg0, int arg1) {
        Linkage$ site = Linkage$.cells.get(55);
        if (site == null) {
            try {
                site = Linkage$.keep(55,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$14(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (IntStream) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$14() {
        Class<?>[] parameters = { int.class, int.class };
        return MethodType.methodType(IntStream.class, parameters);
    }

    private static void site$55(Object arg0) {
        Linkage$ site = Linkage$.cells.get(56);
        if (site == null) {
            try {
                site = Linkage$.keep(56,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(56, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$56(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(57);
        if (site == null) {
            try {
                site = Linkage$.keep(57,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(57, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$57(Object arg0) {
        Linkage$ site = Linkage$.cells.get(58);
        if (site == null) {
            try {
                site = Linkage$.keep(58,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(58, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$58(Object arg0) {
        Linkage$ site = Linkage$.cells.get(59);
        if (site == null) {
            try {
                site = Linkage$.keep(59,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(59, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String site$59(Object arg0) {
        Linkage$ site = Linkage$.cells.get(60);
        if (site == null) {
            try {
                site = Linkage$.keep(60,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static StringBuilder site$60(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(61);
        if (site == null) {
            try {
                site = Linkage$.keep(61,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static boolean site$61(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(62);
        if (site == null) {
            try {
                site = Linkage$.keep(62,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(62, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static boolean site$62(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(63);
        if (site == null) {
            try {
                site = Linkage$.keep(63,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    // Returns a boxed Long from the id text in doDelete; what happens on text that is not a number
    // depends on its target.
    private static Long site$63(Object arg0) {
        Linkage$ site = Linkage$.cells.get(64);
        if (site == null) {
            try {
                site = Linkage$.keep(64,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$15(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(64, null, error);
            }
        }
        try {
            return (Long) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$15() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Long.class, parameters);
    }

    private static boolean site$64(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(65);
        if (site == null) {
            try {
                site = Linkage$.keep(65,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(65, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String site$65(Object arg0) {
        Linkage$ site = Linkage$.cells.get(66);
        if (site == null) {
            try {
                site = Linkage$.keep(66,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static StringBuilder site$66(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(67);
        if (site == null) {
            try {
                site = Linkage$.keep(67,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    // Each site links its call site lazily, caches it (or the linkage error) by index, then invokes it.
    private static Long site$67(Object argument) {
        Linkage$ linked = Linkage$.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage$.keep(68,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$15(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(68, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$68(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage$.keep(69,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(69, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$69(Object argument) {
        Linkage$ linked = Linkage$.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage$.keep(70,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$70(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage$.keep(71,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(71, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$71(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage$.keep(72,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(72, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static StringBuilder site$72(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage$.keep(73,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(73, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$73(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage$.keep(74,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(74, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$74(Object argument) {
        Linkage$ linked = Linkage$.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage$.keep(75,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$75(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage$.keep(76,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(76, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Long site$76(Object argument) {
        Linkage$ linked = Linkage$.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage$.keep(77,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$15(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(77, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$77(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage$.keep(78,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(78, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$78(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage$.keep(79,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(79, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Receives the request port as an int and returns its text for the URL format.
    private static String site$79(int value) {
        Linkage$ linked = Linkage$.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage$.keep(80,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$16(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$16() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$80(Object argument) {
        Linkage$ linked = Linkage$.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage$.keep(81,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Appends the long record id; type$17 keeps it as a primitive long through invokeExact.
    private static StringBuilder site$81(Object target, long value) {
        Linkage$ linked = Linkage$.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage$.keep(82,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$17(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(82, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$17() {
        Class<?>[] parameters = {Object.class, long.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static StringBuilder site$82(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage$.keep(83,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(83, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Each site$ method links its call site on first use and caches the result (or the linkage error) in Linkage$.cells.
    private static StringBuilder site$83(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(84);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(84, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(84, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    // The Object[] parameter is matched exactly by type$18, so the array reaches the target as one
    // argument and is not spread.
    private static String site$84(Object arg1, Object[] arg2) {
        Linkage$ invoker = Linkage$.cells.get(85);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(85, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$18(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(85, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType type$18() {
        Class<?>[] ptypes = {java.lang.Object.class, java.lang.Object[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, ptypes);
    }

    private static java.lang.String site$85(int arg) {
        Linkage$ invoker = Linkage$.cells.get(86);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(86, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$16(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(86, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$86(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(87);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(87, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(87, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$87(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(88);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(88, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(88, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$88(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(89);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(89, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(89, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$89(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(90);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(90, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(90, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$90() {
        Linkage$ invoker = Linkage$.cells.get(91);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(91, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(91, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$91() {
        Linkage$ invoker = Linkage$.cells.get(92);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(92, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(92, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    // Receives the Pattern and the empty string and returns the Matcher that copyPart reuses for
    // every line.
    private static Matcher site$92(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(93);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(93, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$19(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(93, null, ex);
            }
        }
        try {
            return (Matcher)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static MethodType type$19() {
        Class<?>[] ptypes = {java.lang.Object.class, java.lang.Object.class};
        return MethodType.methodType(Matcher.class, ptypes);
    }

    // Compiles the pattern text into the Pattern used by copyPart.
    private static Pattern site$93(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(94);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(94, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$20(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(94, null, ex);
            }
        }
        try {
            return (Pattern)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static MethodType type$20() {
        Class<?>[] ptypes = {java.lang.Object.class};
        return MethodType.methodType(Pattern.class, ptypes);
    }

    private static java.lang.String site$94(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(95);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(95, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(95, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$95(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(96);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(96, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(96, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$96(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(97);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(97, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(97, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static java.lang.String site$97(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(98);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(98, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(98, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$98(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(99);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(99, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(99, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$99(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(100);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(100, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(100, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$100(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(101);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(101, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(101, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$101(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(102);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(102, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(102, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    // Takes no argument and returns Object; copyPart writes its value after each body line.
    private static Object site$102() {
        Linkage$ invoker = Linkage$.cells.get(103);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(103, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$21(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(103, null, ex);
            }
        }
        try {
            return (Object)((CallSite)invoker.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static MethodType type$21() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static boolean site$103(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(104);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(104, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(104, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$104(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(105);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(105, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(105, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$105(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(106);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(106, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(106, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static String site$106(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(107);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(107, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(107, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    // Receives the matcher and group index 1 and returns the captured text.
    private static String site$107(Object arg1, int arg2) {
        Linkage$ invoker = Linkage$.cells.get(108);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(108, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$5(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(108, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$108(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(109);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(109, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(109, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static String site$109(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(110);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(110, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(110, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$110(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(111);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(111, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(111, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$111(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(112);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(112, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(112, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$112(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(113);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(113, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(113, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$113(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(114);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(114, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(114, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$114(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(115);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(115, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(115, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$115(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(116);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(116, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(116, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    // Linking and invocation share one try here, but since Linkage$.pass rethrows unchanged,
    // callers see the same exceptions as from the other site methods.
    private static boolean site$116(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(117);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(117, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(117, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$117(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(118);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(118, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(118, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$118(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(119);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(119, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(119, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$119(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(120);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(120, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(120, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$120(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(121);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(121, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(121, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$121(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(122);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(122, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(122, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$122(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(123);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(123, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(123, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$123(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(124);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(124, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(124, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$124(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(125);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(125, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(125, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$125(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(126);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(126, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(126, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$126() {
        try {
            Linkage$ linkage = Linkage$.cells.get(127);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(127, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(127, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact();
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$127() {
        try {
            Linkage$ linkage = Linkage$.cells.get(128);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(128, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(128, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact();
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static String site$128(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(129);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(129, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(129, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (String)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    // site$129 to site$131 receive the plain upload file on the rethrow, success and
    // reported-failure exits of handleFile.
    private static boolean site$129(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(130);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(130, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(130, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$130(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(131);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(131, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(131, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$131(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(132);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(132, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(132, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    // Receives k.n.a() and the original id; its boolean decides whether handleBytes passes data to
    // outgoing.
    private static boolean site$132(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(133);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(133, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(133, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }
    }

    // Turns the failure caught in handleBytes into the text given to reportFailure.
    private static String site$133(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(134);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(134, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(134, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (String)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    // Caches, per slot, either the linked call site or the error raised while linking it.
    private static final class Linkage$ {
        /**
         * One cell per slot; a slot stays null until its first link attempt stores a value or an
         * error.
         */
        static final AtomicReferenceArray<Linkage$> cells;
        /**
         * A CallSite, or for slot 1 the bootstrap MethodHandle; null when error is set.
         */
        final Object value;

        /**
         * Non-null only when linking failed; get rethrows it on every access.
         */
        final LinkageError error;


        static {
            // Sized 135 for slots 0 to 134: slot 0 is site$0, slot 1 holds the bootstrap handle,
            // and site$N for N of 1 or more uses slot N + 1, so site$133 takes slot 134. Adding a
            // site needs a larger size.
            cells = new AtomicReferenceArray<>(135);
        }

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread store a cell for a slot; a thread that lost the
         * race drops its own result and returns the winner's, so every caller sees one CallSite or
         * one error per slot.
         */
        static Linkage$ keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage$(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error instead of relinking, so one failed link makes that site fail
         * for the lifetime of the class.
         */
        Object get() {
            if(this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * metadata is (lookup, name, type, extra), and index 2 is the requested MethodType. A
         * result that is not a CallSite, or whose target type differs, raises an exception that
         * the catch wraps in BootstrapMethodError; Errors from the bootstrap pass through
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... metadata) {
            try {
                Object work = bootstrap.invokeWithArguments(metadata);
                if(work instanceof CallSite) {
                    CallSite result = (CallSite)work;
                    if(result.getTarget().type().equals(metadata[2])) {
                        return work;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch(Error problem) {
                throw problem;
            } catch(Throwable problem1) {
                throw new BootstrapMethodError(problem1);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes
         * the bootstrap with metadata and passes the result through an identity handle for the
         * class at metadata[2], which checks the result against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... metadata) {
            try {
                MethodHandle caller = bootstrap;
                if(caller.type().parameterCount() >= 2 && caller.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)metadata[2]).invoke(caller.invokeWithArguments(metadata));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch(Error problem) {
                throw problem;
            } catch(Throwable problem1) {
                throw new BootstrapMethodError(problem1);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * it is; otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
         * gives IncompatibleClassChangeError, with the cause (or the exception itself) attached.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if(problem.getCause() instanceof LinkageError) {
                return (LinkageError)problem.getCause();
            } else {
                LinkageError problem1 = new IncompatibleClassChangeError(problem.getMessage());
                if(problem instanceof IllegalAccessException) {
                    problem1 = new IllegalAccessError(problem.getMessage());
                }

                if(problem instanceof NoSuchMethodException) {
                    problem1 = new NoSuchMethodError(problem.getMessage());
                }

                if(problem instanceof NoSuchFieldException) {
                    problem1 = new NoSuchFieldError(problem.getMessage());
                }

                problem1.initCause(problem.getCause() == null?problem:problem.getCause());
                return problem1;
            }
        }

        /**
         * The same erased rethrow as rethrow$, used by every site method to pass target failures
         * on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T)problem;
        }
    }
}
