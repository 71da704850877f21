/*
 * Performs one HTTP GET with Apache HttpClient and returns the body as bytes, optionally
 * presenting a client key and trusting peers from a key store kept as Base64 text, and optionally
 * routing through a proxy with credentials. Most helper calls in fetch and main are not direct
 * calls. Each private static wrapper near the end resolves a method handle through bootstrap on
 * first use, caches the call site or the linkage error in its own slot of Linkage.cells, and then
 * invokes the target. bootstrap turns an encoded char sequence into a class name, a method name
 * and a descriptor, and binds a static or virtual method found through the caller's lookup. The
 * static fields are set while the class initializes, so the key store bytes and the password exist
 * before any fetch call.
 */
package es.zensavia.transport.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static and no instance state is kept; callers go through fetch, or through main.
 */
public class HttpUtil {

    private static final Logger LOG = LoggerFactory.getLogger(HttpUtil.class);
    
    /**
     * Set from the object returned by the call site in cell 0 and cast to char[], so a result of
     * any other type makes class initialization fail. The same array unlocks both the key store
     * and its private keys in fetch.
     */
    private static char[] password = (char[]) decodeChars(Generator$c.K(""));
    /**
     * Decoded once at class load and shared by every secure fetch, so any change to this array
     * affects all later calls.
     */
    private static byte[] keyStoreBytes = Base64.decodeBase64(Generator$c.K(""));

    static {
        // Runs after password and keyStoreBytes are set, because static initializers run in
        // textual order, and before the timeout fields below get their values. Its String result
        // is discarded, so only its side effects or its failure matter.
        describeCharset(StandardCharsets.UTF_8);
    }
    
    /**
     * 3,600,000 ms is the longest wait for data on an open connection, applied through
     * setSocketTimeout on each fetch.
     */
    private static int socketTimeout = 60 * 60 * 1000; // 1h
    /**
     * 30,000 ms to establish the connection; both values are read each time fetch builds a client,
     * so a change to them affects every later call.
     */
    private static int connectTimeout = 30 * 1000; // 30 segs

