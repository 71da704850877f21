/*
 * Supplies schema resources on request from an XML validator. resolveResource builds a name from a
 * value derived from the owner and from the requested systemId, opens it as a stream relative to
 * class a, and wraps the stream in a DOMInputImpl. Each helper that builds a string or opens a
 * stream runs through a call site that is linked on first use and then reused. That linking goes
 * through tY and the seven-cell Linkage cache. A failed link is stored in its cell, so later calls
 * rethrow the same error instead of retrying.
 */
package es.zensavia.transport;

import com.sun.org.apache.xerces.internal.dom.DOMInputImpl;

import es.zensavia.transport.h.a;

import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

import rbo.pps.cf;

final class ResourceResolver implements LSResourceResolver
{
    /**
     * Set once by the constructor and read on each resolve to derive the prefix of the resource
     * name.
     */
    private n owner;
    private ResourceResolver( n owner )
    {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ResourceResolver( n owner, byte unused )
    {
        this( owner );
    }

    @Override
    public LSInput resolveResource( String type,
                                    String namespaceURI,
                                    String publicId,
                                    String systemId,
                                    String baseURI )
    {
        // The StringBuilder is filled first with the owner-derived string and then with systemId
        // before being turned into the resource name.
        InputStream stream = resolveResource( a.class , toStr( appendFirst
        ( appendSecond( new StringBuilder(), ownerName( owner ) ),systemId ) ) );
        // systemId is passed as both the system id and the base system id, so the caller's baseURI
        // argument plays no part in the result.
        return new DOMInputImpl( publicId , systemId , systemId , stream ,
        encodingName( StandardCharsets.UTF_8 ) );
    }
    /**
     * Any Throwable from opening or wrapping the stream escapes unchanged and undeclared through
     * rethrow.
     */
    static InputStream resolveResource(Class clazz,String resource)
    {try{return new cf (openResource
            (clazz,resource));}
    catch(Throwable exception)
    {throw rethrow(exception);}}

    // Call-site bootstrap: decodes the packed site data and links it to a static or virtual method.
    private static Object tY(Object lookup,Object keyData,Object callType,Object siteData)
    {try{int[]keyWords=new int[4];
    // keyData may be a char[] or a String, and needs at least 8 chars; fewer cause an index
    // exception, which ends as a BootstrapMethodError.
    char[]chars;
    try{chars=(char[])keyData;}catch(Exception notChars){chars=((String)keyData).toCharArray();}
    // Each key word packs two chars, the odd-indexed one in the high 16 bits.
    keyWords[0]=(chars[1]<<16)|chars[0];
    keyWords[1]=(chars[3]<<16)|chars[2];
    keyWords[2]=(chars[5]<<16)|chars[4];
    keyWords[3]=(chars[7]<<16)|chars[6];
    // siteData is changed in place when it is a char[]; a String is first copied by toCharArray.
    try{chars=(char[])siteData;}catch(Exception notChars){chars=((String)siteData).toCharArray();}
    int length=chars.length;
    int mixA=0;
    int mixB=0;
    int mixC=0;
    int mixD=0;
    // The four mixers are refreshed with 48 rounds before every eighth char, so chars 0 to 7 share
    // one state, chars 8 to 15 the next, and so on.
    for(int index=0;index<length;index++)
    {if(index%8==0)
    {for(int round=0;round<=47;round++)
    {mixB+=mixA+(mixA<<6^mixA>>8)+(keyWords[round%4]+round);
    mixA+=mixB+(mixB<<6^mixB>>8)+(keyWords[round%4]+round);
    mixD+=mixC+(mixC<<6^mixC>>8)+(keyWords[round%4]+round);
    mixC+=mixD+(mixD<<6^mixD>>8)+(keyWords[round%4]+round);}}
    // Chars at even offsets take the high half of mixA or mixC, and odd offsets take the low bits
    // of mixB or mixD.
    switch(index%8){case 0:chars[index]=(char)(chars[index]^(mixA>>16));break;
    case 1:chars[index]=(char)(chars[index]^mixB);break;
    case 2:chars[index]=(char)(chars[index]^(mixC>>16));break;
    case 3:chars[index]=(char)(chars[index]^mixD);break;
    case 4:chars[index]=(char)(chars[index]^(mixA>>16));break;
    case 5:chars[index]=(char)(chars[index]^mixB);break;
    case 6:chars[index]=(char)(chars[index]^(mixC>>16));break;
    case 7:chars[index]=(char)(chars[index]^mixD);break;}}
    // The decoded layout is a kind char, then a class-name length, the class name, a member-name
    // length, the member name, and the rest as a descriptor. With chars[1]=3, for example, the
    // class name is chars 2 to 4, its length char is at 5, and the member name starts at 6.
    String className=new String(chars,2,chars[1]);
    Class owningClass=Class.forName(className);
    MethodHandle handle=null;
    // A kind of 184 selects findStatic; any other value selects findVirtual.
    switch(chars[0]){case 184:handle=((MethodHandles.Lookup)lookup).findStatic(owningClass,new String
    (chars,3+chars[1],chars[2+chars[1]]),MethodType.fromMethodDescriptorString(new
    String(chars,3+chars[1]+chars[2+chars[1]],chars.length-(3+chars[1]+chars[2+chars[1]])),ResourceResolver
    .class.getClassLoader()));break;
    default:handle=((MethodHandles.Lookup)lookup).findVirtual(owningClass,new String(chars,3+chars[1],
    chars[2+chars[1]]),MethodType.fromMethodDescriptorString(new String(chars,3+chars[1]+chars[2+chars[1]],chars
    .length-(3+chars[1]+chars[2+chars[1]])),ResourceResolver.class.getClassLoader()));
    break;}
    // asType adapts the found handle to the call site's type; a mismatch throws, and like any
    // other exception here it surfaces as BootstrapMethodError.
    handle=handle.asType((MethodType)callType);return new
    ConstantCallSite(handle);}catch(Exception failure){throw new BootstrapMethodError();}}

    /**
     * Erasure of T lets a checked Throwable be thrown without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static<T extends Throwable>RuntimeException rethrow(Throwable thrown)throws T{throw(T)thrown;}
    /**
     * These types must exactly match the parameter and return types used with invokeExact in the
     * helpers, or each call throws WrongMethodTypeException.
     */
    private static MethodType fourObjectsType(){return MethodType.methodType(Object.class,new Class[]{Object.class,Object.class,Object.class,Object.class});}
    private static MethodType objectToStringType(){return MethodType.methodType(String.class,new Class[]{Object.class});}
    private static MethodType objectPairToBuilderType(){return MethodType.methodType(StringBuilder.class,new Class[]{Object.class,Object.class});}
    private static MethodType objectPairToStreamType(){return MethodType.methodType(InputStream.class,new Class[]{Object.class,Object.class});}

    // Lazily linked call sites and handles, cached per cell together with any linkage failure.
    private static final class Linkage{static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray(7);
    final Object value;
    final LinkageError error;
    Linkage(Object value,LinkageError error){this.value=value;this.error=error;}
    /**
     * compareAndSet keeps the first result stored, and reading the cell back makes racing threads
     * share that single value or error.
     */
    static Linkage keep(int cell,Object value,LinkageError error){Linkage made=new Linkage(value,error);cells.compareAndSet(cell,null,made);return cells.get(cell);}
    /**
     * A stored error is thrown again on every call, so a failed link never retries.
     */
    Object get(){if(error!=null)throw error;return value;}
    /**
     * The result must be a CallSite whose target type equals the requested type in arguments[2];
     * other Errors pass through and other failures are wrapped.
     */
    static Object site(MethodHandle bootstrap,Object...arguments){try{Object made=bootstrap.invokeWithArguments((Object[])arguments);if(!(made instanceof CallSite))throw new ClassCastException();if(!((CallSite)made).getTarget().type().equals(arguments[2]))throw new WrongMethodTypeException();return made;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
    static Object constant(MethodHandle bootstrap,Object...arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();Object val=bootstrap.invokeWithArguments((Object[])arguments);return MethodHandles.identity((Class)arguments[2]).invoke(val);}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
    /**
     * A cause that is already a LinkageError is returned as is. Otherwise the later checks
     * override the default IncompatibleClassChangeError with a more specific error.
     */
    static LinkageError failure(ReflectiveOperationException e){if(e.getCause() instanceof LinkageError)return(LinkageError)e.getCause();LinkageError le=new IncompatibleClassChangeError(e.getMessage());
    if(e instanceof IllegalAccessException)le=new IllegalAccessError(e.getMessage());
    if(e instanceof NoSuchMethodException)le=new NoSuchMethodError(e.getMessage());
    if(e instanceof NoSuchFieldException)le=new NoSuchFieldError(e.getMessage());
    le.initCause(e.getCause()==null?e:e.getCause());return le;}
    static<T extends Throwable>RuntimeException pass(Throwable e)throws T{throw(T)e;}}

    /**
     * Cell 1 holds the bootstrap handle shared by every other cell; the other helpers use cells 0
     * and 2 to 6.
     */
    private static MethodHandle linkHandle(){Linkage linked=Linkage.cells.get(1);if(linked==null)try{linked=Linkage.keep(1,MethodHandles.lookup().findStatic(ResourceResolver.class,"",fourObjectsType()),null);}catch(ReflectiveOperationException thrown){linked=Linkage.keep(1,null,Linkage.failure(thrown));}catch(LinkageError error){linked=Linkage.keep(1,null,error);}return(MethodHandle)linked.get();}
    /**
     * The site is built only when the cell is empty. A LinkageError is cached, and any Throwable
     * from the target escapes undeclared.
     */
    private static String encodingName(Object first){Linkage linked=Linkage.cells.get(5);if(linked==null)try{linked=Linkage.keep(5,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectToStringType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(5,null,error);}try{return(String)((CallSite)linked.get()).getTarget().invokeExact(first);}catch(Throwable
    t){throw Linkage.pass(t);}}
    private static String ownerName(Object first){Linkage linked=Linkage.cells.get(4);if(linked==null)try{linked=Linkage.keep(4,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectToStringType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(4,null,error);}try{return(String)((CallSite)linked.get()).getTarget().invokeExact(first);}catch(Throwable
    t){throw Linkage.pass(t);}}
    private static StringBuilder appendSecond(Object first,Object second){Linkage linked=Linkage.cells.get(3);if(linked==null)try{linked=Linkage.keep(3,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectPairToBuilderType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(3,null,error);}try{return(StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first,second);}catch(Throwable
    t){throw Linkage.pass(t);}}
    private static StringBuilder appendFirst(Object first,Object second){Linkage linked=Linkage.cells.get(2);if(linked==null)try{linked=Linkage.keep(2,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectPairToBuilderType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(2,null,error);}try{return(StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first,second);}catch(Throwable
    t){throw Linkage.pass(t);}}
    /**
     * The first argument receives a Class and the second the resource name; the result is whatever
     * stream the linked target returns.
     */
    private static InputStream openResource(Object first,Object second){Linkage linked=Linkage.cells.get(6);if(linked==null)try{linked=Linkage.keep(6,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectPairToStreamType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(6,null,error);}try{return(InputStream)((CallSite)linked.get()).getTarget().invokeExact(first,second);}catch(Throwable
    t){throw Linkage.pass(t);}}
    /**
     * Cell 0 turns the assembled StringBuilder into the final resource name used by
     * resolveResource.
     */
    private static String toStr(Object first){Linkage linked=Linkage.cells.get(0);if(linked==null)try{linked=Linkage.keep(0,Linkage.site
    (linkHandle(),MethodHandles.lookup(),"",objectToStringType(),""),null);}catch(LinkageError
    error){linked=Linkage.keep(0,null,error);}try{return(String)((CallSite)linked.get()).getTarget().invokeExact(first);}catch(Throwable
    t){throw Linkage.pass(t);}}
}
