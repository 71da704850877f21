package es.zensavia.http;

import es.zensavia.transport.a.e;
import es.zensavia.transport.g;
import es.zensavia.transport.h.d;
import es.zensavia.transport.h.f;
import es.zensavia.transport.j;
import es.zensavia.transport.k;
import es.zensavia.transport.m;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "serial", "ucd" })
@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

	private static final Logger a_2 = LoggerFactory.getLogger(ClientDocumentServlet.class);

	private static byte[] b(final HttpServletRequest req) throws IOException, ServletException {
		try {
			final Part part = req.getPart(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			final InputStream ins = part.getInputStream();
			Throwable primary = null;
			final byte[] bytes;
			try {
				try {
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
			if (ins != null) {
				site$58(ins);
			}
			return bytes;
		} catch (final Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	@Override
	protected void doDelete(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException,
			IOException {
		final String path = req.getPathInfo();
		if (StringUtils.isBlank(path)) {
			a_2.warn(site$59(site$60(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), path)));
			throw new ServletException(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
		}

		// parse and find
		String idName = null;
		Long id = null;
		String owner = null;
		g rmi;
		es.zensavia.transport.h.e r = null;
		if (site$61(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			idName = StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), idName);
			rmi = j.a().d();
			r = rmi.b(idName, new Integer[0]);
			if (r == null) {
				a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), idName);
				return;
			}
		} else if (site$62(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			id = site$63(StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I("")));
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
			rmi = j.a().d();
			r = rmi.c(id);
			if (r == null) {
				a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
				return;
			}
		} else if (site$64(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""))) {
			id = site$67(StringUtils.substringAfterLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I("")));
			owner = StringUtils.substringBeforeLast(path, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			owner = StringUtils.substringAfterLast(owner, ClientDocumentServlet$ClientDocumentServlet$1.I(""));
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), owner, id);
			rmi = j.a().d();
			r = rmi.c(id);
			if (r == null) {
				a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), id);
				return;
			}
			final String cOwner = r.e();
			if (!site$68(owner, cOwner)) {
				throw new ServletException(site$69(site$70(site$71(site$72(
						new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), cOwner),
						ClientDocumentServlet$ClientDocumentServlet$1.I("")), owner)));
			}
		} else {
			a_2.warn(site$65(site$66(new StringBuilder(ClientDocumentServlet$ClientDocumentServlet$1.I("")), path)));
			throw new ServletException(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
		}

		switch (r.c()) {
		case 0:
		case 8:
		case 14:
		case 18:
			a_2.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), r);
			if (site$73(ClientDocumentServlet$ClientDocumentServlet$1.I(""), r.e())) {
				a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
				return;
			}
			break;
		case 1000:
		case 1001:
		case 1008:
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""), r);
			return;
		default:
			break;
		}

		// connect and delete in client
		try {
			if (es.zensavia.transport.a.b.a().f() != e.d) {
				final m clientRmi = j.a().g();
				final k type = k.valueOf(site$74(r.e()));

				switch (type) {
				case aU: {
					final f clientApparmor = clientRmi.a(r.d());
					es.zensavia.transport.a.b.a().b(clientApparmor.b());
					clientRmi.b(clientApparmor.a());
					break;
				}
				case aX: {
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
						doc = es.zensavia.transport.util.k.a(content.i());
						idName = doc.selectSingleNode(ClientDocumentServlet$ClientDocumentServlet$1.I("")).getText();
						final f clientApparmor = clientRmi.a(idName, k.aU.a());
						clientRmi.a(clientApparmor.a(), 256);
						if (clientApparmor.d() == 512) {
							final f riApparmor = clientRmi.a(idName, k.aX.a());
							clientRmi.b(riApparmor.a());
						}
					} catch (final DocumentException ex) {
						a_2.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), ex);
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
			a_2.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), ex);
			es.zensavia.transport.a.c.a();
			es.zensavia.transport.a.c.a(ex);
		}
		rmi.a(r.b());
	}

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException,
			IOException {
		a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
		// 1. Requested path
		final String path = req.getPathInfo();
		// 2. Retrieve all
		final g d = j.a().d();
		final List<es.zensavia.transport.h.e> r = d.d(new Integer[0]);
		if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
			site$77(r, new Comparator<es.zensavia.transport.h.e>() {
				@Override
				public int compare(final es.zensavia.transport.h.e t1, final es.zensavia.transport.h.e t2) {
					return String.valueOf(t1.d()).compareTo(String.valueOf(t2.d()));
				}
			});
		}
		if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
			site$78(r, new Comparator<es.zensavia.transport.h.e>() {
				@Override
				public int compare(final es.zensavia.transport.h.e t1, final es.zensavia.transport.h.e t2) {
					return Long.compare(t1.b(), t2.b());
				}
			});
		}
		// 3. Generate a map
		final Map<String, Map<String, String>> v = new LinkedHashMap<>();
		final String server = req.getServerName();
		final String port = site$79(req.getServerPort());
		for (final es.zensavia.transport.h.e e : r) {
			if (e.c() == 1000 || e.c() == 1008 || e.c() == 1001) {
				continue;
			}
			final String ename = e.d();
			final String eowner = e.e();
			final long eid = e.b();
			final String key = site$80(site$81(site$82(site$83(new StringBuilder(), eowner),
					ClientDocumentServlet$ClientDocumentServlet.P("")), eid));

			final String url = site$84(ClientDocumentServlet$ClientDocumentServlet.P(""),
					new Object[] { server, port, key });
			final Map<String, String> vvv = new HashMap<>();
			if (!StringUtils.isBlank(ename)) {
				vvv.put(ClientDocumentServlet$ClientDocumentServlet.P(""), ename);
				if (StringUtils.endsWith(path, ClientDocumentServlet$ClientDocumentServlet.P(""))) {
					vvv.put(ClientDocumentServlet$ClientDocumentServlet.P(""), site$85(e.c()));
				}
			}
			v.put(url, vvv);
		}
		// 4. Write out
		try {
			final String data = es.zensavia.transport.util.c.a(v, true);
			site$86(resp);
			final PrintWriter writer = resp.getWriter();
			site$87(writer, data);
			site$88(writer);
		} catch (final ParserConfigurationException | TransformerException ex) {
			a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), ex);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			final PrintWriter writer = resp.getWriter();
			site$89(writer, ClientDocumentServlet$ClientDocumentServlet.P(""));
		}
	}

}
