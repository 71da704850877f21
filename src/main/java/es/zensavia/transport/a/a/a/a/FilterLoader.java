/*
 * Parses an XML document, given as a byte array or as a file, into a CuckooFilter, wraps it in an
 * entry with a type name and the caller's name, and hands that entry to a sink built once in the
 * constructor. Apart from logging and parsing, each step runs through a private static helper that
 * links a CallSite on first use and caches it, or the LinkageError it raised, in its own slot of a
 * shared atomic array. The helper then calls the site's target with invokeExact. Bm is the
 * bootstrap that turns a key and a scrambled char string into the target class, method name and
 * descriptor. Any failure in either public method is logged and rethrown as IllegalStateException.
 */
package es.zensavia.transport.a.a.a.a;

import com.duprasville.guava.probably.CuckooFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/** Construye un filtro cuckoo a partir de un documento XML y lo entrega a {@code store}. */
public class FilterLoader implements m {

    private static final Logger LOG = LoggerFactory.getLogger(FilterLoader.class);
    /**
     * Set once in the constructor and shared by both public methods; each loaded filter is sent to
     * this object.
     */
    private final es.zensavia.transport.m store;

    /**
     * The factory is obtained first because createSink needs it as its only argument.
     */
    public FilterLoader() {
        store = createSink(newFactory());
    }

    /**
     * Parses the bytes, builds the filter with key k.f, and sends an entry typed by keyName(k.f)
     * and labelled with nombre. Any Throwable, Errors included, is logged with its stack trace and
     * replaced by an IllegalStateException. That exception's message is built from a StringBuilder
     * plus describeError(error), and the original throwable is not set as its cause.
     */
    @Override
    public final void a(byte[] xml, String nombre) {
        try {
            LOG.debug(d$d.d(""), nombre);
            Document document = es.zensavia.transport.util.k.a(new ByteArrayInputStream(xml));
            CuckooFilter filtro = newFilter(document, es.zensavia.transport.k.f);
            
            // The entry is built before send runs, so a failure while serialising the filter means
            // nothing reaches the store.
            send(store, newEntry(filtro, keyName(es.zensavia.transport.k.f), nombre));
            
        } catch (Throwable error) {
        	LOG.error(d$d.d(""), nombre, error);
        	throw new IllegalStateException(finishMessage(appendMessage(new StringBuilder(d$d.d("")), describeError(error))));
        }
    }

    @Override
    public final void a(File archivo, String nombre) {
        // Opening the stream sits in the resource clause, so failures in toPath, openStream and
        // close are also caught below, and the stream is closed on every path out.
        try(InputStream inputStream = openStream(toPath(archivo))) {

            LOG.debug(c$d$1.Z(""), nombre);
            Document document = es.zensavia.transport.util.k.a(inputStream);
            // Uses its own cache slots (11, 12, 13, 18 to 20) rather than those of the byte-array
            // path, so each path's call sites are linked separately even where the method types
            // match.
            CuckooFilter filtro = newFileFilter(document, es.zensavia.transport.k.f);
        
            sendFile(store, newEntry(filtro, fileKeyName(es.zensavia.transport.k.f), nombre));
            
        } catch (Throwable error) {
            LOG.error(c$d$1.Z(""), nombre, error);
            // As in the byte-array path, the message holds only the text from describeFileError,
            // and the original error is logged but not chained.
            throw new IllegalStateException(finishFileMessage(appendFileMessage(new StringBuilder(c$d$1.Z("")), describeFileError(error))));
        }
    }

    /**
     * The metadata holds tipo and nombre; the filter is turned into bytes by filterBytes, whose
     * Object result is cast to byte[] here.
     */
    private static es.zensavia.transport.h.f newEntry(final CuckooFilter filter, final String tipo, String nombre) throws IOException {
        es.zensavia.transport.h.g metadato = new es.zensavia.transport.h.g(tipo, nombre);
        // The returned object is discarded, but the call still links and runs slot 21's target, so
        // an error there aborts the entry before it is built.
        newHelper();
        return new es.zensavia.transport.h.f((byte[]) filterBytes(filter), 32, metadato);
    
    }

