/*
 * Keeps a validity flag, a token and a maximum age in seconds, and uses records fetched through
 * linked call sites to decide whether stored data is still usable. The private constructor reads
 * the token from the first entry found for the value 1001. It then parses the first item found for
 * 1002 as XML into the valid flag, and b(String) repeats that parse on new text. While valid is
 * false, a(n) and a(Document) throw IllegalStateException on input they reject. d() fills a
 * bundled template with the string from b.a().h(), signs the bytes and saves them as a new entry,
 * while f() and g() compare stored timestamps with maxAge. Nearly every outside call goes through
 * a private static helper that links one slot of Linkage.cells on first use and then calls its
 * target with invokeExact.
 */
package es.zensavia.transport.f;

import es.zensavia.transport.e.b;
import es.zensavia.transport.g;
import es.zensavia.transport.h.d;
import es.zensavia.transport.h.l;
import es.zensavia.transport.h.m;
import es.zensavia.transport.h.n;
import es.zensavia.transport.i_2;
import es.zensavia.transport.j;
import es.zensavia.transport.p;
import es.zensavia.transport.util.c;
import es.zensavia.transport.util.k;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import rbo.pps.Handler;

public class a {

    /**
     * One logger is shared by every instance and by the static methods e(), c() and bootstrap
     * paths.
     */
    private static final Logger log= LoggerFactory.getLogger(a.class);

    /**
     * Starts true and only load() changes it, so a(n) and a(Document) skip all checks until a
     * parsed document sets it to false.
     */
    private boolean valid=true;

    /**
     * Stays null until the constructor finds an entry or a(String) assigns one, and g() returns
     * false at once while it is null.
     */
    private String token=null;

    /**
     * The limit is in seconds, because f() and g() divide millisecond values by 1000 before
     * comparing; the default 86400 seconds is 24 hours.
     */
    private long maxAge=86400;

    /**
     * a(Document) requires the text of every matching element to be in this set, which only the
     * constructor fills.
     */
    private Set<String> knownNames= new HashSet<String>();

    private a() {
        // The constructor makes six add calls with strings from a$0.S; it is a HashSet, so equal
        // strings would leave fewer than six entries.
        knownNames.add(a$0.S(""));
        knownNames.add(a$0.S(""));
        knownNames.add(a$0.S(""));
        knownNames.add(a$0.S(""));
        knownNames.add(a$0.S(""));
        knownNames.add(a$0.S(""));

        // The store returned through cell 3 is turned into a g through cell 2, which is then
        // queried through cell 0.
        g group= toGroup(currentStore());
        // The filter array holds one Integer made from 1001 by the helper in cell 4; only the
        // first matching entry is used.
        List<d> entries= findEntries(group,new Integer[]{boxInt(1001)});

        // With no match the token stays null, which later makes g() return false without any
        // lookup.
        if(!entries.isEmpty()) token= entries.get(0).f();

        log.debug(a$0.S(""),token);

        // This is a second, separate lookup: the store comes from cell 7 and is turned into a p
        // through cell 6.
        p provider= toProvider(currentStoreAlt());

        // The middle argument is passed as null, and the single filter value 1002 is made into an
        // Integer through cell 8.
        List<l> items= findItems(provider,null,new Integer[]{boxIntAlt(1002)});

        // With no item the valid flag keeps its initial true value.
        if(!items.isEmpty()) {
            l r= items.get(0);

            // The raw bytes of the first item are parsed by load(), which may set valid to false;
            // load() catches every Throwable itself, so a bad item cannot stop the constructor.
            load(new ByteArrayInputStream(r.a()));
        }

        log.debug(a$0.S(""),boxBool(valid));
    }

    /**
     * This only delegates to the private no-argument constructor, and the byte argument is not
     * read.
     */
    a(byte marker) {
        this();
    }

    /**
     * Returns whatever a the target linked in cell 10 produces; whether that is one shared
     * instance depends on that target.
     */
    public static a a() {
        return instance();
    }

    /**
     * Reads the flag set by the last successful load(); it is true when no document was ever
     * parsed.
     */
    public final boolean b() {
        return valid;
    }

    public final String c() {
        return token;
    }

    /**
     * Overwrites the token that g() later looks up; passing null makes g() return false.
     */
    public final void a(String token) {
        this.token=token;
    }

    /**
     * The value is in seconds and is compared with a strict greater-than in f() and g(), so an age
     * exactly equal to it is not yet too old.
     */
    public final void a(long maxAge) {
        this.maxAge=maxAge;
    }

    /**
     * The check runs only while valid is false; it asks the scanner for l() and throws when that
     * value is exactly 1.
     */
    public final void a(n scanner) {
        log.debug(a$0.S(""),boxBoolAlt(valid));

        // When the last parsed document left valid true, nothing about the scanner is read.
        if(valid) return;

        int scanned= scanner.l();

        // Only 1 is rejected: for example 0 or 2 fall through to the final debug log and the
        // method returns normally.
        if(scanned==1) {
            log.debug(a$0.S(""));

            throw new IllegalStateException(a$0.S(""));
        }

        log.debug(a$0.S(""));
    }

    /**
     * While valid is false, every element with the given namespace and local name must carry text
     * that is in knownNames, or an IllegalStateException is thrown.
     */
    public final void a(Document document) {
        log.debug(a$0.S(""),boxBoolAlt2(valid));

        // A valid state skips the scan entirely, so the document is not even searched.
        if(valid) return;

        // A document with no such elements yields an empty list, and the method then returns
        // normally.
        NodeList elements=
                document.getElementsByTagNameNS(a$0.S(""),a$0.S(""));

        // The loop stops at the first unknown name by throwing, so later elements are never
        // checked.
        for(int i=0;i<elements.getLength();++i) {
            String name= textOf(elements.item(i).getTextContent());

            // The text is first passed through the helper in cell 13, and the set lookup is an
            // exact, case-sensitive match.
            if(!knownNames.contains(name)) {
                log.debug(a$0.S(""));

                throw new IllegalStateException(a$0.S(""));
            }
        }

        log.debug(a$0.S(""));
    }

