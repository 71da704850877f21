/*
 * Routes incoming files and byte payloads to handler objects chosen by a document-type key, and
 * reports handler failures through the logger and a second delivery call. The private constructor
 * fills two maps once: one for file handlers, and one for handlers that accept both byte arrays
 * and files. Each map key is a string produced from a constant through a lazily linked call site.
 * Every public entry point first compares a mode from a linked configuration call, converts the
 * caller's key the same way, looks up a handler and runs it, sending any Throwable to
 * a(Throwable). Most outside calls go through private static stubs that run the bootstrap FZ on
 * first use, cache the resulting call site or linkage error in one shared atomic array, and invoke
 * the cached site's target from then on.
 */
package es.zensavia.transport.a;

import es.zensavia.transport.a.a.a.a.a;
import es.zensavia.transport.a.a.a.a.f;
import es.zensavia.transport.a.a.a.a.FilterImporter;
import es.zensavia.transport.a.a.a.a.FilterLoader;
import es.zensavia.transport.a.a.a.a.FilterSubmitter;
import es.zensavia.transport.a.a.a.a.g;
import es.zensavia.transport.a.a.a.a.h;
import es.zensavia.transport.a.a.a.a.i;
import es.zensavia.transport.a.a.a.a.m;
import es.zensavia.transport.a.a.a.a.NullSink;
import es.zensavia.transport.a.a.a.a.p;
import es.zensavia.transport.a.a.a.a.TransportLoader;
import es.zensavia.transport.k;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Передаёт файлы и данные обработчикам, выбранным по ключу.
 */
public class c {

  private static final Logger LOG = LoggerFactory.getLogger(c.class);

  /**
   * Handlers used only by a(File, String, String), keyed by the string that invokeString0 to
   * invokeString5 return for each constant; filled once in the constructor and never changed
   * afterwards in this class.
   */
  private Map<String, es.zensavia.transport.a.a.a.a.b> fileHandlers = new HashMap<>();
  /**
   * Handlers shared by a(byte[], ...) and b(File, ...), so one registered object serves both the
   * byte and the file path for its key.
   */
  private Map<String, m> handlers = new HashMap<>();

  /**
   * Delegates to the linked no-argument call site in cell 16, so the returned object is whatever
   * that site's target yields, cast to c.
   */
  public static c a() {
    return instance();
  }

  /**
   * Each put converts its constant through its own call-site stub, so every key in the map is the
   * converted string and not the raw constant; lookups must convert the caller's key the same way
   * or they will miss.
   */
  private c() {
    // HashMap.put replaces any earlier value, so if two constants convert to the same string, the
    // later registration is the one that stays.
    fileHandlers.put(invokeString0(k.aU),
    new h());
    fileHandlers.put(invokeString1(k.u),
    new es.zensavia.transport.a.a.a.a.c());
    fileHandlers.put(invokeString2(k.aY),
    new ru.centerinform.a.e());
    fileHandlers.put(invokeString3(k.aX),
    new g());
    fileHandlers.put(invokeString4(k.aN),
    new f());
    fileHandlers.put(invokeString5(k.aO),
    new a());

    // Some of these constants were also used as file-handler keys above, so one document type can
    // have an entry in both maps, each with its own object.
    handlers.put(invokeString6(k.aU),
    new FilterImporter());
    handlers.put(invokeString7(k.aY),
    new NullSink());
    handlers.put(invokeString8(k.aX),
    new p());
    handlers.put(invokeString9(k.aH),
    new TransportLoader());
    handlers.put(invokeString10(k.aE),
    new NullSink());
    handlers.put(invokeString11(k.d),
    new i());
    handlers.put(invokeString12(k.r),
    new FilterSubmitter());
    handlers.put(invokeString13(k.f),
    new FilterLoader());
    handlers.put(invokeString14(k.o),
    new es.zensavia.transport.a.a.a.a.k());
  }

  /**
   * Package-private path to the private constructor; the byte argument only tells the two
   * signatures apart and is ignored.
   */
  c(byte unused) {
    this();
  }