    /**
     * Sends one GET to url with parameters added to the query and returns the whole body; any
     * status other than 200 throws IllegalStateException. A fresh client is built and closed on
     * each call, so no connections carry over between calls. Checked failures reach the caller
     * unwrapped through sneakyThrow, and a null parameters map fails with NullPointerException at
     * forEach.
     */
    private static byte[] fetch(final String url, final Map<String, String> parameters, final ProxySettings conf) {

        // Assigned only on the 200 path; every other path throws, so it is set whenever the method
        // returns.
        byte[] data;

        final HttpClientBuilder clientBuilder = HttpClients.custom();
        
        // A failed request is not resent, so a call that waits out the one-hour socket timeout
        // fails once instead of repeating.
        clientBuilder.disableAutomaticRetries();
        
        clientBuilder.setDefaultRequestConfig(RequestConfig.custom()
            .setConnectTimeout(connectTimeout)
            .setSocketTimeout(socketTimeout)
            .build()
        );
                
        // The boolean from the cell-3 target decides whether a client key and custom trust are
        // configured; when it is false the builder keeps HttpClient's default SSL setup.
        if (isSecure(url, b$e.j(""))) {

            // A new stream over the shared bytes is needed on every call because loading reads the
            // stream to its end.
            final InputStream keyInput = new ByteArrayInputStream(keyStoreBytes);
            final KeyStore store = newKeyStore(b$e.j(""));
            // Loading happens outside the try, so its failures are not among the four exceptions
            // caught below.
            loadKeyStore(store, keyInput, password);            
            
            try {
                
                // One store serves both as key material, which the client presents when a server
                // asks for a certificate, and as trust material. A null TrustStrategy leaves trust
                // to the standard trust manager over the store's certificates. Because one
                // password opens both the store and its keys, they must share it.
                clientBuilder
                    .setSSLContext(new SSLContextBuilder()
                        .loadKeyMaterial(store, password)
                        .loadTrustMaterial(store, null)
                        .build()
                    )
                    .setSSLHostnameVerifier((hostname, session) -> {
                        
                        // Only logs the peer; nothing in this try or its catch changes the
                        // verdict.
                        try {
                            
                            LOG.debug(Generator$c.K(""),
                                hostname,
                                session.getPeerPrincipal().getName()
                            );
                            
                        } catch (SSLPeerUnverifiedException exc) {
                            
                            // Thrown when the peer's identity was not established; it is logged
                            // and verification continues.
                            LOG.warn(Generator$c.K(""),
                                exc
                            );
                            
                        }
                        
                        // The accept or reject decision rests on DefaultHostnameVerifier alone,
                        // which matches the hostname against the names in the server certificate.
                        return new DefaultHostnameVerifier().verify(hostname, session);
                        
                    })
                ;
                
            } catch (NoSuchAlgorithmException exc) {
                
                // These four are checked exceptions from SSLContextBuilder; sneakyThrow rethrows
                // each one unchanged, although fetch declares none of them.
                throw sneakyThrow(exc);
                
            } catch (KeyManagementException exc) {
                
                throw sneakyThrow(exc);
                
            } catch (KeyStoreException exc) {
                
                throw sneakyThrow(exc);
                
            } catch (UnrecoverableKeyException exc) {
                
                throw sneakyThrow(exc);
                
            }            
            
        }

        // Proxy, route planning and credentials are applied only when the cell-6 target returns
        // true for conf, and credentials only inside that branch.
        if (hasProxy(conf)) {
            
            clientBuilder.setProxy(proxyHost(conf));
            // Built from the host that the cell-8 target returns for conf; once set, it replaces
            // the builder's default route planning.
            clientBuilder.setRoutePlanner(new d(targetHost(conf)));
            
            if (hasCredentials(conf)) {
                clientBuilder.setDefaultCredentialsProvider(credentials(conf));
            }  
            
        }
        
        try {

            // Created inside the try so that a malformed url surfaces as URISyntaxException and
            // reaches the catch below.
            final URIBuilder builder = new URIBuilder(url);
            // setParameter replaces any parameter with the same name, including one already in
            // url's query, so the map's value wins; new parameters follow the map's iteration
            // order.
            parameters.forEach((k, v) -> {
                builder.setParameter(k, v);
            });

            final HttpGet get = new HttpGet(builder.build());

            // The client is closed when this block exits, after the body has been copied into
            // memory, so the returned bytes stay usable.
            try (final CloseableHttpClient httpClient = clientBuilder.build()) {
                
                final HttpResponse response = httpClient.execute(get);

                final int code;
                // Only exactly 200 counts as success; 201, 204 or any redirect the client did not
                // follow all throw.
                if ((code = response.getStatusLine().getStatusCode()) != 200) {
                    
                    // Reading the body for the log also consumes the entity before the client
                    // closes.
                    LOG.error(b$e.j(""),
                        EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8)
                    );
                    
                    // The message is built by a chain of call-site wrappers: a new StringBuilder,
                    // then url (cell 14), another string (cell 13), the status code (cell 12), and
                    // finally a String from cell 11. Each step receives the previous step's
                    // StringBuilder.
                    throw new IllegalStateException(errorMessage(appendNumber(append(appendUrl(
                        new StringBuilder(b$e.j(""))
                        , url)
                        , b$e.j(""))
                        , code)
                    ));
                    
                }

                data = EntityUtils.toByteArray(response.getEntity());
                
            }
            
        } catch (IOException | URISyntaxException exc) {

            // Network and URI failures leave fetch as they are, so callers see the original
            // IOException or URISyntaxException.
            throw sneakyThrow(exc);
            
        }

