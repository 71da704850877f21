/*
 * Validates XML DOM documents against an XSD read from the classpath, and offers helpers for
 * duplicate attribute values, mod-10 and mod-11 check digits, amount parsing and loading
 * line-based resource lists. Almost every library call goes through a private helper that links a
 * call site lazily. The helper asks handle() for the bootstrap Vz, runs it through Linkage.site
 * with its requested MethodType, and keeps the resulting call site, or the LinkageError, in its
 * own slot of Linkage.cells. Later calls reuse that slot, so each helper keeps one linked result
 * that all threads share. Checked exceptions thrown by linked targets leave the helpers unwrapped
 * through Linkage.pass and sneakyThrow, which is how validateSchema and parseAmount still see
 * SAXException, IOException and ParseException.
 */
package es.zensavia.transport;

import es.zensavia.transport.b.a;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rbo.pps.cf;

/**
 * Abstract XML document validator with schema validation, plus helpers for duplicate attribute checks,
 * check digits, amount parsing and resource lists.
 */
public abstract class DocumentValidator {

    private static final Logger LOG = LoggerFactory.getLogger(
        DocumentValidator.class);

    /**
     * Schema resource path.
     */
    private static String schemaPath =
        b$s.p("");
    /**
     * Schema resource path used when {@code e2e} is set.
     */
    private static String schemaPathAlt =
        b$s.p("");
    /**
     * Schema resource path used when the configuration flag is set.
     */
    private static String schemaPathLegacy =
        b$s.p("");
    /**
     * Schema resource path used when both the configuration flag and {@code e2e} are set.
     */
    private static String schemaPathLegacyAlt =
        b$s.p("");
    /** Resource data directory, put in front of each resource file name. */
    private static String resourceDir =
        b$s.p("");
    /** Resource file names to load. */
    private static String[] resourceNames = {
        b$s.p("")
        };

