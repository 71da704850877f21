package es.zensavia.http;

import es.zensavia.transport.e_2;
import es.zensavia.transport.g;
import es.zensavia.transport.j;
import es.zensavia.transport.l;
import es.zensavia.transport.p;
import es.zensavia.transport.util.a;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

    private static final Logger a_2 = LoggerFactory.getLogger(ClientDocumentServlet.class);
    private g b_2 = j.a().d();
    private p c_2 = j.a().e();

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Bodies larger than 10 MB go straight to doPut
        if (site$0(req.getMethod(), ClientDocumentServlet$ClientDocumentServlet.P(""))
                && req.getContentLength() > 10485760) {
            doPut(req, resp);
            return;
        }
        super.service(req, resp);
    }

    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            site$1();
            site$2();
            a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
            final String docId = StringUtils.substringAfter(req.getPathInfo(),
                    ClientDocumentServlet$ClientDocumentServlet.P(""));
            a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId);
            String rsp;
            if (l.a().g(docId)) {
                try {
                    final ru.centerinform.crypto.c cryptoApi = ru.centerinform.crypto.c.a();
                    final X509Certificate cert = cryptoApi.e();
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    if (!a.b(cert)) {
                        throw new IllegalStateException(site$3(site$4(site$5(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet.P("")),
                                site$6(site$7(cert), 16)),
                                ClientDocumentServlet$ClientDocumentServlet.P(""))));
                    }
                    final String inFile = es.zensavia.transport.util.c.a();
                    a(req, inFile);
                    e_2.a(docId);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    j.a().f().b(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    final File in = a(inFile);
                    final File out = a(site$8(site$9(site$10(new StringBuilder(), inFile),
                            ClientDocumentServlet$ClientDocumentServlet.P(""))));
                    final byte[] eResponse;
                    try {
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        final ru.centerinform.crypto.c signApi = ru.centerinform.crypto.c.a();
                        if (a_2.isDebugEnabled()) {
                            a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId, inFile);
                        }
                        final ru.centerinform.crypto.g signed = signApi.a(in, out);
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        eResponse = signed.a();
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""),
                                new Object[]{docId, inFile, site$11(18)});
                        final long sessionId;
                        FileInputStream encIs = new FileInputStream(out);
                        Throwable encPrimary = null;
                        try {
                            try {
                                FileInputStream plainIs = new FileInputStream(in);
                                Throwable plainPrimary = null;
                                try {
                                    try {
                                        sessionId = b_2.a(inFile, docId, 18, encIs, plainIs);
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
                        site$19(encIs);
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""),
                                new Object[]{docId, inFile, site$20(18)});
                        // The unsigned file is kept for the background thread
                        site$21(new Thread(() -> lambda$made$0(in, docId, sessionId, inFile)));
                    } catch (Throwable ex) {
                        site$22(in);
                        site$23(out);
                        throw ex;
                    }
                    site$24(out);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), docId, inFile);
                    final String outFile = es.zensavia.transport.util.c.b(eResponse);
                    rsp = es.zensavia.transport.util.c.a(outFile, inFile, false);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), rsp);
                    resp.setContentType(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet.P(""));
                    resp.setStatus(200);
                    site$25(resp.getWriter(), rsp);
                    return;
                } catch (ParserConfigurationException | TransformerException ex) {
                    a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$26(ex));
                } catch (GeneralSecurityException | UnsupportedEncodingException ex) {
                    a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$27(ex));
                } catch (IllegalArgumentException ex) {
                    a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$28(ex));
                } catch (IllegalStateException ex) {
                    a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$29(ex));
                } catch (IOException | RuntimeException ex) {
                    a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
                    rsp = es.zensavia.transport.util.c.a(site$30(ex));
                }
            } else {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), docId);
                rsp = es.zensavia.transport.util.c.a(site$31(site$32(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet.P("")),
                        docId)));
            }
            a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
            resp.setContentType(ClientDocumentServlet$ClientDocumentServlet.P(""));
            resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet.P(""));
            resp.setStatus(500);
            site$33(resp.getWriter(), rsp);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