        return data;

    }
    
    /**
     * Runs four two-argument wrapper calls and discards their results. It then fetches once, using
     * a map from the cell-20 target and a ProxySettings whose last two constructor arguments are
     * null.
     */
    public static void main(final String[] args) {
        
        transform(b$e.j(""), b$e.j(""));
        decodeString(b$e.j(""), b$e.j(""));
        decodeString2(b$e.j(""), b$e.j(""));
        decodeString3(b$e.j(""), b$e.j(""));
        
        final byte[] data = fetch(
            b$e.j(""),
            buildParams(
                b$e.j(""),
                b$e.j("")
            ),
            new ProxySettings(b$e.j(""),
            b$e.j(""), null, null)
        );
        
        // Needs a body of at least two bytes, or ArrayIndexOutOfBoundsException is thrown. The
        // byte is sign-extended before the char cast, so byte 0x80, which is -128, prints as the
        // char U+FF80.
        printChar(System.out, (char) data[1]);

    }
    
    /**
     * Resolves the handle behind one call site from a Lookup, a seed in name, the required
     * MethodType in type and encoded data in info. It returns a ConstantCallSite, so the binding
     * never changes after linking. Any Exception during decoding or lookup ends the attempt with a
     * BootstrapMethodError that has no cause.
     */
    private static Object bootstrap(final Object lookup, final Object name, final Object type, final Object info) {

        int initialized = 0;
        
        // The body runs once, because initialized becomes 2 at its start; a continue after a
        // failure leaves the loop and reaches the throw at the end.
        while (initialized == 0) {

            MethodHandle target;

            try {

                initialized = 2;
                
                int c1 = 0;
                int c2 = 0;
                int d1 = 0;
                int d2 = 0;

                final int[] keys = new int[4];

                // the seed and the info are read as char arrays, falling back to strings
                int initing4 = 0;
                char[] seed;

                // Tries name as char[] first. A ClassCastException lands in the catch with
                // initing4 already at 2, so the next pass takes the String path. A name of any
                // other type fails both casts and aborts resolution.
                while (true) {
                    if (initing4 != 0) {
                        seed = ((String) name).toCharArray();
                        break;
                    }
                    try {
                        initing4 = 2;
                        seed = (char[]) name;
                    } catch (Exception exc) {
                        continue;
                    }
                    break;
                }

                // Each key packs two seed chars, with the odd-indexed char in the high half. A
                // seed shorter than eight chars throws ArrayIndexOutOfBoundsException and aborts
                // the attempt.
                keys[0] = (seed[1] << 16) | seed[0];
                keys[1] = (seed[3] << 16) | seed[2];
                keys[2] = (seed[5] << 16) | seed[4];
                keys[3] = (seed[7] << 16) | seed[6];
                
                int initing6 = 0;
                char[] buf;
                
                // Same fallback for info. Decoding writes into buf, so a char[] info is changed in
                // place, while a String is first copied by toCharArray.
                while (true) {
                    if (initing6 != 0) {
                        buf = ((String) info).toCharArray();
                        break;
                    }
                    try {
                        initing6 += 2;
                        buf = (char[]) info;
                    } catch (Exception exc) {
                        continue;
                    }
                    break;
                }

                // Decodes buf in blocks of eight chars. The four state words are never reset, so
                // the keystream carries over from one block to the next.
                for (int i = 0, length = buf.length; i < length; i++) {

                    // At the start of each block, at i = 0, 8, 16 and so on, the state is stirred
                    // by 48 rounds before any char of that block is used.
                    if ((i & 7) == 0) {

                        for (int j = 0; j <= 47; j++) {

                            // Int arithmetic wraps on overflow, and >> is a signed shift, so a
                            // negative state brings ones into its high bits.
                            c2 += (c1 + ((c1 << 6) ^ (c1 >> 8)) + (keys[j % 4] + j));
                            c1 += (c2 + ((c2 << 6) ^ (c2 >> 8)) + (keys[j % 4] + j));
                            d2 += (d1 + ((d1 << 6) ^ (d1 >> 8)) + (keys[j % 4] + j));
                            d1 += (d2 + ((d2 << 6) ^ (d2 >> 8)) + (keys[j % 4] + j));

                        }

                    }

                    // Positions 0 and 4 XOR with the high half of c1, 1 and 5 with the low half of
                    // c2, 2 and 6 with the high half of d1, and 3 and 7 with the low half of d2.
                    // For example, i = 9 gives i & 7 = 1, so that char is XORed with c2 & 0xFFFF
                    // and no stirring happens.
                    switch ((i & 7)) {
                        
                        case 0: {
                            buf[i] = (char) (((c1 >> 16) ^ (char) buf[i]));
                            break;
                        }

                        case 1: {
                            buf[i] = (char) (((c2 & 0xFFFF) ^ (char) buf[i]));
                            break;
                        }

                        case 2: {
                            buf[i] = (char) (((d1 >> 16) ^ (char) buf[i]));
                            break;
                        }

                        case 3: {
                            buf[i] = (char) (((d2 & 0xFFFF) ^ (char) buf[i]));
                            break;
                        }

                        case 4: {
                            buf[i] = (char) (((c1 >> 16) ^ (char) buf[i]));
                            break;
                        }

                        case 5: {
                            buf[i] = (char) (((c2 & 0xFFFF) ^ (char) buf[i]));
                            break;
                        }

                        case 6: {
                            buf[i] = (char) (((d1 >> 16) ^ (char) buf[i]));
                            break;
                        }

                        case 7: {
                            buf[i] = (char) (((d2 & 0xFFFF) ^ (char) buf[i]));
                            break;
                        }

                    }

                }

                // In the decoded layout, buf[0] picks the lookup kind, buf[1] is the class name
                // length n, and the class name fills buf[2] through buf[n+1]. Char values are used
                // directly as lengths and indexes.
                final Class<?> init = Class.forName(new String(buf, 2, buf[1]));

                final MethodHandle handle;
                // The value 184 in buf[0] selects findStatic; any other value selects findVirtual,
                // whose handle takes the receiver as an extra first argument.
                switch (buf[0]) {
                    
                    case 184: {
                        // The method name length m sits at buf[n+2], the name starts at n+3, and
                        // the descriptor is everything from n+m+3 on. With n = 5 and m = 3, the
                        // class name is at 2 to 6, m is at 7, the name is at 8 to 10, and the
                        // descriptor runs from 11 to the end. Descriptor types are resolved
                        // through HttpUtil's class loader.
                        handle = ((MethodHandles.Lookup) lookup).findStatic(init,
                            new String(buf, buf[1] + 3, buf[buf[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                new String(buf, buf[1] + buf[buf[1] + 2] + 3, buf.length - (buf[1] + buf[buf[1] + 2] + 3)),
                                HttpUtil.class.getClassLoader()
                            )
                        );
                        break;
                    }

                    default: {
                        handle = ((MethodHandles.Lookup) lookup).findVirtual(init,
                            new String(buf, buf[1] + 3, buf[buf[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                new String(buf, buf[1] + buf[buf[1] + 2] + 3, buf.length - (buf[1] + buf[buf[1] + 2] + 3)),
                                HttpUtil.class.getClassLoader()
                            )
                        );
                        break;
                    }

                }

                // Adapts the handle to the exact type the wrapper will call with; incompatible
                // types throw here and end in BootstrapMethodError.
                target = handle.asType((MethodType) type);
                
            } catch (Exception holder) {
                continue;
            }

            return new ConstantCallSite(target);
        }

        throw new BootstrapMethodError();
        
    }
        
    /**
     * Throws the given throwable without wrapping it. The cast to T is unchecked and erased, so
     * checked exceptions pass without a throws clause. It never returns; the RuntimeException
     * return type only lets callers write throw sneakyThrow(exc) so the compiler sees the branch
     * end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        
        throw (T) throwable;
        
    }

    /**
     * Like every wrapper below, it reads its own cell, here 15. On first use it has Linkage.site
     * run the handle from bootstrapHandle with this class's Lookup, a name, the MethodType and an
     * info string, then stores the call site, or the LinkageError if linking failed. A stored
     * failure is rethrown on every later call without a retry. The target runs through
     * invokeExact, so the types written here must match the MethodType exactly, and a Throwable
     * from the target leaves unchanged through Linkage.pass.
     */
    private static void addSuppressed(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(15); if ($linkage != null); else try { $linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToVoidType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(15, null, $thrown); } try { ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static StringBuilder appendUrl(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(14); if ($linkage != null); else try { $linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringBuilderType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(14, null, $thrown); } try { return (StringBuilder) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static StringBuilder append(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(13); if ($linkage != null); else try { $linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringBuilderType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(13, null, $thrown); } try { return (StringBuilder) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 12; the int parameter keeps the status code unboxed, matching
     * objectIntToStringBuilderType.
     */
    private static StringBuilder appendNumber(java.lang.Object which1, int which2) { Linkage $linkage = Linkage.cells.get(12); if ($linkage != null); else try { $linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringBuilderType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(12, null, $thrown); } try { return (StringBuilder) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static String errorMessage(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(11); if ($linkage != null); else try { $linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(11, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static CredentialsProvider credentials(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(10); if ($linkage != null); else try { $linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCredentialsType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(10, null, $thrown); } try { return (CredentialsProvider) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 9; the (boolean) cast fixes the return type that invokeExact expects, so writing
     * Boolean instead would make every call throw WrongMethodTypeException.
     */
    private static boolean hasCredentials(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(9); if ($linkage != null); else try { $linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(9, null, $thrown); } try { return (boolean) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static HttpHost targetHost(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(8); if ($linkage != null); else try { $linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToHttpHostType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(8, null, $thrown); } try { return (HttpHost) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static HttpHost proxyHost(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(7); if ($linkage != null); else try { $linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToHttpHostType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(7, null, $thrown); } try { return (HttpHost) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static boolean hasProxy(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(6); if ($linkage != null); else try { $linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(6, null, $thrown); } try { return (boolean) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static KeyStore newKeyStore(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(5); if ($linkage != null); else try { $linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToKeyStoreType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(5, null, $thrown); } try { return (KeyStore) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 4; the third parameter stays typed as char[] to match objectObjectCharsToVoidType.
     */
    private static void loadKeyStore(java.lang.Object which1, java.lang.Object which2, char[] which3) { Linkage $linkage = Linkage.cells.get(4); if ($linkage != null); else try { $linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectCharsToVoidType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(4, null, $thrown); } try { ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2, which3); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static boolean isSecure(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(3); if ($linkage != null); else try { $linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToBooleanType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(3, null, $thrown); } try { return (boolean) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 2; called once from the static initializer.
     */
    private static String describeCharset(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(2); if ($linkage != null); else try { $linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(2, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 1 holds a MethodHandle rather than a call site: a direct findStatic on this class with
     * the four-Object type from bootstrapType. Linkage.failure turns a
     * ReflectiveOperationException into the matching LinkageError, and that error is cached, so
     * every wrapper that needs the handle then fails the same way.
     */
    private static MethodHandle bootstrapHandle() { Linkage $linkage = Linkage.cells.get(1); if ($linkage != null); else try { $linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(HttpUtil.class, "", bootstrapType()) , null); } catch (ReflectiveOperationException $thrown) { $linkage = Linkage.keep(1, null, Linkage.failure($thrown)); } catch (LinkageError $thrown) { $linkage = Linkage.keep(1, null, $thrown); } return (MethodHandle) $linkage.get(); }
    
    /**
     * Cell 0; reached from the password field initializer, so a failure here makes the class fail
     * to initialize.
     */
    private static java.lang.Object decodeChars(java.lang.Object which) { Linkage $linkage = Linkage.cells.get(0); if ($linkage != null); else try { $linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapObjectToObjectType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(0, null, $thrown); } try { return (java.lang.Object) ((CallSite) $linkage.get()).getTarget().invokeExact(which); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static String transform(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(16); if ($linkage != null); else try { $linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(16, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static String decodeString(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(17); if ($linkage != null); else try { $linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(17, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static String decodeString2(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(18); if ($linkage != null); else try { $linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(18, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    private static String decodeString3(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(19); if ($linkage != null); else try { $linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToStringType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(19, null, $thrown); } try { return (String) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 20; returns a raw Map, which fetch takes as Map<String, String> through an unchecked
     * conversion, so non-String entries would fail with ClassCastException only inside forEach.
     */
    private static Map buildParams(java.lang.Object which1, java.lang.Object which2) { Linkage $linkage = Linkage.cells.get(20); if ($linkage != null); else try { $linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToMapType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(20, null, $thrown); } try { return (Map) ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Cell 21 is the last slot of the 22-slot array, so adding a wrapper needs a larger array.
     */
    private static void printChar(java.lang.Object which1, char which2) { Linkage $linkage = Linkage.cells.get(21); if ($linkage != null); else try { $linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCharToVoidType(), "") , null); } catch (LinkageError $thrown) { $linkage = Linkage.keep(21, null, $thrown); } try { ((CallSite) $linkage.get()).getTarget().invokeExact(which1, which2); } catch (Throwable $thrown) { throw Linkage.pass($thrown); } }
    
    /**
     * Four Object parameters and an Object result: the shape that bootstrapHandle looks up and
     * that Linkage.site invokes with lookup, name, type and info.
     */
    private static MethodType bootstrapType() { final Class<?>[] ps = {Object.class, Object.class, Object.class, Object.class}; return MethodType.methodType(Object.class, ps); }    
    
    private static MethodType objectCharToVoidType() { final Class<?>[] ps = {Object.class, char.class}; return MethodType.methodType(void.class, ps); }    
    
    private static MethodType objectIntToStringBuilderType() { final Class<?>[] ps = {Object.class, int.class}; return MethodType.methodType(StringBuilder.class, ps); }    
    
    private static MethodType objectObjectCharsToVoidType() { final Class<?>[] ps = {Object.class, Object.class, char[].class}; return MethodType.methodType(void.class, ps); }    
    
    /**
     * Each of these types must match its wrapper's invokeExact shape, because Linkage.site
     * compares the target type with equals and throws WrongMethodTypeException on any difference.
     */
    private static MethodType objectObjectToBooleanType() { final Class<?>[] ps = {Object.class, Object.class}; return MethodType.methodType(boolean.class, ps); }    
    
    private static MethodType objectObjectToMapType() { final Class<?>[] ps = {Object.class, Object.class}; return MethodType.methodType(Map.class, ps); }    
    
    private static MethodType objectObjectToStringBuilderType() { final Class<?>[] ps = {Object.class, Object.class}; return MethodType.methodType(StringBuilder.class, ps); }    
    
    private static MethodType objectObjectToStringType() { final Class<?>[] ps = {Object.class, Object.class}; return MethodType.methodType(String.class, ps); }    
    
    private static MethodType objectObjectToVoidType() { final Class<?>[] ps = {Object.class, Object.class}; return MethodType.methodType(void.class, ps); }    
    
    private static MethodType objectToBooleanType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(boolean.class, ps); }    
    
    private static MethodType objectToCredentialsType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(CredentialsProvider.class, ps); }    
    
    private static MethodType objectToHttpHostType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(HttpHost.class, ps); }    
    
    private static MethodType objectToKeyStoreType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(KeyStore.class, ps); }    
    
    private static MethodType objectToStringType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(String.class, ps); }
    
    /**
     * Returns Object rather than char[], which is why the password field needs its cast.
     */
    private static MethodType bootstrapObjectToObjectType() { final Class<?>[] ps = {Object.class}; return MethodType.methodType(Object.class, ps); }
    
    
    /**
     * Stores per cell either a resolved value or the LinkageError from resolving it, so a cell is
     * linked until one result is stored and that result is reused afterwards.
     */
    private static final class Linkage {            
            
        private final Object value;
        private final LinkageError error;

        Linkage(final Object v, final LinkageError exc) { value = v; error = exc; }
        
        /**
         * One slot per wrapper, indexed 0 to 21; AtomicReferenceArray makes a slot written by one
         * thread visible to reads in others.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(22);
        
        /**
         * compareAndSet keeps the first stored result. When two threads link the same cell at
         * once, both get back whichever result was stored first, and the other call site is
         * dropped.
         */
        static Linkage keep(final int i, final Object v, final LinkageError exc) { cells.compareAndSet(i, null, new Linkage(v, exc)); return cells.get(i); }
        
        /**
         * Throws the same stored error instance on every call.
         */
        Object get() { if (error != null) throw error; return value; }
        
        /**
         * Runs the bootstrap handle with args, where args[2] must be the MethodType the caller
         * will invoke with. Errors pass through as they are; any other Throwable, including the
         * two checks here, is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bsm, final Object... args) {
            
            try {
                
                final Object o = bsm.invokeWithArguments(args);
                
                if (!(o instanceof CallSite)) {
                    
                    throw new ClassCastException();
                    
                }
                
                // Compares with equals rather than for compatibility, so the target must already
                // have been adapted to exactly this type.
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    
                    throw new WrongMethodTypeException();
                    
                }
                
                return o;
                
            } catch (java.lang.Error $thrown) {
                
                throw $thrown;
                
            } catch (java.lang.Throwable t) {
                
                throw new BootstrapMethodError(t);
                
            }
            
        }
        
        /**
         * bsm must take at least two parameters, with a Lookup first. Its result then goes through
         * an identity handle for the class in args[2], which converts the value to that type or
         * throws.
         */
        static Object constant(final MethodHandle bsm, final Object... args) {
            
            try {
                
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    
                    throw new BootstrapMethodError();
                    
                }
                
                final MethodHandle tmh = MethodHandles.identity((Class<?>) args[2]);
                final Object cv = bsm.invokeWithArguments(args);
                
                return tmh.invoke(cv);
                
            } catch (java.lang.Error $thrown) {
                
                throw $thrown;
                
            } catch (java.lang.Throwable t) {
                
                throw new BootstrapMethodError(t);
                
            }
            
        }
        
        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
         * otherwise IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for those exception types. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message.
         */
        static LinkageError failure(final ReflectiveOperationException exc) {
            
            if (exc.getCause() instanceof LinkageError) {
                
                return (LinkageError) exc.getCause();
                
            }
            
            LinkageError t = new IncompatibleClassChangeError(exc.getMessage());
            
            if (exc instanceof IllegalAccessException) {
                
                t = new IllegalAccessError(exc.getMessage());
                
            }
            
            if (exc instanceof NoSuchMethodException) {
                
                t = new NoSuchMethodError(exc.getMessage());
                
            }
            
            if (exc instanceof NoSuchFieldException) {
                
                t = new NoSuchFieldError(exc.getMessage());
                
            }
            
            // Uses the exception's own cause when it has one, and otherwise the exception itself,
            // so the reflective failure stays reachable from the error.
            t.initCause(exc.getCause() == null ? exc : exc.getCause());
            
            return t;
            
        }
        
        /**
         * The same unchecked rethrow as sneakyThrow; the wrappers use it so that errors and
         * checked exceptions from a target leave exactly as they were thrown.
         */
        static <T extends java.lang.Throwable> RuntimeException pass(final java.lang.Throwable $thrown) throws T { throw (T) $thrown; }
        
    }
    
    
}