    /**
     * Validate the given document against the schema; if <tt>e2e</tt> is true, the alternate schema path
     * is used.
     */
    public static void validateSchema(
        final Document document,
        final boolean e2e
    ) throws IllegalArgumentException {
        // Every throwable from the body ends at the last handler, which rethrows it unchanged, so
        // this method can throw checked exceptions it does not declare.
        try {
            // Pick the base path by e2e: true takes schemaPathAlt and false takes schemaPath; the
            // flag check below may then replace it.
            String xsd = e2e ? schemaPathAlt : schemaPath;
            // a configuration flag selects the other pair of schema paths
            final boolean useLegacy = a.b().a(b$s.p(""), false);
            // When the flag is on, the same e2e choice is made between the other two paths, so the
            // four paths cover every combination of flag and e2e.
            if (useLegacy) {
                xsd = e2e ? schemaPathLegacyAlt : schemaPathLegacy;
            }
            try {
                // The schema stream comes from openResource with es.zensavia.transport.h.a as the
                // class argument; the blocks below close it on both the success and the failure
                // path.
                final InputStream schemaContent = openResource(es.zensavia.transport.h.a.class,
                        xsd);
                // Records a failure from the reading block, so the outer handler can attach a
                // close failure to it as a suppressed exception.
                Throwable streamFailure = null;
                try {
                    try {
                        // Skip anything in front of the first '<' of the schema text
                        String xsdContent = IOUtils.toString(schemaContent, StandardCharsets.UTF_8);
                        // An offset of 0 means the text already starts at '<' and is kept
                        // unchanged; any other result is passed to substring.
                        final int schemaStartOffset = indexOf(xsdContent, '<');
                        if (schemaStartOffset != 0) {
                            xsdContent = substring(xsdContent, schemaStartOffset);
                        }
                        // The trimmed text is turned back into UTF-8 bytes and read again through
                        // an InputStreamReader whose charset name comes from b$s.p, so that
                        // charset and UTF-8 must agree for non-ASCII schema text to come through
                        // intact.
                        final byte[] xsdFinalContent =
                            (byte[]) getBytes(xsdContent, StandardCharsets.UTF_8);
                        final InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(xsdFinalContent),
                                b$s.p(""));
                        // Set when the block that uses the reader fails, so the handler knows to
                        // close the reader while keeping that first failure as the one thrown.
                        Throwable readerFailure = null;
                        try {
                            try {
                                // The document is wrapped as a DOMSource, so the in-memory tree is
                                // validated directly without first being written out as text.
                                final StreamSource schemaFile = new StreamSource(isr);
                                final DOMSource payload = new DOMSource(document);
                                // The factory is created for the schema language named by b$s.p
                                // and then compiled into a Schema and a Validator; all three are
                                // built again on every call, and nothing is kept between calls.
                                final SchemaFactory factory =
                                    newSchemaFactory(b$s.p(""));
                                final Schema schema = newSchema(factory, schemaFile);
                                final Validator validator = newValidator(schema);
                                try {
                                    // A SAXException here means the document breaks the schema. It
                                    // is wrapped in IllegalArgumentException, which the
                                    // SAXException/IOException handler further out does not catch,
                                    // so it leaves unchanged through the final Throwable handler.
                                    validate(validator, payload);
                                    LOG.debug(b$s.p(""));
                                } catch (SAXException sere) {
                                    LOG.error(b$s.p(""));
                                    throw new IllegalArgumentException(sere);
                                }
                            } catch (Throwable t) {
                                // Keep the failure before rethrowing, so the close below can
                                // attach any close error to it.
                                final Throwable rethrown = t;
                                readerFailure = t;
                                throw rethrown;
                            }
                        } catch (Throwable t) {
                            // Close the reader after a failure; a second failure from close is
                            // added as suppressed, so the first exception is still the one thrown.
                            if (readerFailure != null) {
                                try {
                                    close(isr);
                                } catch (Throwable closeFailure) {
                                    addSuppressed(readerFailure, closeFailure);
                                }
                            } else {
                                closeReader(isr);
                            }
                            throw t;
                        }
                        // On the normal path the reader is closed only after validation has
                        // returned.
                        closeReaderAfterCheck(isr);
                    } catch (Throwable t) {
                        // The same pattern one level out: remember the failure, so closing the
                        // schema stream cannot hide it.
                        final Throwable rethrown = t;
                        streamFailure = t;
                        throw rethrown;
                    }
                } catch (Throwable t) {
                    // The null test guards the close calls; a failure while closing the stream
                    // after a primary failure is kept as a suppressed exception of that failure.
                    if (schemaContent != null) {
                        if (streamFailure != null) {
                            try {
                                closeStreamOnError(schemaContent);
                            } catch (Throwable closeFailure) {
                                addSuppressedOnError(streamFailure, closeFailure);
                            }
                        } else {
                            closeStream(schemaContent);
                        }
                    }
                    throw t;
                }
                // On the success path the schema stream is closed last. The reader reads a
                // ByteArrayInputStream of copied bytes, not this stream.
                if (schemaContent != null) {
                    closeStreamFinal(schemaContent);
                }
            } catch (SAXException | IOException sere) {
                LOG.error(b$s.p(""));
                throw new RuntimeException(sere);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Check that the attribute values of the matching elements are unique. A repeated value is only accepted
     * when one of the two exemption checks passes; otherwise an {@link IllegalArgumentException} is thrown.
     */
    public static void checkDuplicateAttributes(
        final Document document
    ) throws IllegalArgumentException {
        // Holds each attribute value already seen; HashSet membership on String makes the
        // comparison exact and case-sensitive.
        final Set<String> uris = new HashSet<String>();
        // Elements come in document order from the tag-name search; the tag name and the attribute
        // name are both supplied by b$s.p.
        final NodeList signedPropertiesList =
            document.getElementsByTagName(b$s.p(""));
        for (int j = 0; j < signedPropertiesList.getLength(); j++) {
            // The cast relies on a tag-name search returning only Element nodes.
            final Element spl = (Element) signedPropertiesList.item(j);
            final String uri = spl.getAttribute(b$s.p(""));
            // The first occurrence of a value is only recorded; the exemption checks apply to the
            // second and later occurrences alone.
            if (! uris.contains(uri)) {
                uris.add(uri);
            } else {
                // A repeat is rejected only when the value fails both the prefix and the suffix
                // check; passing either one lets it through with a debug message. The first
                // rejected value stops the scan.
                if (! startsWith(uri, b$s.p(""))
                    && ! endsWith(uri, b$s.p(""))) {
                    // The message is built as leading text, the value, then trailing text through
                    // the linked StringBuilder helpers, with each text part from b$s.p.
                    throw new IllegalArgumentException(toStringOf(append(appendChecked(
                            new StringBuilder(b$s.p("")), uri), b$s.p(""))));
                } else {
                    LOG.debug(toStringChecked(appendTail(appendValue(
                            new StringBuilder(b$s.p("")), uri), b$s.p(""))));
                }
            }
        }
    }

    /** Specific payload processor. */
    public abstract void process(final es.zensavia.transport.h.n payload);

    /**
     * Validate the check digit with a mod-10 algorithm: the last digit must complete the sum of the other
     * digits, weighted 3 and 1 alternately from the right, to a multiple of ten.
     *
     * @param digits the digits, check digit last
     * @return whether the check digit matches
     */
    public final boolean isValidCheckDigit(final String digits) {
        boolean valid = false;
        // Reverse the input so the check digit sits at index 0 and the weighting can start from
        // the right-hand end of the given digits.
        String matchkey = toStringPlain(reverse(new StringBuilder(digits)));
        int accu = 0;
        // checkValue rejects any non-digit with IllegalArgumentException, so one bad character
        // anywhere fails the whole call instead of returning false.
        int ccode = checkValue(charAt(matchkey, 0));
        // Positions after the check digit alternate: odd positions (1, 3, ...) count triple and
        // even positions count once.
        for (int i = 1; i < length(matchkey); i++) {
            int vi = checkValue(charAtChecked(matchkey, i));
            int mul = (i % 2 == 0) ? vi : vi * 3;
            accu += mul;
        }
        // Worked example: check value 4 followed by values 3 and 7 gives 3*3 + 7 = 16, and 16 % 10
        // = 6, so the expected check value is 10 - 6 = 4, which matches.
        accu %= 10;
        // The zero case is split off because 10 - 0 would give 10, which no single digit can
        // equal; a sum ending in 0 needs check value 0.
        int forsubtract = accu == 0 ? 0 : 10 - accu;
        valid = ccode == forsubtract;
        return valid;
    }

    /**
     * Validate the check digits with a mod-11 algorithm. A value of ten characters carries one check digit
     * at the end, any other value two.
     *
     * @param digits the digits, check digits last
     * @return whether the check digits match
     */
    public final boolean isValidDoubleCheck(final String digits) {
        // Weight tables handed to checkDigit: ponderators3 for the ten-character case, and
        // ponderators2 and ponderators1 for the two check digits of any other length.
        final int[] ponderators3 = new int[]{};
        final int[] ponderators2 = new int[]{};
        final int[] ponderators1 = {};
        boolean valid = false;
        // ten characters: one check digit, otherwise two
        final int cuentalength = lengthChecked(digits);
        if (cuentalength == 10) {
            // The last character is the single check digit and is compared with the mod-11 result
            // that checkDigit computes under ponderators3.
            int firstVerificationCode = checkValue(
                charAtLast(digits, cuentalength - 1));
            int controlDigit1 = checkDigit(digits, ponderators3);
            if (firstVerificationCode == controlDigit1) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            // With two check digits, the last character is matched against ponderators1 and the
            // one before it against ponderators2; both must agree for the value to be valid.
            int firstVerificationCode = checkValue(
                charAtEnd(digits, cuentalength - 1));
            int secondVerificationCode = checkValue(
                charAtSecondLast(digits, cuentalength - 2));
            // The && stops early, so the ponderators1 result is only computed when the
            // second-to-last digit already matches.
            if (secondVerificationCode == checkDigit(digits, ponderators2) &&
                    firstVerificationCode == checkDigit(digits, ponderators1)) {
                valid = true;
            } else {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Computes a mod-11 check digit from the first ponderators.length characters of digits, each
     * multiplied by the weight at the same index; digits must be at least that long.
     */
    private int checkDigit(
        final String digits,
        final int[] ponderators
    ) {
        int accup = 0;
        for (int i = 0; i < ponderators.length; i++) {
            char p = charAtIndex(digits, i);
            accup += checkValue(p) * ponderators[i];
        }
        // Worked example: a weighted sum of 30 gives 30 % 11 = 8; a sum of 43 gives 10, which the
        // next line maps to 0, so a non-negative sum yields a single digit.
        int controlDigit = accup % 11;
        controlDigit = controlDigit == 10 ? 0 : controlDigit;
        return controlDigit;
    }

    /**
     * Converts one character to its base-10 value. A character that isDigit rejects raises
     * IllegalArgumentException with the message from s$l$a.l.
     */
    private static int checkValue(final char c) {
        if (!isDigit(c)) {
            throw new IllegalArgumentException(
                s$l$a.l(""));
        }
        return digit(c, 10);
    }

    /** Parse an amount into a {@link BigDecimal}. */
    public static BigDecimal parseAmount(final String amount) throws ParseException {
        // A new format is built on every call, so no DecimalFormat, which keeps mutable parse
        // state, is shared between callers; the pattern text comes from b$s.p.
        final DecimalFormat decimalFormat = new DecimalFormat(b$s.p(""));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Only the decimal separator is set explicitly; the other symbols follow the default
        // locale, because the symbols object was created without one.
        setDecimalSeparator(symbols, '.');
        setDecimalFormatSymbols(decimalFormat, symbols);
        // The cast on return needs parse to produce a BigDecimal; a Number of any other class
        // fails there with ClassCastException.
        setParseBigDecimal(decimalFormat, true);
        setGroupingUsed(decimalFormat, false);
        setMinimumFractionDigits(decimalFormat, 2);
        setMaximumFractionDigits(decimalFormat, 2);
        // A ParseException from the linked parse passes out unwrapped through Linkage.pass, which
        // is what makes the throws clause of this method meaningful.
        return (BigDecimal) parse(decimalFormat, amount);
    }

    /**
     * Load the listed resource files as lines, keyed by file name.
     */
    public static Map<String, List<String>> loadResourceLists() throws IOException {
        // Keys are the bare names from resourceNames, not the full paths, so a name listed twice
        // would replace its earlier lines.
        final Map<String, List<String>> resources =
            new HashMap<String, List<String>>();
        for (String lname: resourceNames) {
            // Each path is resourceDir with the name appended directly after it, with no separator
            // added, so resourceDir has to carry any separator the path needs.
            String ldata = toStringResource(appendResource(appendPrefix(new StringBuilder(), resourceDir), lname));
            // try-with-resources closes each stream before the next name is handled, also when
            // readLines throws; an IOException ends the loop and no partial map is returned.
            try (InputStream ras = openResource(DocumentValidator.class, ldata)) {
                final List<String> resourceData = IOUtils.readLines(ras, StandardCharsets.UTF_8);
                resources.put(lname, resourceData);
            }
        }
        return resources;
    }

    /**
     * Opens a classpath resource through the linked getResourceAsStream helper and wraps the
     * stream in cf; any throwable, checked or not, is rethrown as it is without being declared.
     */
    static InputStream openResource(
        final Class<?> clazz,
        final String resource
    ) {
        try {
            return new cf(getResourceAsStream(clazz, resource));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Bootstrap for the call sites below: decodes the target class, method name and descriptor from
     * {@code encoded} with {@code key} and binds the handle to the requested type.
     */
    private static Object Vz(Object lookup, Object key, Object type, Object encoded) {
        MethodHandle mh = null;
        try {
            // Four 32-bit state words for the keystream. They start at zero on each call and are
            // never reset between blocks, so each block's keystream depends on all earlier mixing.
            int stateA = 0;
            int stateB = 0;
            int stateC = 0;
            int stateD = 0;
            // The key is read as char[] or, when that cast fails, as a String; only its first
            // eight characters are used, and a shorter key raises an index error that ends as
            // BootstrapMethodError.
            int[] keyWords = new int[4];
            char[] keyChars;
            try {
                keyChars = (char[]) key;
            } catch (Exception notChars) {
                keyChars = ((String) key).toCharArray();
            }
            // Each key word packs two characters, with the odd-indexed one in the high 16 bits:
            // chars 0x0001 and 0x0002 at indices 0 and 1 give 0x00020001.
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];
            // When encoded is a char[], it is decoded in place and the caller's array changes; a
            // String is first copied by toCharArray.
            char[] sourceby;
            try {
                sourceby = (char[]) encoded;
            } catch (Exception notChars) {
                sourceby = ((String) encoded).toCharArray();
            }
            int slen = sourceby.length;
            for (int pc = 0; pc < slen; pc++) {
                // Before each block of eight characters the states run 48 mixing rounds. Each
                // round adds shifted, xored copies of one state, plus a key word and the round
                // number, into its partner.
                if (pc % 8 == 0) {
                    for (int bf = 0; bf <= 47; bf++) {
                        stateB += stateA + (stateA << 6 ^ stateA >> 8) + (keyWords[bf % 4] + bf);
                        stateA += stateB + (stateB << 6 ^ stateB >> 8) + (keyWords[bf % 4] + bf);
                        stateD += stateC + (stateC << 6 ^ stateC >> 8) + (keyWords[bf % 4] + bf);
                        stateC += stateD + (stateD << 6 ^ stateD >> 8) + (keyWords[bf % 4] + bf);
                    }
                }
                // Positions 0 and 4 of a block use the high half of stateA, 1 and 5 the low half
                // of stateB, 2 and 6 the high half of stateC, and 3 and 7 the low half of stateD;
                // the char cast drops everything above 16 bits.
                switch (pc % 8) {
                    case 0: sourceby[pc] = (char) (stateA >> 16 ^ sourceby[pc]); break;
                    case 1: sourceby[pc] = (char) (stateB ^ sourceby[pc]); break;
                    case 2: sourceby[pc] = (char) (stateC >> 16 ^ sourceby[pc]); break;
                    case 3: sourceby[pc] = (char) (stateD ^ sourceby[pc]); break;
                    case 4: sourceby[pc] = (char) (stateA >> 16 ^ sourceby[pc]); break;
                    case 5: sourceby[pc] = (char) (stateB ^ sourceby[pc]); break;
                    case 6: sourceby[pc] = (char) (stateC >> 16 ^ sourceby[pc]); break;
                    case 7: sourceby[pc] = (char) (stateD ^ sourceby[pc]); break;
                    default: break;
                }
            }
            // Decoded layout: index 1 holds the class-name length n, the class name fills indices
            // 2 to n+1, index n+2 holds the method-name length m, the name starts at n+3, and the
            // rest is the method descriptor. With n = 5 and m = 3, the name spans indices 8 to 10
            // and the descriptor starts at 11.
            Class ct = Class.forName(new String(sourceby, 2, sourceby[1]));
            // One specific first character selects findStatic; any other value selects
            // findVirtual, whose handle takes the receiver as its first argument.
            switch (sourceby[0]) {
                case '\u00b8':
                    // The descriptor is resolved with this class's loader, so every type it names
                    // must be visible to that loader.
                    mh = ((MethodHandles.Lookup) lookup).findStatic(ct, new String(sourceby, sourceby[1] + 3, sourceby[sourceby[1] + 2]), MethodType.fromMethodDescriptorString(new String(sourceby, sourceby[1] + sourceby[sourceby[1] + 2] + 3, sourceby.length - (sourceby[1] + sourceby[sourceby[1] + 2] + 3)), DocumentValidator.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(ct, new String(sourceby, sourceby[1] + 3, sourceby[sourceby[1] + 2]), MethodType.fromMethodDescriptorString(new String(sourceby, sourceby[1] + sourceby[sourceby[1] + 2] + 3, sourceby.length - (sourceby[1] + sourceby[sourceby[1] + 2] + 3)), DocumentValidator.class.getClassLoader()));
            }
            // asType adapts the found handle to the type the caller asked for, such as type1's
            // (Object, int) to int; a conversion that is not possible throws and becomes
            // BootstrapMethodError.
            mh = mh.asType((MethodType) type);
        } catch (Exception fe) {
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite binds the target permanently; Linkage.site then compares its type
        // with the requested one.
        return new ConstantCallSite(mh);
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable t
    ) throws T {
        // The cast to T is erased at run time, so t is thrown unchanged. Callers write throw
        // sneakyThrow(t) only to satisfy the compiler's flow checks, because the method never
        // returns.
        throw (T) t;
    }

    /**
     * Invokes the call site in cell 0, typed (Object, int) to int by type1. On first use it links
     * through handle() and Vz and stores either the site or the LinkageError. Later calls reuse
     * that cell, and a stored error is rethrown instead of linking again. The helpers below follow
     * the same pattern, each with its own cell and type.
     */
    private static int indexOf(final Object s, final int ch) {
        Object r;
        final MethodHandle m;
        // A null cell means nothing is linked yet. Two threads may both link, but keep lets only
        // the first result stick.
        Linkage i = Linkage.cells.get(0);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type1(),
                                 "");
                i = Linkage.keep(0, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(0, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            // invokeExact needs the static types at the call to match the site's type exactly
            // (Object and int in, int out), so changing the cast or an argument type fails with
            // WrongMethodTypeException.
            return (int) m.invokeExact(s, ch);
        } catch (Throwable e) {
            // Exceptions from the target, checked ones included, leave unwrapped through
            // Linkage.pass.
            throw Linkage.pass(e);
        }
    }

    /** Handle of the bootstrap method {@code Vz}. */
    private static MethodHandle handle() {
        // Cell 1 holds the bootstrap handle shared by every helper. Lookup failures become
        // matching LinkageErrors through Linkage.failure and are cached, so a failed bootstrap
        // lookup makes every helper fail the same way on each call.
        MethodHandle r;
        Linkage o = Linkage.cells.get(1);
        if (o == null) {
            try {
                // findStatic needs type0 to match the bootstrap's signature exactly: four Object
                // parameters returning Object.
                r = MethodHandles.lookup().findStatic(DocumentValidator.class,
                                                      "",
                                                      type0());
                o = Linkage.keep(1, r, null);
            } catch (ReflectiveOperationException e) {
                o = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                o = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) o.get();
    }

    /**
     * The bootstrap type (Object, Object, Object, Object) to Object, matching the order in which
     * Linkage.site passes the lookup, the key, the requested type and the encoded data.
     */
    private static MethodType type0() {
        Class<?>[] p = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * (Object, int) to int, used by indexOf.
     */
    private static MethodType type1() {
        Class<?>[] p = {Object.class, int.class};
        return MethodType.methodType(int.class, p);
    }

    /**
     * Cell 2 with type2; its String result replaces the schema text in validateSchema when the
     * first '<' is not at offset 0.
     */
    private static String substring(final Object s, final int ch) {
        Object r;
        final MethodHandle m;
        final CallSite y;
        Linkage i = Linkage.cells.get(2);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type2(),
                                 "");
                i = Linkage.keep(2, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(2, null, e);
            }
        }
        try {
            y = (CallSite) i.get();
            m = y.getTarget();
            return (String) m.invokeExact(s, ch);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, int) to String, used only by substring.
     */
    private static MethodType type2() {
        Class<?>[] p = {Object.class, int.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 3 with type3 (Object, Object) to Object; validateSchema casts the Object result to
     * byte[].
     */
    private static Object getBytes(final Object o, final Object c) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(3);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type3(),
                                 "");
                i = Linkage.keep(3, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(3, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            // The (Object) cast is not redundant: it makes the symbolic return type Object, so
            // invokeExact matches type3.
            return (Object) m.invokeExact(o, c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to Object, used only by getBytes.
     */
    private static MethodType type3() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Cell 4 with type4 (Object) to Validator; called once per validateSchema call with the
     * compiled Schema.
     */
    private static Validator newValidator(
        final Object o
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(4);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type4(),
                                 "");
                i = Linkage.keep(4, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(4, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (Validator) m.invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to Validator, used only by newValidator.
     */
    private static MethodType type4() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(Validator.class, p);
    }

    /**
     * Cell 5 with type5 (Object, Object) to Schema; takes the factory and the StreamSource. A
     * SAXException from the target reaches the SAXException/IOException handler of validateSchema
     * through Linkage.pass.
     */
    private static Schema newSchema(final Object o, final Object c) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(5);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type5(),
                                 "");
                i = Linkage.keep(5, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(5, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (Schema) m.invokeExact(o, c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to Schema, used only by newSchema.
     */
    private static MethodType type5() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(Schema.class, p);
    }

    /**
     * Cell 6 with type6 (Object) to SchemaFactory; takes the schema language text supplied by
     * validateSchema.
     */
    private static SchemaFactory newSchemaFactory(final Object o) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(6);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type6(),
                                 "");
                i = Linkage.keep(6, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(6, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (SchemaFactory) m.invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to SchemaFactory, used only by newSchemaFactory.
     */
    private static MethodType type6() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(SchemaFactory.class, p);
    }

    /**
     * Cell 7 with type7 (Object, Object) to void. Its throws SAXException clause is what lets
     * validateSchema catch SAXException around both this helper and newSchema.
     */
    private static void validate(
        final Object o,
        final Object c
    ) throws SAXException {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(7);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type7(),
                                 "");
                i = Linkage.keep(7, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(7, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to void, shared by validate, addSuppressed, addSuppressedOnError and
     * setDecimalFormatSymbols; each keeps its own cell, so sharing the type does not share the
     * site.
     */
    private static MethodType type7() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Cell 8 with type8 (Object) to void; closes the reader on the failure path of validateSchema.
     */
    private static void close(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(8);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(8, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(8, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to void, shared by close and five other close helpers, which use cells 8, 10, 11,
     * 12, 14 and 15.
     */
    private static MethodType type8() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Cell 9 with type7; receives the primary failure first and the close failure second, in the
     * order validateSchema passes them.
     */
    private static void addSuppressed(final Object c, final Object s) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(9);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type7(),
                                 "");
                i = Linkage.keep(9, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(9, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c, s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 10 with type8; called from the else branch of the reader handler in validateSchema.
     */
    private static void closeReader(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(10);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(10, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(10, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 11 with type8; closes the reader on the success path of validateSchema.
     */
    private static void closeReaderAfterCheck(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(11);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(11, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(11, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 12 with type8; closes the schema stream after a recorded failure, and any failure of
     * its own goes to addSuppressedOnError.
     */
    private static void closeStreamOnError(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(12);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(12, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(12, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 13 with type7; attaches a failure from closing the stream to the recorded stream
     * failure.
     */
    private static void addSuppressedOnError(final Object c, final Object s) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(13);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type7(),
                                 "");
                i = Linkage.keep(13, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(13, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c, s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 14 with type8; used from the else branch of the stream handler in validateSchema.
     */
    private static void closeStream(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(14);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(14, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(14, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 15 with type8; closes the schema stream after validation has finished without error.
     */
    private static void closeStreamFinal(
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(15);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type8(),
                                 "");
                i = Linkage.keep(15, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(15, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 16 with type9 (Object, Object) to boolean; the first exemption test in
     * checkDuplicateAttributes, given the value and the text from b$s.p.
     */
    private static boolean startsWith(
        final Object o,
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(16);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type9(),
                                 "");
                i = Linkage.keep(16, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(16, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            // The (boolean) cast sets the symbolic return type that invokeExact must match against
            // type9.
            return (boolean) m.invokeExact(o, c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to boolean, shared by startsWith and endsWith.
     */
    private static MethodType type9() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, p);
    }

    /**
     * Cell 17 with type9; the second exemption test, reached only when startsWith returned false,
     * because of the && in the caller.
     */
    private static boolean endsWith(
        final Object o,
        final Object c
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(17);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type9(),
                                 "");
                i = Linkage.keep(17, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(17, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (boolean) m.invokeExact(o, c);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 18 with type10 (Object) to String; produces the exception message in
     * checkDuplicateAttributes.
     */
    private static String toStringOf(final Object b) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(18);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type10(),
                                 "");
                i = Linkage.keep(18, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(18, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (String) m.invokeExact(b);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to String, shared by toStringOf, toStringChecked, toStringPlain and
     * toStringResource in cells 18, 21, 25 and 43.
     */
    private static MethodType type10() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 19 with type11; adds the trailing text of the rejection message.
     */
    private static StringBuilder append(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(19);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(19, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(19, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to StringBuilder, used by six append helpers in cells 19, 20, 22, 23, 44
     * and 45; the StringBuilder result is fed straight into the next nested call.
     */
    private static MethodType type11() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, p);
    }

    /**
     * Cell 20 with type11; adds the duplicate value to the rejection message builder.
     */
    private static StringBuilder appendChecked(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(20);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(20, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(20, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 21 with type10; produces the debug text logged for an exempted duplicate.
     */
    private static String toStringChecked(final Object b) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(21);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type10(),
                                 "");
                i = Linkage.keep(21, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(21, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (String) m.invokeExact(b);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 22 with type11; adds the trailing text of the debug message.
     */
    private static StringBuilder appendTail(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(22);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(22, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(22, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 23 with type11; adds the duplicate value to the debug message builder.
     */
    private static StringBuilder appendValue(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(23);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(23, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(23, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 24 with type12 (Object, int) to char; reads index 0 of the reversed text in
     * isValidCheckDigit. The cell local is named l because i is the index parameter.
     */
    private static char charAt(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(24);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(24, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(24, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, int) to char, shared by six character helpers in cells 24, 28, 30, 31, 32 and 33.
     */
    private static MethodType type12() {
        Class<?>[] p = {Object.class, int.class};
        return MethodType.methodType(char.class, p);
    }

    /**
     * Cell 25 with type10; turns the reversed builder back into the String that isValidCheckDigit
     * scans.
     */
    private static String toStringPlain(final Object b) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(25);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type10(),
                                 "");
                i = Linkage.keep(25, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(25, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (String) m.invokeExact(b);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 26 with type13 (Object) to StringBuilder; given the fresh builder made from the input
     * digits.
     */
    private static StringBuilder reverse(final Object b) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(26);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type13(),
                                 "");
                i = Linkage.keep(26, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(26, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to StringBuilder, used only by reverse.
     */
    private static MethodType type13() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(StringBuilder.class, p);
    }

    /**
     * Cell 27 with type14 (Object) to int; evaluated on every pass of the loop condition in
     * isValidCheckDigit, each time through the cached site.
     */
    private static int length(final Object s) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(27);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type14(),
                                 "");
                i = Linkage.keep(27, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(27, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (int) m.invokeExact(s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object) to int, shared by length and lengthChecked.
     */
    private static MethodType type14() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(int.class, p);
    }

    /**
     * Cell 28 with type12; reads positions 1 onward inside the isValidCheckDigit loop.
     */
    private static char charAtChecked(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(28);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(28, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(28, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 29 with type14; its result selects the one- or two-check-digit branch of
     * isValidDoubleCheck.
     */
    private static int lengthChecked(final Object s) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(29);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type14(),
                                 "");
                i = Linkage.keep(29, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(29, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (int) m.invokeExact(s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 30 with type12; reads the single check digit at length - 1 in the ten-character case.
     */
    private static char charAtLast(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(30);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(30, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(30, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 31 with type12; reads the last character in the two-check-digit case.
     */
    private static char charAtEnd(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(31);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(31, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(31, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 32 with type12; reads the character at length - 2 in the two-check-digit case.
     */
    private static char charAtSecondLast(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(32);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(32, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(32, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 33 with type12; reads one character per weight inside checkDigit, from index 0 upward.
     */
    private static char charAtIndex(final Object b, final int i) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(33);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type12(),
                                 "");
                l = Linkage.keep(33, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(33, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (char) m.invokeExact(b, i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 34 with type15 (char) to boolean; its answer decides whether checkValue throws.
     */
    private static boolean isDigit(final char s) {
        Object r;
        final MethodHandle m;
        Linkage l = Linkage.cells.get(34);
        if (l == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type15(),
                                 "");
                l = Linkage.keep(34, r, null);
            } catch (LinkageError e) {
                l = Linkage.keep(34, null, e);
            }
        }
        try {
            m = ((CallSite) l.get()).getTarget();
            return (boolean) m.invokeExact(s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (char) to boolean, used only by isDigit.
     */
    private static MethodType type15() {
        Class<?>[] p = {char.class};
        return MethodType.methodType(boolean.class, p);
    }

    /**
     * Cell 35 with type16 (char, int) to int; checkValue passes radix 10.
     */
    private static int digit(final char s, final int l) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(35);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type16(),
                                 "");
                i = Linkage.keep(35, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(35, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (int) m.invokeExact(s, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (char, int) to int, used only by digit.
     */
    private static MethodType type16() {
        Class<?>[] p = {char.class, int.class};
        return MethodType.methodType(int.class, p);
    }

    /**
     * Cell 36 with type17 (Object, char) to void; the parameter must stay a primitive char for
     * invokeExact to match.
     */
    private static void setDecimalSeparator(final Object o, final char a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(36);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type17(),
                                 "");
                i = Linkage.keep(36, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(36, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType type17() {
        Class<?>[] p = {Object.class, char.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Cell 37 with type7; hands the adjusted symbols to the format.
     */
    private static void setDecimalFormatSymbols(final Object o, final Object s) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(37);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type7(),
                                 "");
                i = Linkage.keep(37, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(37, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 38 with type18 (Object, boolean) to void; parseAmount passes true.
     */
    private static void setParseBigDecimal(
        final Object o,
        final boolean a
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(38);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type18(),
                                 "");
                i = Linkage.keep(38, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(38, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, boolean) to void, shared by setParseBigDecimal and setGroupingUsed.
     */
    private static MethodType type18() {
        Class<?>[] p = {Object.class, boolean.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Cell 39 with type18; parseAmount passes false.
     */
    private static void setGroupingUsed(final Object o, final boolean a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(39);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type18(),
                                 "");
                i = Linkage.keep(39, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(39, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 40 with type19 (Object, int) to void; parseAmount passes 2.
     */
    private static void setMinimumFractionDigits(final Object o, final int a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(40);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type19(),
                                 "");
                i = Linkage.keep(40, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(40, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, int) to void, shared by the minimum and maximum fraction-digit helpers.
     */
    private static MethodType type19() {
        Class<?>[] p = {Object.class, int.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Cell 41 with type19; parseAmount passes 2, the same value as the minimum.
     */
    private static void setMaximumFractionDigits(final Object o, final int a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(41);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type19(),
                                 "");
                i = Linkage.keep(41, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(41, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            m.invokeExact(o, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 42 with type20 (Object, Object) to Number; takes the format and the amount text. It
     * declares no exception, yet a ParseException from the target escapes through Linkage.pass.
     */
    private static Number parse(
        final Object f,
        final Object s
    ) {
        Object r;
        final MethodHandle m;
        final CallSite q;
        Linkage i = Linkage.cells.get(42);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type20(),
                                 "");
                i = Linkage.keep(42, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(42, null, e);
            }
        }
        try {
            q = (CallSite) i.get();
            m = q.getTarget();
            return (Number) m.invokeExact(f, s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to Number, used only by parse.
     */
    private static MethodType type20() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(Number.class, p);
    }

    /**
     * Cell 43 with type10; yields the full resource path for loadResourceLists.
     */
    private static String toStringResource(final Object b) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(43);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type10(),
                                 "");
                i = Linkage.keep(43, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(43, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (String) m.invokeExact(b);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 44 with type11; appends the resource name after resourceDir.
     */
    private static StringBuilder appendResource(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(44);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(44, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(44, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 45 with type11; appends resourceDir to the new builder first.
     */
    private static StringBuilder appendPrefix(final Object b, final Object a) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(45);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type11(),
                                 "");
                i = Linkage.keep(45, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(45, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (StringBuilder) m.invokeExact(b, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 46, the last of the 47 cells, with type21 (Object, Object) to InputStream; takes the
     * class and the resource path from openResource.
     */
    private static InputStream getResourceAsStream(
        final Object c,
        final Object s
    ) {
        Object r;
        final MethodHandle m;
        Linkage i = Linkage.cells.get(46);
        if (i == null) {
            try {
                r = Linkage.site(handle(),
                                 MethodHandles.lookup(),
                                 "",
                                 type21(),
                                 "");
                i = Linkage.keep(46, r, null);
            } catch (LinkageError e) {
                i = Linkage.keep(46, null, e);
            }
        }
        try {
            m = ((CallSite) i.get()).getTarget();
            return (InputStream) m.invokeExact(c, s);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * (Object, Object) to InputStream, used only by getResourceAsStream.
     */
    private static MethodType type21() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(InputStream.class, p);
    }

    /** Lazily linked call sites and method handles, one cell per site. */
    private static final class Linkage {
        /**
         * Each index belongs to exactly one helper: handle() uses 1, and the other helpers use 0
         * and 2 to 46. The size 47 must grow when a helper is added, and no index may be reused,
         * or a helper would get a site of another type and invokeExact would fail.
         */
        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<Linkage>(47);
        /**
         * A cell holds either a linked value with a null error or a null value with the
         * LinkageError that linking raised.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only while the slot is still empty. A thread that
         * lost the race discards its own result and returns the winner's, so all threads use one
         * site per index.
         */
        static Linkage keep(
            final int idx,
            final Object v,
            final LinkageError e
        ) {
            Linkage i = new Linkage(v, e);
            cells.compareAndSet(idx, null, i);
            return cells.get(idx);
        }

        /**
         * A stored linking failure is thrown again on every call, so a helper that failed to link
         * keeps failing and never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, key, type, encoded) and accepts the result only if it
         * is a CallSite whose target has exactly the type in args[2].
         */
        static Object site(
            final MethodHandle linker,
            final Object... args
        ) {
            try {
                Object i = linker.invokeWithArguments(args);
                if (!(i instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) i).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return i;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Treats the bootstrap result as a constant. It requires a linker with at least two
         * parameters whose first is a Lookup, and passes the result through an identity handle of
         * the class in args[2], which checks the result against that class.
         */
        static Object constant(
            final MethodHandle linker,
            final Object... args
        ) {
            try {
                if (linker.type().parameterCount() < 2 ||
                    linker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(linker.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException map to their Error counterparts and anything else to
         * IncompatibleClassChangeError, with the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError n;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            n = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                n = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                n = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                n = new NoSuchFieldError(e.getMessage());
            }
            n.initCause(e.getCause() != null ? e.getCause() : e);
            return n;
        }

        /**
         * The same erased-cast rethrow as sneakyThrow; the helpers use it so checked exceptions
         * from linked targets reach their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(
            Throwable t
        ) throws T {
            throw (T) t;
        }
    }
}
