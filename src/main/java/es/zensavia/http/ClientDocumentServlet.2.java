package es.zensavia.http;

import es.zensavia.transport.a.e;
import es.zensavia.transport.e.b;
import es.zensavia.transport.e_2;
import es.zensavia.transport.g;
import es.zensavia.transport.h.d;
import es.zensavia.transport.j;
import es.zensavia.transport.k;
import es.zensavia.transport.l;
import es.zensavia.transport.n;
import es.zensavia.transport.p;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Сервлет для получения документов от клиентов.
 */
@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {
    private static final Logger a_2 = LoggerFactory.getLogger(ClientDocumentServlet.class);

    private g b_2 = j.a().d();
    private p c_2 = j.a().e();

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), req.getParameterMap());
        String pathInfo = req.getPathInfo();
        String url = StringUtils.substringAfter(pathInfo, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), url);
        String responseString = null;
        if (l.a().g(url)) {
            try {
                String inputSoap = null;

                final String time = es.zensavia.transport.util.c.a();
                if (site$34(k.ba.a(), url)) {
                    inputSoap = a(req);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputSoap);
                } else {
                    // читаем тело запроса в массив байтов
                    final byte[] input = b(req);
                    e_2.a(url);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    j.a().f().b(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    final ru.centerinform.crypto.c crypto = ru.centerinform.crypto.c.a();

                    if (a_2.isDebugEnabled()) {
                        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                                new Object[]{url, time,
                                new String(input, ClientDocumentServlet$ClientDocumentServlet$1.I(""))});
                    }
                    ru.centerinform.crypto.g sr = crypto.a(input);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    byte[] iv = sr.a();
                    byte[] encriptedKey = sr.b();
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

                    String version1 = es.zensavia.transport.util.c.b(iv);

                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            new Object[]{url, time, site$35(18)});
                    // отправляем шлюзу входные данные и ключ шифрования
                    d rsp = b_2.a(input, time, url, encriptedKey, 18);

                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            new Object[]{url, time, site$36(18)});

                    // заворачиваем ответ клиенту
                    inputSoap = es.zensavia.transport.util.c.a(version1, time, false);
                    a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputSoap);
                    final long minTime = rsp.b();
                    site$37(new Thread(() -> lambda$made$3(url, input, minTime, time)));
                }
                resp.setContentType(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                resp.setStatus(HttpServletResponse.SC_OK);
                site$38(resp.getWriter(), inputSoap);
                return;
            } catch (ParserConfigurationException | TransformerException e) {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$39(e));
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$40(e));
            }catch (IllegalArgumentException e) {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$41(e));
            }catch (IllegalStateException e) {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$42(e));
            }catch (IOException | RuntimeException e) {
                a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
                responseString = es.zensavia.transport.util.c.a(site$43(e));
            }
        } else {
            a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), url);
            responseString = es.zensavia.transport.util.c.a(site$44(site$45(
                    new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), url)));
        }
        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        resp.setContentType(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        resp.setCharacterEncoding(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        site$46(resp.getWriter(), responseString);
    }

    private void a(final long minTime, final String url, final String time,
                              final String sparams){


        // составляем ответ в виде строки
        final String answerString = es.zensavia.transport.util.c.a(url, time, sparams);

        final byte[] answer = (byte[]) site$47(answerString, StandardCharsets.UTF_8);
        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        // создаем документ в хранилище
        c_2.a(url, ClientDocumentServlet$ClientDocumentServlet$1.I(""), k.aN.a(),
                answer);

        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
        // обмен документами
        b_2.a(minTime);

        a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

    }

    /**
     * Разбирает XML-документ, загруженный клиентом, и формирует ответ.
     *
     * @param req запрос.
     * @return ответ клиенту.
     */
    private static String a(final HttpServletRequest req) {
        try {
            String result = "";
            final String defaultPar = ClientDocumentServlet$ClientDocumentServlet$1.I("");
            List<String> fnmVect = Collections.emptyList();
            String par;
            try {
                final DocumentBuilder documentBuilder = es.zensavia.transport.util.k.a();
                final Part part = req.getPart(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                final Document inputDoc;
                try (final InputStream inputStream = part.getInputStream()) {
                    inputDoc = site$48(documentBuilder, inputStream);
                }
                a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), inputDoc);
                // Обработка полученного файла
                final n handler = new n();
                handler.a(inputDoc);
                result = b.a().h();
                final es.zensavia.transport.a.b checker = es.zensavia.transport.a.b.a();
                if (checker.f() == e.d) {
                    final NodeList fileNameParts = inputDoc.getElementsByTagNameNS(
                            ClientDocumentServlet$ClientDocumentServlet$1.I(""),
                            ClientDocumentServlet$ClientDocumentServlet$1.I(""));
                    // имена, не прошедшие проверку
                    fnmVect = (List<String>) site$54(0, fileNameParts.getLength())
                            .mapToObj(i -> fileNameParts.item(i).getTextContent())
                            .filter(name -> !checker.b(name))
                            .collect(site$53());
                    par = fnmVect.isEmpty() ? defaultPar : ClientDocumentServlet$ClientDocumentServlet$1.I("");
                } else {
                    par = ClientDocumentServlet$ClientDocumentServlet$1.I("");
                }
            } catch (Exception e) {
                par = ClientDocumentServlet$ClientDocumentServlet$1.I("");
            }
            return es.zensavia.transport.util.c.a(result, par, fnmVect);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