  /**
   * File entry point. When the mode differs from FilterState.d it returns at once and does
   * nothing, so callers get no signal that the file was skipped.
   */
  public final void a(File file, String fileName, String docType) {
    if(modeOf0(config0()) != FilterState.d) {
      return;
    }

    // A key with no registered handler is ignored without logging or throwing.
    es.zensavia.transport.a.a.a.a.b handler = fileHandlers.get(invokeString18(docType));
    if(handler!= null) {
      try {
        handler.a(file, fileName);
      } catch(Throwable e) {
        a(e);
      }
    }
  }

  /**
   * Byte-array entry point; same gate and lookup as the file variant, but it reads the shared
   * handlers map rather than fileHandlers.
   */
  public final void a(byte[] data, String fileName, String docType) {
    if(modeOf1(config1()) != FilterState.d) {
      return;
    }
    m handler = handlers.get(invokeString21(docType));
    if(handler!= null) {
      try {
        handler.a(data, fileName);
      } catch(Throwable e) {
        a(e);
      }
    }
  }

  /**
   * File entry point that uses the handlers map instead of fileHandlers, so the same key can reach
   * a different handler object than a(File, ...) would.
   */
  public final void b(File file, String fileName, String docType) {
    if(modeOf2(config2()) != FilterState.d) {
      return;
    }
    m handler = handlers.get(invokeString24(docType));
    if(handler!= null) {
      try {
        handler.a(file, fileName);
      } catch(Throwable e) {
        a(e);
      }
    }
  }

  /**
   * Shared failure path for all entry points: logs first, then tries a second delivery through the
   * sink call sites.
   */
  public static void a(Throwable e) {
    LOG.error(b$d.o(""), e);

    // A failure while delivering is logged with its own Throwable instead of being propagated, so
    // a handler failure does not turn into a new exception for the entry point's caller; deliver's
    // boolean result is not used.
    try {
      deliver(sink(defaultSink()), b$d.o(""));
    } catch(Throwable t) {
      LOG.error(b$d.o(""), t);
    }
  }