    /**
     * Parses the stream as XML, reads the text of the first element with a given namespace and
     * local name, and sets valid when that text matches either of two strings; it returns the
     * resulting flag.
     */
    private boolean load(InputStream stream) {
        // Every Throwable, including parse errors, is caught below, so callers only ever see a
        // boolean.
        try {
            log.debug(a$a$a.B(""));

            // The DocumentBuilder comes from k.a() and the parse runs through the call site in
            // cell 14 with builder and stream.
            DocumentBuilder builder= k.a();
            Document document= parseXml(builder,stream);

            NodeList elements=
                    document.getElementsByTagNameNS( a$a$a.B(""),
                            a$a$a.B(""));

            // With no matching element the flag is left unchanged and returned, after a warning.
            if(elements.getLength()==0) {
                log.warn(a$a$a.B(""));

                return valid;
            }

            // Only the first matching element counts; any later ones are ignored.
            String version= textOfAlt(elements.item(0).getTextContent());

            // The second comparison in cell 17 runs only when the first in cell 16 returns false,
            // because || short-circuits.
            valid= textMatches(version,a$a$a.B(""))
                    || textMatchesAlt(version,a$a$a.B(""));

            log.debug(a$a$a.B(""),boxBoolAlt3(valid));

            // A normal return gives the flag just assigned.
            return valid;
        } catch(Throwable t) {
            log.error( a$a$a.B(""),t);
        }

        return valid;
    }

    /**
     * The string is turned into bytes through cell 19 with UTF-8 and handed to load(); a target
     * result that is not a byte[] throws ClassCastException here.
     */
    public final boolean b(String data) {
        return load( new ByteArrayInputStream(
                (byte[])castValue(data,StandardCharsets.UTF_8)));
    }

    /**
     * Builds signed content and stores it: the string from b.a().h() is put into a template read
     * from a bundled resource, signed, and saved as a new d entry.
     */
    public final void d() throws IOException,
            GeneralSecurityException {
        log.debug(a$0.S(""));

        // This value replaces a placeholder in the template below.
        String license= b.a().h();
        // The resource URL comes from c(), so the stream is opened through the Handler it
        // attaches.
        URL url= c(a.class,a$0.S(""));

        // The whole resource is read as UTF-8 text in one call.
        String template= IOUtils.toString(url,StandardCharsets.UTF_8);

        template= StringUtils.trim(template);
        // StringUtils.replace substitutes every occurrence of the searched string, not only the
        // first.
        template= StringUtils.replace(template,a$0.S(""),license);

        // The filled template is turned into the bytes that are both signed and stored, through
        // cell 20 with UTF-8.
        byte[] content= (byte[])castValueAlt(template,StandardCharsets.UTF_8);

        log.debug(a$0.S(""),template);

        // The certificate text and the serial are read before signing and stored in the entry
        // afterwards.
        String certificate= c.a();
        String serial= textOfAlt2(es.zensavia.transport.k.E);

        log.debug(a$0.S(""));

        // The check runs on the context from cells 24 and 23 before anything is signed; an
        // exception from it stops the method before signing or saving.
        runCheck(toContext(currentStoreAlt2()),a$0.S(""));

        log.debug(a$0.S(""));

        ru.centerinform.crypto.c connector= ru.centerinform.crypto.c.a();

        // The guard avoids building a new String from the content when debug output is off.
        if(log.isDebugEnabled()) {
            log.debug(a$0.S(""),serial,certificate,
                    new String(content,a$0.S("")));
        }

        // The connector signs the content bytes, and signed.b() is stored in the entry below.
        ru.centerinform.crypto.g signed= connector.a(content);

        log.debug(a$0.S(""));

        // Every field of the new entry is set before it is handed to saveRecord.
        d entry= new d();

        entry.b(0);
        entry.c(content);
        entry.a(new Date());
        entry.a(signed.b());
        // 1000 is also one of the two filter values that e() queries with.
        entry.a(1000);
        entry.b(serial);
        entry.a(certificate);

        // The group comes from a fresh store lookup through cells 27 and 26, not from the store
        // used by the check above.
        g group= toGroupAlt(currentStoreAlt3());

        // Any failure while saving propagates unchanged through Linkage.pass.
        saveRecord(group,entry);

        log.debug(a$0.S(""));
    }

    /**
     * Reports whether the group query through cell 28 finds any entry for the filter values 1008
     * and 1000.
     */
    public static boolean e() {
        g group= toGroupAlt2(currentStoreAlt4());
        List<d> entries= findEntriesAlt(group,new Integer[]{boxIntAlt2(1008),boxIntAlt3(1000)});

        // Only emptiness matters; the size is used for the debug log alone.
        boolean exists= !entries.isEmpty();

        log.debug(a$0.S(""),boxIntAlt4( entries.size()));

        return exists;
    }

    /**
     * Returns true when the first item found for 1002 is older than maxAge seconds, and also when
     * no item exists at all.
     */
    public final boolean f() {
        p provider= toProviderAlt(currentStoreAlt5());
        List<l> items= findItemsAlt(provider,null,new Integer[]{boxIntAlt5(1002)});

        // A missing item counts as expired, so callers treat "none stored" like "too old".
        if(items.isEmpty()) {
            log.debug(a$a$a.B(""));

            return true;
        }

        l r= items.get(0);
        // Both times are cut to whole seconds; e.g. a record at 10,000,000 ms and a current time
        // of 96,500,000 ms give 10,000 s and 96,500 s.
        long record= toMillis(r.b())/1000;
        long now= currentMillis()/1000;
        long elapsed= now-record;

        // Continuing the example, 96,500 − 10,000 = 86,500 > 86,400, so the item is expired; an
        // elapsed time of exactly 86,400 would not be.
        boolean expired= elapsed > maxAge;

        log.debug( a$a$a.B(""),
                boxBoolAlt4(expired),boxLong( elapsed),boxLongAlt( maxAge));

        return expired;
    }

