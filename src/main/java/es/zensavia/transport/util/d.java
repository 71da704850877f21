package es.zensavia.transport.util;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * Rutas HTTP a traves de un proxy, y la lectura de una direccion.
 */
public class d extends DefaultProxyRoutePlanner implements HttpRoutePlanner {

	/** Rutas a traves del proxy dado. */
	public d(HttpHost proxy) {
		super(proxy);
	}

	/**
	 * Lee una direccion con GET, con los parametros dados, a traves del proxy
	 * de {@code conf} si lo hay.
	 *
	 * @return el cuerpo de la respuesta.
	 * @throws HttpResponseException si la respuesta no es 200.
	 */
	public static byte[] a(String url, Map<String, String> parameters, ProxySettings conf) throws IOException, URISyntaxException {
		HttpClientBuilder clientBuilder = HttpClients.custom();
		// Without retries, a failed GET surfaces at once as an IOException and is not sent again.
		clientBuilder.disableAutomaticRetries();
		// A blank host means the client connects directly, and port and user are then ignored.
		if (conf != null && StringUtils.isNotBlank(conf.host)) {
			// A missing or non-numeric port becomes -1, which HttpHost takes as the scheme's
			// default port.
			HttpHost proxy = new HttpHost(conf.host, NumberUtils.toInt(conf.port, -1));
			clientBuilder.setRoutePlanner(new d(proxy));
			if (StringUtils.isNotBlank(conf.user)) {
				CredentialsProvider credentials = new BasicCredentialsProvider();
				// Credentials are scoped to the proxy's host and port only.
				credentials.setCredentials(new AuthScope(proxy), new UsernamePasswordCredentials(conf.user, conf.password));
				clientBuilder.setDefaultCredentialsProvider(credentials);
			}
		}
		URIBuilder builder = new URIBuilder(url);
		// setParameter replaces a parameter of the same name already in the URL instead of adding
		// a second one.
		parameters.forEach(builder::setParameter);
		// Both response and client are closed on every path, the non-200 throw included.
		try (CloseableHttpClient client = clientBuilder.build();
				CloseableHttpResponse response = client.execute(new HttpGet(builder.build()))) {
			int code = response.getStatusLine().getStatusCode();
			// Only exactly 200 is accepted; other 2xx codes such as 204 also throw.
			if (code != 200) {
				throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
			}
			return EntityUtils.toByteArray(response.getEntity());
		}
	}
}