  // Bootstrap for the call sites below: decodes the packed class name, method
  // name and descriptor, then links a static or virtual handle.
  private static Object FZ(Object lookup, Object key, Object type, Object data) {
    // The outer loop body runs at most once, because attempt is set to 2 before any work; any
    // Exception inside jumps to the loop test, which then fails and ends in BootstrapMethodError.
    int attempt = 0;
    while (attempt == 0) {
      MethodHandle handle;
      try {
        attempt = 2;
        int state0 = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;
        // Four 32-bit key words built from the first eight key characters act as round constants
        // for the state mixing below; a key shorter than eight characters throws here and linking
        // fails.
        int[] keyWords = new int[4];
        int keyTry = 0;
        char[] keyChars;
        // Tries a char[] cast first; if that throws, the continue runs with keyTry now 2, and the
        // second pass takes the String path instead.
        while (true) {
          if (keyTry != 0) {
            keyChars = ((String) key).toCharArray();
            break;
          }
          try {
            keyTry = 2;
            keyChars = (char[]) key;
          } catch (Exception ignored) {
            continue;
          }
          break;
        }
        // Packs two chars per word with the later char in the high half: for example 'A' (0x41)
        // then 'B' (0x42) give 0x00420041.
        keyWords[0] = keyChars[1] << 16 | keyChars[0];
        keyWords[1] = keyChars[3] << 16 | keyChars[2];
        keyWords[2] = keyChars[5] << 16 | keyChars[4];
        keyWords[3] = keyChars[7] << 16 | keyChars[6];
        // Same cast-then-String fallback as for the key; a char[] argument is decoded in place and
        // changed, while a String yields a fresh copy.
        int dataTry = 0;
        char[] chars;
        while (true) {
          if (dataTry != 0) {
            chars = ((String) data).toCharArray();
            break;
          }
          try {
            dataTry += 2;
            chars = (char[]) data;
          } catch (Exception ignored) {
            continue;
          }
          break;
        }
        // The four state ints carry across blocks and are never reset, so each character's mask
        // depends on every block before it; characters must be decoded in order.
        int length = chars.length;
        for (int index = 0; index < length; index++) {
          // At the start of every 8-character block the state is stirred for 48 rounds, each round
          // adding key word round % 4 plus the round number, so rounds 0, 4, 8 and so on share key
          // word 0.
          if (index % 8 == 0) {
            for (int round = 0; round <= 47; round++) {
              state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
              state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
              state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
              state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
            }
          }
          // Positions 0 and 4 of a block use state0, 1 and 5 use state1, 2 and 6 use state2, 3 and
          // 7 use state3; even positions XOR with the high 16 bits, odd positions with the low 16
          // bits.
          switch (index % 8) {
            case 0:
              chars[index] = (char) (state0 >> 16 ^ chars[index]);
              break;
            case 1:
              chars[index] = (char) (state1 ^ chars[index]);
              break;
            case 2:
              chars[index] = (char) (state2 >> 16 ^ chars[index]);
              break;
            case 3:
              chars[index] = (char) (state3 ^ chars[index]);
              break;
            case 4:
              chars[index] = (char) (state0 >> 16 ^ chars[index]);
              break;
            case 5:
              chars[index] = (char) (state1 ^ chars[index]);
              break;
            case 6:
              chars[index] = (char) (state2 >> 16 ^ chars[index]);
              break;
            case 7:
              chars[index] = (char) (state3 ^ chars[index]);
              break;
            default:
              break;
          }
        }
        // Decoded layout: chars[0] is a tag, chars[1] is the owner name length n, the name fills
        // chars 2 to n+1, chars[n+2] holds the method name length m, the name starts at n+3, and
        // the descriptor runs from n+m+3 to the end. For n = 5 and m = 3, the method length sits
        // at index 7, the name covers 8 to 10, and the descriptor starts at 11.
        Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
        MethodHandle resolved;
        switch (chars[0]) {
          // This one tag value selects a static lookup; every other tag falls to findVirtual,
          // whose handle takes the receiver as its first parameter.
          case '\u00b8':
            resolved = ((MethodHandles.Lookup) lookup)
                .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), c.class.getClassLoader()));
            break;
          default:
            resolved = ((MethodHandles.Lookup) lookup)
                .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), c.class.getClassLoader()));
            break;
        }
        // asType adapts the found handle to the type the stub asked for, such as (Object)String,
        // so invokeExact in the stubs matches; an incompatible type throws and ends in
        // BootstrapMethodError.
        handle = resolved.asType((MethodType) type);
      } catch (Exception ignored) {
        continue;
      }
      return new ConstantCallSite(handle);
    }
    throw new BootstrapMethodError();
  }

  /**
   * Stub pattern used by every linked call below: read this stub's own cell; on the first call,
   * build the site through FZ and store either the site or the LinkageError; then invoke the
   * target with the exact static types.
   */
  private static String invokeString0(Object value) {
    Linkage link = Linkage.cells.get(0);
    if (link == null) {
      try {
        // A LinkageError is cached too, so every later call through this cell rethrows that same
        // error instead of trying to link again.
        link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(0, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      // Rethrows anything the target throws, checked or not, unchanged; the throw keyword is only
      // there so the compiler sees the method end.
      throw Linkage.pass(__thrown__);
    }
  }

  /**
   * Cell 1 holds the bootstrap handle itself, and every stub's first call fetches it here, so a
   * failure to find it makes every stub's linking fail as well.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage link = Linkage.cells.get(1);
    if (link == null) {
      try {
        link = Linkage.keep(1, MethodHandles.lookup().findStatic(c.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError so they can be cached and
        // rethrown like other link failures.
        link = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        link = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) link.get();
  }

  /**
   * Four Object parameters matching FZ, which receives the lookup, name, requested MethodType and
   * data in that order from Linkage.site.
   */
  private static MethodType bootstrapType() {
    Class<?>[] params = new Class[] { Object.class, Object.class, Object.class, Object.class };
    return MethodType.methodType(Object.class, params);
  }

  /**
   * Requested shape for the key-conversion stubs: one Object in, a String out.
   */
  private static MethodType toStringType() {
    Class<?>[] params = new Class[] { Object.class };
    return MethodType.methodType(String.class, params);
  }

  /**
   * Same pattern as invokeString0, using cell 2; cells 2 to 15 belong to invokeString1 to
   * invokeString14 in order.
   */
  private static String invokeString1(Object value) {
    Linkage link = Linkage.cells.get(2);
    if (link == null) {
      try {
        link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(2, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString2(Object value) {
    Linkage link = Linkage.cells.get(3);
    if (link == null) {
      try {
        link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(3, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString3(Object value) {
    Linkage link = Linkage.cells.get(4);
    if (link == null) {
      try {
        link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(4, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString4(Object value) {
    Linkage link = Linkage.cells.get(5);
    if (link == null) {
      try {
        link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(5, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString5(Object value) {
    Linkage link = Linkage.cells.get(6);
    if (link == null) {
      try {
        link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(6, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString6(Object value) {
    Linkage link = Linkage.cells.get(7);
    if (link == null) {
      try {
        link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(7, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString7(Object value) {
    Linkage link = Linkage.cells.get(8);
    if (link == null) {
      try {
        link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(8, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString8(Object value) {
    Linkage link = Linkage.cells.get(9);
    if (link == null) {
      try {
        link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(9, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString9(Object value) {
    Linkage link = Linkage.cells.get(10);
    if (link == null) {
      try {
        link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(10, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString10(Object value) {
    Linkage link = Linkage.cells.get(11);
    if (link == null) {
      try {
        link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(11, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString11(Object value) {
    Linkage link = Linkage.cells.get(12);
    if (link == null) {
      try {
        link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(12, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString12(Object value) {
    Linkage link = Linkage.cells.get(13);
    if (link == null) {
      try {
        link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(13, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString13(Object value) {
    Linkage link = Linkage.cells.get(14);
    if (link == null) {
      try {
        link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(14, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString14(Object value) {
    Linkage link = Linkage.cells.get(15);
    if (link == null) {
      try {
        link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(15, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  /**
   * Cell 16, with no arguments and a c result; the caller receives whatever the target returns.
   */
  private static c instance() {
    Linkage link = Linkage.cells.get(16);
    if (link == null) {
      try {
        link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(16, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (c) target.invokeExact();
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType instanceType() {
    Class<?>[] params = new Class[] {  };
    return MethodType.methodType(c.class, params);
  }

  /**
   * Cell 17; takes the object from config0 and returns the value that the file entry point
   * compares against FilterState.d.
   */
  private static FilterState modeOf0(Object config) {
    Linkage link = Linkage.cells.get(17);
    if (link == null) {
      try {
        link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(17, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (FilterState) target.invokeExact(config);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType modeType() {
    Class<?>[] params = new Class[] { Object.class };
    return MethodType.methodType(FilterState.class, params);
  }

  /**
   * Cell 18; supplies the argument for modeOf0, and is linked separately from config1 and config2,
   * so each entry point has its own pair of cells.
   */
  private static b config0() {
    Linkage link = Linkage.cells.get(18);
    if (link == null) {
      try {
        link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(18, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (b) target.invokeExact();
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType configType() {
    Class<?>[] params = new Class[] {  };
    return MethodType.methodType(b.class, params);
  }

  /**
   * Cell 19; converts the docType given to a(File, ...) before the fileHandlers lookup.
   */
  private static String invokeString18(Object value) {
    Linkage link = Linkage.cells.get(19);
    if (link == null) {
      try {
        link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(19, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  /**
   * Cells 20 and 21 serve the byte-array entry point's gate, and cell 22 its key conversion.
   */
  private static FilterState modeOf1(Object config) {
    Linkage link = Linkage.cells.get(20);
    if (link == null) {
      try {
        link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(20, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (FilterState) target.invokeExact(config);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static b config1() {
    Linkage link = Linkage.cells.get(21);
    if (link == null) {
      try {
        link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(21, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (b) target.invokeExact();
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString21(Object value) {
    Linkage link = Linkage.cells.get(22);
    if (link == null) {
      try {
        link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(22, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  /**
   * Cells 23 to 25 serve the gate and key conversion for b(File, ...).
   */
  private static FilterState modeOf2(Object config) {
    Linkage link = Linkage.cells.get(23);
    if (link == null) {
      try {
        link = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(23, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (FilterState) target.invokeExact(config);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static b config2() {
    Linkage link = Linkage.cells.get(24);
    if (link == null) {
      try {
        link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(24, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (b) target.invokeExact();
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static String invokeString24(Object value) {
    Linkage link = Linkage.cells.get(25);
    if (link == null) {
      try {
        link = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(25, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (String) target.invokeExact(value);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  /**
   * Cell 26; takes two Object arguments and returns a boolean, used only by the failure path in
   * a(Throwable).
   */
  private static boolean deliver(Object receiver, Object message) {
    Linkage link = Linkage.cells.get(26);
    if (link == null) {
      try {
        link = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", deliverType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(26, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (boolean) target.invokeExact(receiver, message);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType deliverType() {
    Class<?>[] params = new Class[] { Object.class, Object.class };
    return MethodType.methodType(boolean.class, params);
  }

  /**
   * Cell 27; converts the value from defaultSink into the receiver that deliver is called on.
   */
  private static es.zensavia.transport.i_2 sink(Object source) {
    Linkage link = Linkage.cells.get(27);
    if (link == null) {
      try {
        link = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sinkType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(27, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (es.zensavia.transport.i_2) target.invokeExact(source);
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType sinkType() {
    Class<?>[] params = new Class[] { Object.class };
    return MethodType.methodType(es.zensavia.transport.i_2.class, params);
  }

  /**
   * Cell 28, the last index, which is why the cell array has 29 entries.
   */
  private static es.zensavia.transport.j defaultSink() {
    Linkage link = Linkage.cells.get(28);
    if (link == null) {
      try {
        link = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", defaultSinkType(), ""), null);
      } catch (LinkageError error) {
        link = Linkage.keep(28, null, error);
      }
    }
    try {
      CallSite site = (CallSite) link.get();
      MethodHandle target = site.getTarget();
      return (es.zensavia.transport.j) target.invokeExact();
    } catch (Throwable __thrown__) {
      throw Linkage.pass(__thrown__);
    }
  }

  private static MethodType defaultSinkType() {
    Class<?>[] params = new Class[] {  };
    return MethodType.methodType(es.zensavia.transport.j.class, params);
  }

  /**
   * One cached linking outcome: a resolved value or the LinkageError to rethrow, never replaced
   * once stored.
   */
  private static final class Linkage {
    /**
     * Indexed by fixed cell numbers 0 to 28 that are written directly into the stubs, so adding a
     * stub means growing this size and choosing an unused index.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(29);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps the first stored outcome when threads race; a losing thread drops its
     * own result and returns the one already stored, so all callers share one call site per cell.
     */
    static Linkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    /**
     * Throws the cached error on every call, so a failed link never leaves a usable null value in
     * a stub.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args arrive as lookup, name, requested type and data, so args[2] is the MethodType that the
     * returned site's target must match exactly.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        // A bootstrap result that is not a CallSite, or one with a different target type, is
        // rejected here rather than failing later at invokeExact.
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    /**
     * Maps a reflective lookup failure onto the linkage error of the same kind, so it can be
     * stored in a cell and rethrown.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      // a linkage error raised during the lookup keeps its own type
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      // Starts from IncompatibleClassChangeError as the fallback; the checks below replace it for
      // access, missing-method and missing-field cases, and the last match wins.
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      // The cause is the reflective exception's own cause when there is one, otherwise the
      // exception itself, so the stack trace still shows the lookup failure.
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    /**
     * Unchecked rethrow helper: the cast to T is erased, so any Throwable, checked ones included,
     * leaves a stub as-is without being wrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