    /**
     * Returns true only when a token is set, any entry for 1001 is not older than maxAge, and no
     * record matches the token.
     */
    public final boolean g() {
        // Without a token there is nothing to look up, so the answer is false.
        if(token==null) return false;

        g group= toGroupAlt3(currentStoreAlt6());
        // Only the first entry's timestamp, from e(), decides staleness.
        List<d> entries= findEntriesAlt2(group,new Integer[]{boxIntAlt6(1001)});

        // When no entry exists, the age check is skipped and the method goes straight to the
        // record lookup.
        if(!entries.isEmpty()) {
            d entry= entries.get(0);
            // Seconds again: created at 50,000,000 ms and now at 50,060,000 ms gives an age of 60
            // s, far below the default 86,400.
            long created= toMillisAlt(entry.e())/1000;
            long now= currentMillisAlt()/1000;
            long age= now-created;

            boolean stale= age > maxAge;

            log.debug( a$a$a.B(""),
                    boxBoolAlt5(stale),boxLongAlt2( age),boxLongAlt3( maxAge));

            // A stale entry causes every entry for 1001 to be removed through cell 52, and the
            // method then reports false without looking up a record.
            if(stale) {
                removeEntries(group,new Integer[]{boxIntAlt7(1001)});

                return false;
            }
        }

        p provider= toProviderAlt2(currentStoreAlt7());
        // The record is looked up by the token plus a string made from k.F through cell 57.
        m record= findRecord(provider,token,
                textOfAlt3(es.zensavia.transport.k.F));

        // Finding no record is the only path that returns true.
        if(record==null) {
            log.debug( a$a$a.B(""),token);

            return true;
        }

        return false;
    }

