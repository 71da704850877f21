package es.zensavia.transport.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Lectura de documentos XML, como DOM y como dom4j.
 */
public final class k {

	private k() {
	}

	/** Constructor de documentos DOM que distingue los espacios de nombres. */
	public static DocumentBuilder a() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The JAXP factory is not namespace-aware by default; without this, prefixed names are not
		// resolved to their namespaces.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	/** Lee un documento DOM. */
	public static org.w3c.dom.Document a(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		// Each call builds a new builder; a null stream throws IllegalArgumentException.
		return a().parse(in);
	}

	/** Lee un documento dom4j de un fichero. */
	public static Document a(File file) throws DocumentException {
		// A new SAXReader per read, so no reader is shared between calls.
		return new SAXReader().read(file);
	}

	/** Lee un documento dom4j de un contenido. */
	public static Document a(byte[] content) throws DocumentException {
		return new SAXReader().read(new ByteArrayInputStream(content));
	}
}
