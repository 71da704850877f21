package es.zensavia.http;

import javax.servlet.http.HttpServlet;

/**
 * Base de los servlets.
 */
public abstract class AbstractServlet extends HttpServlet {
}
