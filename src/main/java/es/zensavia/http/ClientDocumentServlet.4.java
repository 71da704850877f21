package es.zensavia.http;
import es.zensavia.transport.e.b;
import es.zensavia.transport.g;
import es.zensavia.transport.j;
import es.zensavia.transport.k;
import es.zensavia.transport.n;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.ServletInputStream;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MultipartConfig
public class ClientDocumentServlet extends HttpServlet
{
	private static final Logger a_2 = LoggerFactory.getLogger(ClientDocumentServlet.class);

	private g b_2 = j.a().d();

	/**
	 * Copies the uploaded part of the multipart request body into the target file,
	 * checking its boundary markers and its document identifier.
	 */
	private static void a(HttpServletRequest request, String id) throws IOException
	{
		try
		{
			site$90();
			site$91();
			es.zensavia.transport.b.a conf = es.zensavia.transport.b.a.b();
			boolean checkDocId = conf.a(ClientDocumentServlet$ClientDocumentServlet.P(""), true);
			String expectedId = conf.getString(ClientDocumentServlet$ClientDocumentServlet.P(""));

			Pattern docIdpattern = site$93(ClientDocumentServlet$ClientDocumentServlet.P(""));
			Matcher docIdMatcher = site$92(docIdpattern, "");

			String contentType = request.getContentType();
			String boundary = StringUtils.substringAfter(contentType, ClientDocumentServlet$ClientDocumentServlet.P(""));

			String endBoundary = site$94(site$95(site$96(new StringBuilder(), boundary),
					ClientDocumentServlet$ClientDocumentServlet.P("")));

			File file = a(id);

			boolean inDocument = false;
			boolean endFound = false;
			boolean headerFound = false;
			boolean inBody = false;
			boolean idChecked = false;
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
							while ((line = site$97(reader)) != null)
							{
								if (site$98(line, endBoundary))
								{
									endFound = true;
									break;
								}

								if (inBody && !site$99(line, ""))
								{
									site$100(writer, line);
									site$101(writer, site$102());
									if (!checkDocId && site$103(line, ClientDocumentServlet$ClientDocumentServlet.P("")))
									{
										throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
									}
									if (!idChecked)
									{
										site$104(docIdMatcher, line);
										if (site$105(docIdMatcher))
										{
											String fileName = site$106(site$107(docIdMatcher, 1));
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
								if (site$114(line, boundary))
								{
									inDocument = true;
								}
								if (inDocument)
								{
									if (site$115(line, ClientDocumentServlet$ClientDocumentServlet.P(""))
											&& site$116(line, ClientDocumentServlet$ClientDocumentServlet.P("")))
									{
										headerFound = true;
										a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""), line);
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
			if (inDocument && endFound)
			{
				if (headerFound && inBody)
				{
					if (!idChecked)
					{
						throw new IllegalArgumentException(ClientDocumentServlet$ClientDocumentServlet.P(""));
					}
					return;
				}
				throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
			}
			throw new IllegalStateException(ClientDocumentServlet$ClientDocumentServlet.P(""));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	private static File a(String id) throws IOException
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
		File file = new File(directory, id);
		String basePath = directory.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("Document id does not denote a file in the upload directory: " + id);
		}
		return file;
	}

	private void lambda$made$0(File file, String id, long jobId, String extension)
	{
		failed:
		{
			try
			{
				try
				{
					a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));
					n system = new n();
					system.a(file, id);
					if (es.zensavia.transport.b.a.b().a(ClientDocumentServlet$ClientDocumentServlet$1.I(""), true)
							&& es.zensavia.transport.online.b.a(id))
					{
						try
						{
							site$126();
							site$127();
							b_2.a(jobId, 14);
							es.zensavia.transport.online.b connection = new es.zensavia.transport.online.b(file, id, extension, b.a().h());
							es.zensavia.transport.online.a result = connection.a();
							if (result.a())
							{
								throw new IllegalStateException(result.b());
							}
						}
						catch (IOException e)
						{
							a_2.warn(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);
						}
					}
					es.zensavia.transport.a.c.a().b(file, extension, id);

					b_2.a(jobId, 0);
					a_2.debug(ClientDocumentServlet$ClientDocumentServlet$1.I(""));

				}
				catch (Throwable e)
				{
					a_2.error(ClientDocumentServlet$ClientDocumentServlet$1.I(""), e);

					a(jobId, extension, id, site$128(e));
					break failed;
				}
			}
			catch (Throwable e)
			{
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

	private void lambda$made$3(String id, byte[] bytes, long jobId, String extension)
	{
		String data = id;
		try
		{
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));
			n system = new n();
			data = system.a(bytes, id);
			if (site$132(k.n.a(), id))
			{
				b_2.a(jobId, data);
			}
			if (es.zensavia.transport.b.a.b().a(ClientDocumentServlet$ClientDocumentServlet.P(""), true)
					&& es.zensavia.transport.online.b.a(data))
			{
				b_2.a(jobId, 14);
				es.zensavia.transport.online.b connection = new es.zensavia.transport.online.b(bytes, data, extension, b.a().h());
				es.zensavia.transport.online.a result = connection.a();
				if (result.a())
				{
					throw new IllegalStateException(result.b());
				}
			}
			es.zensavia.transport.a.c.a().a(bytes, extension, data);

			b_2.a(jobId, 0);
			a_2.debug(ClientDocumentServlet$ClientDocumentServlet.P(""));

		}
		catch (Throwable e)
		{
			a_2.error(ClientDocumentServlet$ClientDocumentServlet.P(""), e);

			a(jobId, extension, data, site$133(e));
		}
	}
}
