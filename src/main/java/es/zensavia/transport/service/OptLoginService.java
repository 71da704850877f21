/*
 * Registers a single user with a single role in a Jetty MappedLoginService when the service
 * starts. Only that user can be matched: loadUsers adds nobody and loadUser finds nothing.
 */
package es.zensavia.transport.service;

import java.io.IOException;

import org.eclipse.jetty.security.MappedLoginService;
import org.eclipse.jetty.server.UserIdentity;
import org.eclipse.jetty.util.security.Credential;

/**
 * Implementacion sencilla de un LoginService de un usuario y una contraseña.
 *
 */
public class OptLoginService extends MappedLoginService {

	private String username;
	private String role;
	private String password;

	/**
	 * Constructor. Sin parametros.
	 */
	public OptLoginService() {
		this.username = WebServer$OptLoginService.decode("");
		this.role = WebServer$OptLoginService.decode("");
		this.password = WebServer$OptLoginService.decode("");
	}

	/**
	 * Constructor. Usuario y contraseña.
	 * 
	 * @param username Usuario.
	 * @param password Contraseña.
	 */
	public OptLoginService(String username, String password) {
		this.username = WebServer$AbstractService.decode("");
		this.role = WebServer$AbstractService.decode("");
		this.password = WebServer$AbstractService.decode("");
		// All three fields are first filled as in the no-argument constructor, then username and
		// password are overwritten, so only the role keeps its default.
		this.username = username;
		this.password = password;
	}

	/**
	 * @see org.eclipse.jetty.security.MappedLoginService#loadUser(java.lang.String)
	 */
	@Override
	protected UserIdentity loadUser(String username) {
		// Returning null means any name other than the one put in doStart is not found.
		return null;
	}

	/**
	 * @see org.eclipse.jetty.security.MappedLoginService#doStart()
	 */
	@Override
	protected void doStart() throws Exception {
		super.doStart();
		String[] roles = { this.role };
		// Jetty's getCredential interprets prefixed password forms instead of always comparing
		// plain text.
		Credential credential = Credential.getCredential(this.password);
		putUser(this.username, credential, roles);
	}

	/**
	 * @see org.eclipse.jetty.security.MappedLoginService#loadUsers()
	 */
	@Override
	protected void loadUsers() throws IOException {
	}

}