    // Bootstrap de los CallSites: descifra con la clave los datos del destino (clase, nombre y descriptor) y lo enlaza.
    private static Object Bm(Object lookup, Object clave, Object type, Object cifrado) {
      // Four 32-bit accumulators, all starting at zero, act as the keystream state and are carried
      // across the whole string.
      try {
        int ia = 0, ib = 0, ic = 0, id = 0;

        // The key needs at least 8 chars. Pairs are packed low char first, so claveInts[0] =
        // chars[1] << 16 | chars[0]. A shorter key throws an index exception, which becomes a
        // BootstrapMethodError below.
        int[] claveInts = new int[4];
        char[] claveChars = clave instanceof char[] ? (char[]) clave : ((String) clave).toCharArray();
        claveInts[0] = claveChars[1] << 16 | claveChars[0];
        claveInts[1] = claveChars[3] << 16 | claveChars[2];
        claveInts[2] = claveChars[5] << 16 | claveChars[4];
        claveInts[3] = claveChars[7] << 16 | claveChars[6];

        char[] chars = cifrado instanceof char[] ? (char[]) cifrado : ((String) cifrado).toCharArray();
        for (int i = 0; i < chars.length; i++) {
          // Every block of 8 chars first runs 48 mixing rounds; round r adds claveInts[r % 4] + r,
          // so each key int is used 12 times per block.
          if ((i % 8) == 0) {
            for (int ronda = 0; ronda <= 47; ronda++) {
              ib += ia + ((ia << 6) ^ (ia >> 8)) + (claveInts[ronda % 4] + ronda);
              ia += ib + ((ib << 6) ^ (ib >> 8)) + (claveInts[ronda % 4] + ronda);
              id += ic + ((ic << 6) ^ (ic >> 8)) + (claveInts[ronda % 4] + ronda);
              ic += id + ((id << 6) ^ (id >> 8)) + (claveInts[ronda % 4] + ronda);
            }
          }
          // Positions 0 and 4 use the high 16 bits of ia, 2 and 6 those of ic, and 1, 3, 5, 7 the
          // low bits of ib and id. The char cast keeps only 16 bits, and the default branch cannot
          // be reached.
          switch (i % 8) {
          case 0:
             chars[i] = (char) ((ia >> 16) ^ chars[i]);
            break;
          case 1:
             chars[i] = (char) (ib ^ chars[i]);
            break;
          case 2:
             chars[i] = (char) ((ic >> 16) ^ chars[i]);
            break;
          case 3:
             chars[i] = (char) (id ^ chars[i]);
            break;
          case 4:
             chars[i] = (char) ((ia >> 16) ^ chars[i]);
            break;
          case 5:
             chars[i] = (char) (ib ^ chars[i]);
            break;
          case 6:
             chars[i] = (char) ((ic >> 16) ^ chars[i]);
            break;
          case 7:
             chars[i] = (char) (id ^ chars[i]);
            break;
          default:
            break;
          }
        }
        // The result is laid out as: kind char, class-name length, class name, method-name length,
        // method name, then the descriptor to the end. For example, with chars[1] = 5 the class
        // name is chars[2..6], its name length is chars[7], and the name starts at index 8.
        int len = chars[1];
        Class<?> classe = Class.forName(new String(chars, 2, len));
        MethodHandle handle;
        // El primer carácter indica el tipo de invocación (0xB8 = invokestatic).
        switch (chars[0]) {
        case '\u00b8':
          // With chars[1] = 5 and chars[7] = 3, the name is chars[8..10] and the descriptor starts
          // at 5 + 3 + 3 = 11 and runs to the end. It is resolved with this class's loader.
          handle = ((MethodHandles.Lookup) lookup).findStatic(classe, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] +  chars[chars[1] + 2] + 3,
 chars.length - ((chars[1] +  chars[chars[1] + 2]) + 3)), FilterLoader.class.getClassLoader()));
          break;
        default:
          // Any kind char other than 0xB8 binds a virtual method, so the receiver becomes the
          // handle's first parameter.
          handle = ((MethodHandles.Lookup) lookup).findVirtual(classe, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] +  chars[chars[1] + 2] + 3,
 chars.length - ((chars[1] +  chars[chars[1] + 2]) + 3)), FilterLoader.class.getClassLoader()));
          break;
        }
        // asType adapts the handle to the call site's requested type, which site() then checks for
        // an exact match; a handle that cannot be adapted throws here.
        handle = handle.asType((MethodType) type);
        return new ConstantCallSite(handle);
      } catch (Exception rx) {
        // Every checked or runtime failure in decoding or lookup ends here, with no cause
        // attached.
        throw new BootstrapMethodError();
      }
    }

    /**
     * Slot 0. The site links on the first call; later calls reuse the cached Linkage, which either
     * yields the CallSite or rethrows the stored LinkageError.
     */
    private static es.zensavia.transport.m createSink(Object factory) {
    	Linkage site = cells.get(0);
    	if (site ==  null) {
    		try {
    			// The bootstrap receives this class's lookup, a name, the sinkType and the data
    			// string, matching the four-Object shape of bootstrapType.
    			site = keep(0, site(bootstrapHandle(), MethodHandles.lookup(), "", sinkType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(0, null, failure);
    		}
    	}
    	try {
    		// invokeExact requires the Object argument and the cast to m to match sinkType
    		// exactly. pass rethrows whatever the target throws, unwrapped.
    		return (es.zensavia.transport.m) ((CallSite) site.get()).getTarget().invokeExact(factory);
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap method with the four-Object
     * signature. Reflective lookup failures are stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
    	Linkage site = cells.get(1);
    	if (site ==  null) {
    		try {
    			site = keep(1, MethodHandles.lookup().findStatic(FilterLoader.class, "", bootstrapType()), null);
    		} catch (ReflectiveOperationException failure) {
    			site = keep(1, null, failure(failure));
    		} catch (LinkageError failure) {
    			site = keep(1, null, failure);
    		}
    	}
    	return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
    	return (MethodType.methodType(Object.class, new Class<?>[] { Object.class, Object.class, Object.class, Object.class }));
    }

    private static MethodType sinkType() {
    	return (MethodType.methodType(es.zensavia.transport.m.class, new Class<?>[] { Object.class }));
    }

    /**
     * One slot per call site. A slot holds null until first use and then a Linkage that is never
     * replaced.
     */
    private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

    /**
     * compareAndSet keeps the first Linkage stored. A thread that loses a race returns the
     * winner's entry, so all callers see one site or one error.
     */
    private static Linkage keep(int slot, Object created, LinkageError failure) {
    	cells.compareAndSet(slot, null, new Linkage(created, failure));
    	return (cells.get(slot));
    }

    /**
     * arguments[2] is the requested MethodType, and the linked target must have exactly that type.
     */
    private static Object site(MethodHandle bootstrap, Object... arguments) {
    	try {
    		Object result = bootstrap.invokeWithArguments(arguments);
    		if (!(result instanceof CallSite)) throw new ClassCastException();
    		// Both ClassCastException and WrongMethodTypeException are not Errors, so the catch
    		// below wraps them in BootstrapMethodError.
    		if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
    		return (result);
    	} catch (Error failure) {
    		throw failure;
    	} catch (Throwable failure) {
    		throw new BootstrapMethodError(failure);
    	}
    }

    /**
     * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
     * parameters. Its result passes through identity on the class in arguments[2], which checks it
     * against that type.
     */
    private static Object constant(MethodHandle bootstrap, Object... arguments) {
    	try {
    		if (bootstrap.type().parameterCount() < 2
    				|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
    		return (MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)));
    	} catch (Error failure) {
    		throw failure;
    	} catch (Throwable failure) {
    		throw new BootstrapMethodError(failure);
    	}
    }

    /**
     * Turns a reflective exception into the LinkageError the JVM would raise. An existing
     * LinkageError cause is returned as is. Otherwise the subclass follows the exception type, and
     * anything else, such as ClassNotFoundException, becomes IncompatibleClassChangeError.
     */
    private static LinkageError failure(ReflectiveOperationException failure) {
    	if (failure.getCause() instanceof LinkageError) return ((LinkageError) failure.getCause());
    	LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
    	if (failure instanceof IllegalAccessException) linkage = new IllegalAccessError(failure.getMessage());
    	if (failure instanceof NoSuchMethodException) linkage = new NoSuchMethodError(failure.getMessage());
    	if (failure instanceof NoSuchFieldException) linkage = new NoSuchFieldError(failure.getMessage());
    	// The new error's cause is the original cause, or the exception itself. For example, a
    	// NoSuchMethodException with no cause gives a NoSuchMethodError caused by that exception.
    	linkage.initCause(failure.getCause() != null ? failure.getCause() : failure);
    	return (linkage);
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping, because the unchecked cast
     * to T is erased. The RuntimeException return type lets callers write throw pass(x) so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
    	throw (T) failure;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link is
     * remembered and not retried.
     */
    private static final class Linkage {
    	final Object value;
    	final LinkageError error;

    	Linkage(Object value, LinkageError error) {
    		this.value = value;
    		this.error = error;
    	}

    	/**
    	 * Rethrows the same stored error instance on each call.
    	 */
    	Object get() {
    		if (error != null) throw error;
    		return (value);
    	}
    }

    /**
     * Slot 2, with no arguments. The target's result is cast to j to match factoryType.
     */
    private static es.zensavia.transport.j newFactory() {
    	Linkage site = cells.get(2);
    	if (site == null) {
    		try {
    			site = keep(2, site(bootstrapHandle(), MethodHandles.lookup(), "", factoryType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(2, null, failure);
    		}
    	}
    	try {
    		return ((es.zensavia.transport.j) ((CallSite) site.get()).getTarget().invokeExact());
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType factoryType() {
    	return (MethodType.methodType(es.zensavia.transport.j.class, new Class<?>[] {}));
    }

    /**
     * Slot 3, used only by the byte-array path. The parsed document and the key go in as Objects,
     * and a CuckooFilter comes back.
     */
    private static CuckooFilter newFilter(Object document, Object key) {
    	Linkage site = cells.get(3);
    	if (site == null) {
    		try {
    			site = keep(3, site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(3, null, failure);
    		}
    	}
    	try {
    		return ((CuckooFilter) ((CallSite) site.get()).getTarget().invokeExact(document, key));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType filterType() {
    	return (MethodType.methodType(CuckooFilter.class, new Class<?>[] { Object.class, Object.class }));
    }

    /**
     * Slot 4. The target returns an int, and the public method ignores it.
     */
    private static int send(Object sink, Object packet) {
    	Linkage site = cells.get(4);
    	if (site == null) {
    		try {
    			site = keep(4, site(bootstrapHandle(), MethodHandles.lookup(), "", writeType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(4, null, failure);
    		}
    	}
    	try {
    		return ((int) ((CallSite) site.get()).getTarget().invokeExact(sink, packet));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType writeType() {
    	return (MethodType.methodType(int.class, new Class<?>[] { Object.class, Object.class }));
    }

    /**
     * Slots 5, 6 and 8 share stringType but are linked separately, so each may bind a different
     * method taking one Object and returning a String.
     */
    private static String keyName(Object key) {
    	Linkage site = cells.get(5);
    	if (site == null) {
    		try {
    			site = keep(5, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(5, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(key));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType stringType() {
    	return (MethodType.methodType(String.class, new Class<?>[] { Object.class }));
    }

    /**
     * Converts the builder into the exception message for the byte-array path.
     */
    private static String finishMessage(Object builder) {
    	Linkage site = cells.get(6);
    	if (site == null) {
    		try {
    			site = keep(6, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(6, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(builder));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 7. It takes the builder and a value and returns a StringBuilder, which feeds
     * finishMessage.
     */
    private static StringBuilder appendMessage(Object builder, Object value) {
    	Linkage site = cells.get(7);
    	if (site == null) {
    		try {
    			site = keep(7, site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(7, null, failure);
    		}
    	}
    	try {
    		return ((StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType appendType() {
    	return (MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class }));
    }

    /**
     * Slot 8. It gives the text appended to the message for the caught throwable.
     */
    private static String describeError(Object error) {
    	Linkage site = cells.get(8);
    	if (site == null) {
    		try {
    			site = keep(8, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(8, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(error));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 9. An empty OpenOption array is always passed, because openStreamType declares that
     * second parameter.
     */
    private static InputStream openStream(Object file) {
    	Linkage site = cells.get(9);
    	if (site == null) {
    		try {
    			site = keep(9, site(bootstrapHandle(), MethodHandles.lookup(), "", openStreamType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(9, null, failure);
    		}
    	}
    	try {
    		return ((InputStream) ((CallSite) site.get()).getTarget().invokeExact(file, new OpenOption[] {}));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType openStreamType() {
    	return (MethodType.methodType(InputStream.class, new Class<?>[] { Object.class, OpenOption[].class }));
    }

    /**
     * Slot 10. It turns the File argument into the Path that openStream receives.
     */
    private static Path toPath(Object file) {
    	Linkage site = cells.get(10);
    	if (site == null) {
    		try {
    			site = keep(10, site(bootstrapHandle(), MethodHandles.lookup(), "", toPathType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(10, null, failure);
    		}
    	}
    	try {
    		return ((Path) ((CallSite) site.get()).getTarget().invokeExact(file));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType toPathType() {
    	return (MethodType.methodType(Path.class, new Class<?>[] { Object.class }));
    }

    /**
     * Same type as newFilter, but its own slot (11), used by the file path.
     */
    private static CuckooFilter newFileFilter(Object document, Object key) {
    	Linkage site = cells.get(11);
    	if (site == null) {
    		try {
    			site = keep(11, site(bootstrapHandle(), MethodHandles.lookup(), "", filterType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(11, null, failure);
    		}
    	}
    	try {
    		return ((CuckooFilter) ((CallSite) site.get()).getTarget().invokeExact(document, key));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 12 is the file path's counterpart to send, and its int result is also ignored.
     */
    private static int sendFile(Object sink, Object packet) {
    	Linkage site = cells.get(12);
    	if (site == null) {
    		try {
    			site = keep(12, site(bootstrapHandle(), MethodHandles.lookup(), "", writeType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(12, null, failure);
    		}
    	}
    	try {
    		return ((int) ((CallSite) site.get()).getTarget().invokeExact(sink, packet));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 13. It gives the type name for entries loaded from a file.
     */
    private static String fileKeyName(Object key) {
    	Linkage site = cells.get(13);
    	if (site == null) {
    		try {
    			site = keep(13, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(13, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(key));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 18. It turns the file path's message builder into the exception text.
     */
    private static String finishFileMessage(Object builder) {
    	Linkage site = cells.get(18);
    	if (site == null) {
    		try {
    			site = keep(18, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(18, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(builder));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 19. It appends the error text to the file path's builder.
     */
    private static StringBuilder appendFileMessage(Object builder, Object value) {
    	Linkage site = cells.get(19);
    	if (site == null) {
    		try {
    			site = keep(19, site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(19, null, failure);
    		}
    	}
    	try {
    		return ((StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 20. It describes the caught throwable for the file path's message.
     */
    private static String describeFileError(Object error) {
    	Linkage site = cells.get(20);
    	if (site == null) {
    		try {
    			site = keep(20, site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(20, null, failure);
    		}
    	}
    	try {
    		return ((String) ((CallSite) site.get()).getTarget().invokeExact(error));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    /**
     * Slot 21 links a call with no arguments that returns b. The call happens on each newEntry.
     */
    private static es.zensavia.transport.a.b newHelper() {
    	Linkage site = cells.get(21);
    	if (site == null) {
    		try {
    			site = keep(21, site(bootstrapHandle(), MethodHandles.lookup(), "", helperType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(21, null, failure);
    		}
    	}
    	try {
    		return ((es.zensavia.transport.a.b) ((CallSite) site.get()).getTarget().invokeExact());
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType helperType() {
    	return (MethodType.methodType(es.zensavia.transport.a.b.class, new Class<?>[] {}));
    }

    /**
     * Slot 22. The declared Object return matches filterBytesType, so the byte[] cast is left to
     * newEntry.
     */
    private static Object filterBytes(Object filter) {
    	Linkage site = cells.get(22);
    	if (site == null) {
    		try {
    			site = keep(22, site(bootstrapHandle(), MethodHandles.lookup(), "", filterBytesType(), ""), null);
    		} catch (LinkageError failure) {
    			site = keep(22, null, failure);
    		}
    	}
    	try {
    		// The (Object) cast is needed for invokeExact, because the call's static return type
    		// must equal the site type exactly.
    		return ((Object) ((CallSite) site.get()).getTarget().invokeExact(filter));
    	} catch (Throwable thrown) {
    		throw pass(thrown);
    	}
    }

    private static MethodType filterBytesType() {
    	return (MethodType.methodType(Object.class, new Class<?>[] { Object.class }));
    }
}
