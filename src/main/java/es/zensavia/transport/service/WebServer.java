/*
 * Starts an embedded Jetty server on the http.port setting, with five servlets mapped under their
 * own paths in one context. Every path sits behind HTTP Basic authentication, whose credentials
 * OptLoginService receives from the http.user and http.password settings. open() builds and starts
 * the server. stop() and isRunning() act on the server that open() stored, so open() must run
 * first.
 */
package es.zensavia.transport.service;

import java.util.Collections;

import javax.servlet.MultipartConfigElement;
import javax.servlet.annotation.MultipartConfig;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

import es.zensavia.http.ClientDocumentServlet;
import es.zensavia.http.DiagnosisServlet;
import es.zensavia.http.DocRepostServlet;
import es.zensavia.http.receipt.ReceiptServlet;
import es.zensavia.http.ServerDocumentServlet;
import es.zensavia.transport.b.a;

/**
 * Servidor web: los servlets del programa, protegidos con autenticacion HTTP
 * Basic por {@link OptLoginService}.
 */
public class WebServer extends AbstractService {

	private Server server;

	public WebServer() {
		super(WebServer.class.getSimpleName(), 0);
	}

	@Override
	public void open() throws Exception {
		a conf = a.b();
		// The SECURITY option makes this context security-enabled; the handler configured below is
		// the one it actually uses.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SECURITY);
		context.addServlet(DiagnosisServlet.class, "/DiagnosisServlet/*");
		context.addServlet(DocRepostServlet.class, "/DocRepostServlet/*");
		// Jetty 9.2 no lee @MultipartConfig: la configuracion va en el registro
		ServletHolder receipt = context.addServlet(ReceiptServlet.class, "/ReceiptServlet/*");
		// The values of ReceiptServlet's @MultipartConfig annotation are copied into its
		// registration so that multipart requests to this path can be parsed. The class must carry
		// that annotation.
		receipt.getRegistration().setMultipartConfig(
				new MultipartConfigElement(ReceiptServlet.class.getAnnotation(MultipartConfig.class)));
		context.addServlet(ServerDocumentServlet.class, "/ServerDocumentServlet/*");
		ServletHolder client = context.addServlet(ClientDocumentServlet.class, "/ClientDocumentServlet/*");
		client.getRegistration().setMultipartConfig(
				new MultipartConfigElement(ClientDocumentServlet.class.getAnnotation(MultipartConfig.class)));

		// ANY_AUTH accepts any user who authenticates, whatever roles the login service assigns.
		// setAuthenticate(true) makes authentication mandatory.
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_AUTH);
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/*");
		mapping.setConstraint(constraint);
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setConstraintMappings(Collections.singletonList(mapping));
		security.setAuthenticator(new BasicAuthenticator());
		security.setLoginService(new OptLoginService(conf.getString("http.user"), conf.getString("http.password")));
		context.setSecurityHandler(security);

		// getInt throws if http.port is missing, so startup fails before any socket is opened.
		server = new Server(conf.getInt("http.port"));
		server.setHandler(context);
		server.start();
	}

	@Override
	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			// The checked exception from Jetty's stop is rethrown unchecked because stop()
			// declares none.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isRunning() {
		// Returns false before open() has run, and after the server has stopped.
		return server != null && server.isRunning();
	}
}