    // Wraps the resource URL so it is opened through the custom stream handler.
    static URL c(Class type,String name) {
        // Every Throwable is rethrown unchecked by rethrow, so callers can get checked exceptions
        // without a throws clause.
        try {
            // A keyed setting must be in place before the URL is built, so this call comes first.
            checkResource();

            URL url= resourceUrl(type,name);

            // A missing resource gives null rather than an exception.
            if(url==null) return null;

            // The spec string is built from a fresh StringBuilder, a string from a$a$a.B and the
            // text of the resource URL, using cells 61, 60, 59 and 62; a null context with an
            // explicit Handler makes that Handler open every stream from the returned URL.
            return new URL(null,textOfAlt4(appendText(
                    appendTextAlt(new StringBuilder(),a$a$a.B("")),textOfAlt5(url))),new Handler());
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Makes sure a keyed value is set: if none exists it stores one value, and otherwise, unless
     * the current value matches a given string, it stores the current value followed by two more
     * strings.
     */
    private static void checkResource() {
        // A null result from cell 63 means the key has no value yet.
        if(textOfAlt6(a$a$a.B(""))==null) {
            setProperty(a$a$a.B(""),
                    a$a$a.B(""));
        } else {
            // The existing value is read again through cell 66 before the match; when it matches,
            // nothing is written.
            if(!textMatchesAlt2(textOfAlt7(a$a$a.B("")),a$a$a.B(""))) {
                setPropertyAlt(a$a$a.B(""),
                        textOfAlt8(appendTextAlt2(appendTextAlt3(
                                appendTextAlt4(new StringBuilder(),
                                        textOfAlt9(a$a$a.B(""))),
                                a$a$a.B("")),a$a$a.B(""))));
            }
        }
    }

    // Decodes the call-site descriptor and binds it to the matching static or virtual method.
    private static Object bootstrap(Object lookup,Object name,Object type,Object info) {
        try {
            // The call-site name may come as a char[] or a String; either way its first eight
            // chars seed the key, and a shorter name throws an index error that the catch below
            // turns into BootstrapMethodError.
            char[] chars= name instanceof char[] ? (char[])name : ((String)name).toCharArray();
            // Each key word packs two chars, the second in the high 16 bits; e.g. chars 0x0041 and
            // 0x0042 give 0x00420041.
            int[] key= new int[]{chars[0]|(chars[1]<<16),
                    chars[2]|(chars[3]<<16),chars[4]|(chars[5]<<16),chars[6]|(chars[7]<<16)};

            // The info text is transformed in place into the descriptor that is parsed below.
            chars= info instanceof char[] ? (char[])info : ((String)info).toCharArray();
            // The four mixing registers start at zero and are never reset, so each block of eight
            // chars depends on all the blocks before it.
            int p0=0;
            int p1=0;
            int p2=0;
            int p3=0;
            int m;

            for(m=0;m<chars.length;++m) {
                // Every eighth char, 48 more mixing rounds run, each adding key[n % 4] + n, before
                // the next block is transformed.
                if((m%8)==0) {
                    for(int n=0;n<=47;++n) {
                        p1+=p0+((p0<<6)^(p0>>8))+(key[n%4]+n);
                        p0+=p1+((p1<<6)^(p1>>8))+(key[n%4]+n);
                        p3+=p2+((p2<<6)^(p2>>8))+(key[n%4]+n);
                        p2+=p3+((p3<<6)^(p3>>8))+(key[n%4]+n);
                    }
                }

                // Positions 0 and 4 use the high half of p0, 1 and 5 use p1, 2 and 6 the high half
                // of p2, 3 and 7 use p3; the compound ^= keeps only the low 16 bits for each char.
                switch(m%8) {
                    case 0:
                        chars[m]^=p0>>16;

                        break;
                    case 1:
                        chars[m]^=p1;

                        break;
                    case 2:
                        chars[m]^=p2>>16;

                        break;
                    case 3:
                        chars[m]^=p3;

                        break;
                    case 4:
                        chars[m]^=p0>>16;

                        break;
                    case 5:
                        chars[m]^=p1;

                        break;
                    case 6:
                        chars[m]^=p2>>16;

                        break;
                    case 7:
                        chars[m]^=p3;

                        break;
                }
            }

            // After the transform, chars[1] holds the length of the owner class name, which starts
            // at index 2, and the class is loaded by name.
            Class owner= Class.forName(new String(chars,2,chars[1]));
            MethodHandle handle;

            switch(chars[0]) {
                case '\u00b8':
                    // For a class-name length L, chars[L+2] holds the method-name length M, the
                    // name starts at L+3 and the descriptor fills the rest; e.g. L=5, M=3 and 20
                    // chars give the name at 8..10 and a descriptor of 9 chars from 11.
                    handle= ((MethodHandles.Lookup)lookup).findStatic(owner,
                            new String(chars,chars[1]+3,chars[chars[1]+2]),MethodType
                                    .fromMethodDescriptorString(
                                            new String(chars,chars[1]+chars[chars[1]+2]+3, chars.length-(
                                                    chars[1]+chars[chars[1]+2]+3)),a.class .getClassLoader()));

                    break;
                default: handle= ((MethodHandles.Lookup)lookup).findVirtual(owner,
                            new String(chars,chars[1]+3,chars[chars[1]+2]),MethodType
                                    .fromMethodDescriptorString(
                                            new String(chars,chars[1]+chars[chars[1]+2]+3, chars.length-(
                                                    chars[1]+chars[chars[1]+2]+3)),a.class .getClassLoader()));
            }

            // asType adapts the found method to the exact type the caller expects, which
            // Linkage.site then checks again.
            handle=handle.asType((MethodType)type);

            // A constant call site never changes its target, so each cell links its method only
            // once.
            return new ConstantCallSite(handle);
        } catch(Exception failure) {
            // Every checked or runtime Exception in decoding or lookup becomes a
            // BootstrapMethodError without a cause; Errors pass through unchanged.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Throws its argument unchanged while the compiler treats it as unchecked; the
     * RuntimeException return type lets callers write throw rethrow(t), and the method never
     * actually returns.
     */
    @SuppressWarnings("unchecked")
    private static<T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Calls the target in cell 0 with an object and an Integer[] filter and returns its List; the
     * constructor uses it with the group from cell 2.
     */
    private static List findEntries(Object p0,Integer[] p1) {
        Linkage l= Linkage.cells.get(0);

        // The cell is empty only before the first successful or failed link; after that this
        // branch is skipped.
        if(l==null) {
            try {
                // The link arguments are the lookup, a name, the expected MethodType from
                // entriesType() and info text, matching the four bootstrap parameters in that
                // order.
                l= Linkage.keep(0,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",entriesType(),""),
                        null);
            } catch(LinkageError e) {
                // A LinkageError is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                l= Linkage.keep(0,null,e);
            }
        }

        try {
            // invokeExact needs the call's static types to equal the linked type exactly (Object,
            // Integer[]) returning List; changing a parameter type or this cast would throw
            // WrongMethodTypeException.
            return (List)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            // Linkage.pass rethrows the target's own exception unchanged, checked ones included.
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1; every other helper needs
     * it only when its own cell is still empty.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l= Linkage.cells.get(1);

        if(l==null) {
            try {
                l= Linkage.keep(1,MethodHandles.lookup()
                        .findStatic(a.class ,"",bootstrapType()),null);
            } catch(ReflectiveOperationException e) {
                // Reflective failures are turned into a matching LinkageError by Linkage.failure
                // and cached, so later calls fail the same way.
                l= Linkage.keep(1,null,Linkage.failure(e));
            } catch(LinkageError e) {
                l= Linkage.keep(1,null,e);
            }
        }

        return (MethodHandle)l.get();
    }

    /**
     * Four Object parameters and an Object result, matching the bootstrap method's declared
     * signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,new Class<?>[]{Object.class,
                Object.class,Object.class,Object.class});
    }

    /**
     * Shared by cells 0, 28 and 43, which all take an object and an Integer[] and return a List.
     */
    private static MethodType entriesType() {
        return MethodType.methodType(List.class,new Class<?>[]{Object.class,
                Integer[].class});
    }

    /**
     * Cell 2 turns the object returned by cell 3 into the g queried in the constructor.
     */
    private static g toGroup(Object p0) {
        Linkage l= Linkage.cells.get(2);

        if(l==null) {
            try {
                l= Linkage.keep(2,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",groupType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(2,null,e);
            }
        }

        try {
            return (g)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Used by cells 2, 26, 29 and 44.
     */
    private static MethodType groupType() {
        return MethodType.methodType(g.class,new Class<?>[]{Object.class});
    }

    /**
     * Takes no arguments and returns a j; the constructor passes it to cell 2.
     */
    private static j currentStore() {
        Linkage l= Linkage.cells.get(3);

        if(l==null) {
            try {
                l= Linkage.keep(3,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(3,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters, j result; shared by the eight store helpers in cells 3, 7, 24, 27, 30, 36, 45
     * and 56.
     */
    private static MethodType storeType() {
        return MethodType.methodType(j.class,new Class<?>[]{});
    }

    /**
     * Turns an int into the Integer that the constructor puts in its filter array for cell 0.
     */
    private static Integer boxInt(int p0) {
        Linkage l= Linkage.cells.get(4);

        if(l==null) {
            try {
                l= Linkage.keep(4,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(4,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * An int parameter and an Integer result, shared by cells 4, 8, 31, 32, 33, 37, 46 and 53.
     */
    private static MethodType intType() {
        return MethodType.methodType(Integer.class,new Class<?>[]{int.class});
    }

    /**
     * Calls the target in cell 5 with three arguments; the constructor passes null as the middle
     * one.
     */
    private static List findItems(Object p0,Object p1,Integer[] p2) {
        Linkage l= Linkage.cells.get(5);

        if(l==null) {
            try {
                l= Linkage.keep(5,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", itemsType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(5,null,e);
            }
        }

        try {
            return (List)((CallSite)l.get()).getTarget().invokeExact(p0,p1,p2);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Used by cells 5 and 34, which both pass an object, an object and an Integer[] filter.
     */
    private static MethodType itemsType() {
        return MethodType.methodType(List.class,new Class<?>[]{Object.class,
                Object.class,Integer[].class});
    }

    /**
     * Turns the store from cell 7 into the p that the constructor queries through cell 5.
     */
    private static p toProvider(Object p0) {
        Linkage l= Linkage.cells.get(6);

        if(l==null) {
            try {
                l= Linkage.keep(6,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", providerType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(6,null,e);
            }
        }

        try {
            return (p)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType providerType() {
        return MethodType.methodType(p.class,
                new Class<?>[]{Object.class});
    }

    /**
     * A separate cell from cell 3, so this store call links and caches on its own even though the
     * type is the same.
     */
    private static j currentStoreAlt() {
        Linkage l= Linkage.cells.get(7);

        if(l==null) {
            try {
                l= Linkage.keep(7,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(7,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Makes the Integer for the 1002 filter that the constructor passes to cell 5.
     */
    private static Integer boxIntAlt(int p0) {
        Linkage l= Linkage.cells.get(8);

        if(l==null) {
            try {
                l= Linkage.keep(8,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(8,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Produces the Boolean logged at the end of the constructor.
     */
    private static Boolean boxBool(boolean p0) {
        Linkage l= Linkage.cells.get(9);

        if(l==null) {
            try {
                l= Linkage.keep(9,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(9,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * A boolean parameter and a Boolean result, shared by cells 9, 11, 12, 18, 40 and 49.
     */
    private static MethodType boolType() {
        return MethodType.methodType(Boolean.class,new Class<?>[]{boolean.class});
    }

    /**
     * Backs the static a(); what instance comes back is up to the linked target.
     */
    private static a instance() {
        Linkage l= Linkage.cells.get(10);

        if(l==null) {
            try {
                l= Linkage.keep(10,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",instanceType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(10,null,e);
            }
        }

        try {
            return (a)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType instanceType() {
        return MethodType.methodType(a.class,
                new Class<?>[]{});
    }

    /**
     * Produces the Boolean that a(n) logs before it decides whether to check.
     */
    private static Boolean boxBoolAlt(boolean p0) {
        Linkage l= Linkage.cells.get(11);

        if(l==null) {
            try {
                l= Linkage.keep(11,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(11,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Produces the Boolean that a(Document) logs before its scan.
     */
    private static Boolean boxBoolAlt2(boolean p0) {
        Linkage l= Linkage.cells.get(12);

        if(l==null) {
            try {
                l= Linkage.keep(12,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(12,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Turns each element's text content into the string looked up in knownNames.
     */
    private static String textOf(Object p0) {
        Linkage l= Linkage.cells.get(13);

        if(l==null) {
            try {
                l= Linkage.keep(13,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(13,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * An Object parameter and a String result, shared by cells 13, 15, 21, 57, 59, 62, 63, 66, 68
     * and 72.
     */
    private static MethodType objectToStringType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{Object.class});
    }

    /**
     * Calls the target in cell 14 with the builder from k.a() and the input stream; its exceptions
     * reach load(), which catches them.
     */
    private static Document parseXml(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(14);

        if(l==null) {
            try {
                l= Linkage.keep(14,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", documentType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(14,null,e);
            }
        }

        try {
            return (Document)((CallSite)l.get()).getTarget()
                    .invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType documentType() {
        return MethodType.methodType(Document.class,
                new Class<?>[]{Object.class,Object.class});
    }

    /**
     * Turns the first matching element's text into the string that load() compares.
     */
    private static String textOfAlt(Object p0) {
        Linkage l= Linkage.cells.get(15);

        if(l==null) {
            try {
                l= Linkage.keep(15,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(15,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * First of the two comparisons that set valid in load().
     */
    private static boolean textMatches(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(16);

        if(l==null) {
            try {
                l= Linkage.keep(16,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", pairBoolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(16,null,e);
            }
        }

        try {
            return (boolean)((CallSite)l.get()).getTarget()
                    .invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Two Object parameters and a primitive boolean result, used by cells 16, 17, 22 and 65.
     */
    private static MethodType pairBoolType() {
        return MethodType.methodType(boolean.class,
                new Class<?>[]{Object.class,Object.class});
    }

    /**
     * Second comparison in load(), reached only when the first gave false.
     */
    private static boolean textMatchesAlt(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(17);

        if(l==null) {
            try {
                l= Linkage.keep(17,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", pairBoolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(17,null,e);
            }
        }

        try {
            return (boolean)((CallSite)l.get()).getTarget()
                    .invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Produces the Boolean that load() logs after assigning valid.
     */
    private static Boolean boxBoolAlt3(boolean p0) {
        Linkage l= Linkage.cells.get(18);

        if(l==null) {
            try {
                l= Linkage.keep(18,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(18,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * b(String) casts the result to byte[] before parsing it.
     */
    private static Object castValue(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(19);

        if(l==null) {
            try {
                l= Linkage.keep(19,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",pairObjectType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(19,null,e);
            }
        }

        try {
            return (Object)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 19 and 20; the Object result is cast by the callers.
     */
    private static MethodType pairObjectType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{Object.class,Object.class});
    }

    /**
     * d() casts the result to byte[]; those bytes are both signed and stored.
     */
    private static Object castValueAlt(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(20);

        if(l==null) {
            try {
                l= Linkage.keep(20,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",pairObjectType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(20,null,e);
            }
        }

        try {
            return (Object)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Turns k.E into the serial that d() logs and stores with entry.b.
     */
    private static String textOfAlt2(Object p0) {
        Linkage l= Linkage.cells.get(21);

        if(l==null) {
            try {
                l= Linkage.keep(21,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(21,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Runs the check in d() before signing; its exceptions pass through Linkage.pass and stop d().
     */
    private static boolean runCheck(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(22);

        if(l==null) {
            try {
                l= Linkage.keep(22,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", pairBoolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(22,null,e);
            }
        }

        try {
            return (boolean)((CallSite)l.get()).getTarget()
                    .invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Turns the store from cell 24 into the i_2 handed to the check in cell 22.
     */
    private static i_2 toContext(Object p0) {
        Linkage l= Linkage.cells.get(23);

        if(l==null) {
            try {
                l= Linkage.keep(23,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",contextType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(23,null,e);
            }
        }

        try {
            return (i_2)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType contextType() {
        return MethodType.methodType(i_2.class,
                new Class<?>[]{Object.class});
    }

    private static j currentStoreAlt2() {
        Linkage l= Linkage.cells.get(24);

        if(l==null) {
            try {
                l= Linkage.keep(24,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(24,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Void target that stores the new entry at the end of d(); it has no result to report success.
     */
    private static void saveRecord(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(25);

        if(l==null) {
            try {
                l= Linkage.keep(25,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", voidPairType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(25,null,e);
            }
        }

        try {
            ((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Void.TYPE is the primitive void result, so the call site returns nothing.
     */
    private static MethodType voidPairType() {
        return MethodType.methodType(Void.TYPE,new Class<?>[]{
                Object.class,Object.class});
    }

    private static g toGroupAlt(Object p0) {
        Linkage l= Linkage.cells.get(26);

        if(l==null) {
            try {
                l= Linkage.keep(26,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",groupType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(26,null,e);
            }
        }

        try {
            return (g)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static j currentStoreAlt3() {
        Linkage l= Linkage.cells.get(27);

        if(l==null) {
            try {
                l= Linkage.keep(27,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(27,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Used only by e(), with the filter values 1008 and 1000.
     */
    private static List findEntriesAlt(Object p0,Integer[] p1) {
        Linkage l= Linkage.cells.get(28);

        if(l==null) {
            try {
                l= Linkage.keep(28,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",entriesType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(28,null,e);
            }
        }

        try {
            return (List)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static g toGroupAlt2(Object p0) {
        Linkage l= Linkage.cells.get(29);

        if(l==null) {
            try {
                l= Linkage.keep(29,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",groupType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(29,null,e);
            }
        }

        try {
            return (g)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static j currentStoreAlt4() {
        Linkage l= Linkage.cells.get(30);

        if(l==null) {
            try {
                l= Linkage.keep(30,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(30,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * The first value of e()'s filter, from 1008.
     */
    private static Integer boxIntAlt2(int p0) {
        Linkage l= Linkage.cells.get(31);

        if(l==null) {
            try {
                l= Linkage.keep(31,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(31,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * The second value of e()'s filter, from 1000.
     */
    private static Integer boxIntAlt3(int p0) {
        Linkage l= Linkage.cells.get(32);

        if(l==null) {
            try {
                l= Linkage.keep(32,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(32,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Boxes the result count only for e()'s debug log.
     */
    private static Integer boxIntAlt4(int p0) {
        Linkage l= Linkage.cells.get(33);

        if(l==null) {
            try {
                l= Linkage.keep(33,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(33,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Used only by f(), again with null as the middle argument.
     */
    private static List findItemsAlt(Object p0,Object p1,Integer[] p2) {
        Linkage l= Linkage.cells.get(34);

        if(l==null) {
            try {
                l= Linkage.keep(34,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", itemsType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(34,null,e);
            }
        }

        try {
            return (List)((CallSite)l.get()).getTarget().invokeExact(p0,p1,p2);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static p toProviderAlt(Object p0) {
        Linkage l= Linkage.cells.get(35);

        if(l==null) {
            try {
                l= Linkage.keep(35,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", providerType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(35,null,e);
            }
        }

        try {
            return (p)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static j currentStoreAlt5() {
        Linkage l= Linkage.cells.get(36);

        if(l==null) {
            try {
                l= Linkage.keep(36,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(36,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Integer boxIntAlt5(int p0) {
        Linkage l= Linkage.cells.get(37);

        if(l==null) {
            try {
                l= Linkage.keep(37,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(37,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Converts the item's timestamp from r.b() into milliseconds for f(), which then divides by
     * 1000.
     */
    private static long toMillis(Object p0) {
        Linkage l= Linkage.cells.get(38);

        if(l==null) {
            try {
                l= Linkage.keep(38,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", toMillisType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(38,null,e);
            }
        }

        try {
            return (long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Long.TYPE is the primitive long result, so no unboxing happens at the call.
     */
    private static MethodType toMillisType() {
        return MethodType.methodType(Long.TYPE,new Class<?>[]{
                Object.class});
    }

    /**
     * Gives the current time in milliseconds for f(); g() uses its own cell 48 for the same
     * purpose.
     */
    private static long currentMillis() {
        Linkage l= Linkage.cells.get(39);

        if(l==null) {
            try {
                l= Linkage.keep(39,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", currentMillisType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(39,null,e);
            }
        }

        try {
            return (long)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType currentMillisType() {
        return MethodType.methodType(Long.TYPE,new Class<?>[]{});
    }

    /**
     * Boolean for f()'s debug log, which also logs the elapsed time and maxAge through cells 41
     * and 42.
     */
    private static Boolean boxBoolAlt4(boolean p0) {
        Linkage l= Linkage.cells.get(40);

        if(l==null) {
            try {
                l= Linkage.keep(40,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(40,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Long boxLong(long p0) {
        Linkage l= Linkage.cells.get(41);

        if(l==null) {
            try {
                l= Linkage.keep(41,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",longType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(41,null,e);
            }
        }

        try {
            return (Long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * A long parameter and a Long result, shared by cells 41, 42, 50 and 51.
     */
    private static MethodType longType() {
        return MethodType.methodType(Long.class,new Class<?>[]{long.class});
    }

    private static Long boxLongAlt(long p0) {
        Linkage l= Linkage.cells.get(42);

        if(l==null) {
            try {
                l= Linkage.keep(42,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",longType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(42,null,e);
            }
        }

        try {
            return (Long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Used by g() to find the entries whose age is checked against maxAge.
     */
    private static List findEntriesAlt2(Object p0,Integer[] p1) {
        Linkage l= Linkage.cells.get(43);

        if(l==null) {
            try {
                l= Linkage.keep(43,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",entriesType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(43,null,e);
            }
        }

        try {
            return (List)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static g toGroupAlt3(Object p0) {
        Linkage l= Linkage.cells.get(44);

        if(l==null) {
            try {
                l= Linkage.keep(44,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",groupType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(44,null,e);
            }
        }

        try {
            return (g)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static j currentStoreAlt6() {
        Linkage l= Linkage.cells.get(45);

        if(l==null) {
            try {
                l= Linkage.keep(45,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(45,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Integer boxIntAlt6(int p0) {
        Linkage l= Linkage.cells.get(46);

        if(l==null) {
            try {
                l= Linkage.keep(46,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(46,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Converts the entry's timestamp from entry.e() into milliseconds for g().
     */
    private static long toMillisAlt(Object p0) {
        Linkage l= Linkage.cells.get(47);

        if(l==null) {
            try {
                l= Linkage.keep(47,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", toMillisType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(47,null,e);
            }
        }

        try {
            return (long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static long currentMillisAlt() {
        Linkage l= Linkage.cells.get(48);

        if(l==null) {
            try {
                l= Linkage.keep(48,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", currentMillisType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(48,null,e);
            }
        }

        try {
            return (long)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Boolean boxBoolAlt5(boolean p0) {
        Linkage l= Linkage.cells.get(49);

        if(l==null) {
            try {
                l= Linkage.keep(49,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",boolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(49,null,e);
            }
        }

        try {
            return (Boolean)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Long boxLongAlt2(long p0) {
        Linkage l= Linkage.cells.get(50);

        if(l==null) {
            try {
                l= Linkage.keep(50,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",longType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(50,null,e);
            }
        }

        try {
            return (Long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Long boxLongAlt3(long p0) {
        Linkage l= Linkage.cells.get(51);

        if(l==null) {
            try {
                l= Linkage.keep(51,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",longType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(51,null,e);
            }
        }

        try {
            return (Long)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Returns an int from the target; g() discards it and returns false after the call.
     */
    private static int removeEntries(Object p0,Integer[] p1) {
        Linkage l= Linkage.cells.get(52);

        if(l==null) {
            try {
                l= Linkage.keep(52,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",removeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(52,null,e);
            }
        }

        try {
            return (int)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Integer.TYPE is the primitive int result, so invokeExact must be cast to int and not
     * Integer.
     */
    private static MethodType removeType() {
        return MethodType.methodType(Integer.TYPE,new Class<?>[]{
                Object.class,Integer[].class});
    }

    private static Integer boxIntAlt7(int p0) {
        Linkage l= Linkage.cells.get(53);

        if(l==null) {
            try {
                l= Linkage.keep(53,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",intType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(53,null,e);
            }
        }

        try {
            return (Integer)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Looks up a record by provider, token and a second string; a null result makes g() return
     * true.
     */
    private static m findRecord(Object p0,Object p1,Object p2) {
        Linkage l= Linkage.cells.get(54);

        if(l==null) {
            try {
                l= Linkage.keep(54,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",recordType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(54,null,e);
            }
        }

        try {
            return (m)((CallSite)l.get()).getTarget().invokeExact(p0,p1,p2);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Three Object parameters and an m result.
     */
    private static MethodType recordType() {
        return MethodType.methodType(m.class,new Class<?>[]{
                Object.class,Object.class,Object.class});
    }

    private static p toProviderAlt2(Object p0) {
        Linkage l= Linkage.cells.get(55);

        if(l==null) {
            try {
                l= Linkage.keep(55,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", providerType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(55,null,e);
            }
        }

        try {
            return (p)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static j currentStoreAlt7() {
        Linkage l= Linkage.cells.get(56);

        if(l==null) {
            try {
                l= Linkage.keep(56,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",storeType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(56,null,e);
            }
        }

        try {
            return (j)((CallSite)l.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String textOfAlt3(Object p0) {
        Linkage l= Linkage.cells.get(57);

        if(l==null) {
            try {
                l= Linkage.keep(57,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(57,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves a resource for a class and a name; c() returns null when this gives null.
     */
    private static URL resourceUrl(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(58);

        if(l==null) {
            try {
                l= Linkage.keep(58,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",resourceType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(58,null,e);
            }
        }

        try {
            return (URL)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType resourceType() {
        return MethodType.methodType(URL.class,new Class<?>[]{
                Object.class,Object.class});
    }

    private static String textOfAlt4(Object p0) {
        Linkage l= Linkage.cells.get(59);

        if(l==null) {
            try {
                l= Linkage.keep(59,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(59,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Outer append in c(), adding the resource URL text after the prefix from cell 61.
     */
    private static StringBuilder appendText(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(60);

        if(l==null) {
            try {
                l= Linkage.keep(60,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", appendType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(60,null,e);
            }
        }

        try {
            return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by the five append helpers in cells 60, 61, 69, 70 and 71, each taking two Objects
     * and returning a StringBuilder.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class,new Class<?>[]{
                Object.class,Object.class});
    }

    private static StringBuilder appendTextAlt(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(61);

        if(l==null) {
            try {
                l= Linkage.keep(61,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", appendType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(61,null,e);
            }
        }

        try {
            return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String textOfAlt5(Object p0) {
        Linkage l= Linkage.cells.get(62);

        if(l==null) {
            try {
                l= Linkage.keep(62,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(62,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * A null result here sends checkResource() down the branch that stores a first value.
     */
    private static String textOfAlt6(Object p0) {
        Linkage l= Linkage.cells.get(63);

        if(l==null) {
            try {
                l= Linkage.keep(63,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(63,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Writes a value for a key in checkResource(); the returned String is not used there.
     */
    private static String setProperty(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(64);

        if(l==null) {
            try {
                l= Linkage.keep(64,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",propertyType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(64,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType propertyType() {
        return MethodType.methodType(String.class,new Class<?>[]{
                Object.class,Object.class});
    }

    /**
     * Decides in checkResource() whether the existing value is already as wanted.
     */
    private static boolean textMatchesAlt2(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(65);

        if(l==null) {
            try {
                l= Linkage.keep(65,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", pairBoolType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(65,null,e);
            }
        }

        try {
            return (boolean)((CallSite)l.get()).getTarget()
                    .invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String textOfAlt7(Object p0) {
        Linkage l= Linkage.cells.get(66);

        if(l==null) {
            try {
                l= Linkage.keep(66,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(66,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Writes the combined value that checkResource() builds from the existing value and two added
     * strings.
     */
    private static String setPropertyAlt(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(67);

        if(l==null) {
            try {
                l= Linkage.keep(67,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",propertyType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(67,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String textOfAlt8(Object p0) {
        Linkage l= Linkage.cells.get(68);

        if(l==null) {
            try {
                l= Linkage.keep(68,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(68,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Outer append in checkResource(), adding the last string before textOfAlt8 turns the builder
     * into a String.
     */
    private static StringBuilder appendTextAlt2(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(69);

        if(l==null) {
            try {
                l= Linkage.keep(69,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", appendType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(69,null,e);
            }
        }

        try {
            return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder appendTextAlt3(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(70);

        if(l==null) {
            try {
                l= Linkage.keep(70,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", appendType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(70,null,e);
            }
        }

        try {
            return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Innermost append, putting the existing value from cell 72 into a fresh StringBuilder.
     */
    private static StringBuilder appendTextAlt4(Object p0,Object p1) {
        Linkage l= Linkage.cells.get(71);

        if(l==null) {
            try {
                l= Linkage.keep(71,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"", appendType(),""),
                        null);
            } catch(LinkageError e) {
                l= Linkage.keep(71,null,e);
            }
        }

        try {
            return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0,p1);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String textOfAlt9(Object p0) {
        Linkage l= Linkage.cells.get(72);

        if(l==null) {
            try {
                l= Linkage.keep(72,Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),"",objectToStringType(),
                        ""),null);
            } catch(LinkageError e) {
                l= Linkage.keep(72,null,e);
            }
        }

        try {
            return (String)((CallSite)l.get()).getTarget().invokeExact(p0);
        } catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * One slot result: either the linked value or the LinkageError from linking it, never both in
     * practice, since each keep() call passes one of them as null.
     */
    private static final class Linkage {

        /**
         * Holds 73 slots, indexed 0 to 72; a new helper needs an unused index, and index 73 or
         * above would throw IndexOutOfBoundsException until the array is enlarged.
         */
        static final AtomicReferenceArray<Linkage> cells= new AtomicReferenceArray<Linkage>(73);

        final Object value;

        final LinkageError error;

        Linkage(Object v,LinkageError e) {
            value=v;
            error=e;
        }

        /**
         * When two threads link the same slot at once, compareAndSet keeps only the first result
         * and both get back that stored Linkage, so every caller shares one call site.
         */
        static Linkage keep(int cell,Object v,LinkageError e) {
            cells.compareAndSet(cell,null,new Linkage(v,e));

            // The slot is read again, not the local object, because a losing thread must use the
            // winner's value.
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a slot that failed once never retries.
         */
        Object get() {
            if(error != null) throw error;

            return value;
        }

        /**
         * Invokes the bootstrap method with the given arguments and checks that it returned a
         * CallSite whose type equals args[2], the MethodType the caller will use.
         */
        static Object site(MethodHandle bsm,Object... args) {
            try {
                Object o= bsm.invokeWithArguments(args);

                // Any other kind of result is rejected here, and the catch below turns that
                // rejection into a BootstrapMethodError.
                if(!(o instanceof CallSite)) throw new ClassCastException();

                // This equality check is what makes the later invokeExact on the target safe from
                // type mismatches.
                if(!((CallSite)o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return o;
            } catch(Error e) {
                throw e;
            } catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap method whose first parameter is a Lookup and returns its result
         * converted to the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bsm,Object... args) {
            try {
                // Fewer than two parameters, or a first parameter that is not a Lookup, is
                // rejected before anything is called.
                if(bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) !=
                        MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // invoke adapts the bootstrap result to the target class, so a result of the wrong
                // type fails with an exception wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>)args[2]).invoke(
                        bsm.invokeWithArguments(args));
            } catch(Error e) {
                throw e;
            } catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned as it is, otherwise a subclass is chosen by exception type.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();

            // IncompatibleClassChangeError is the fallback for any type not listed below, such as
            // ClassNotFoundException.
            LinkageError le= new IncompatibleClassChangeError(e.getMessage());

            // The three checks are exclusive in practice, so at most one replaces the fallback.
            if(e instanceof IllegalAccessException) {
                le= new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException) {
                le= new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException) {
                le= new NoSuchFieldError(e.getMessage());
            }

            // The cause is set once on an error freshly built with only a message, so initCause
            // cannot find a cause already set.
            le.initCause(e.getCause() == null ? e : e.getCause());

            return le;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by every helper so target exceptions
         * reach callers unchanged.
         */
        @SuppressWarnings("unchecked")
        static<T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
