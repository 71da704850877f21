/*
 * Builds the int table `ordinals`, which maps indexes derived from seven `k` values to the codes 1
 * through 7. Each index comes from a call routed through a `CallSite` that is linked lazily and
 * cached in `Linkage.cells`. The first call to a site runs a shared bootstrap handle. The
 * bootstrap decodes a character descriptor, resolves a static or virtual method handle, and wraps
 * it in a `ConstantCallSite`. Link failures are cached in the same cells as link successes. At
 * class initialization, `ordinals` is first sized from the array returned by `loadValues`, and
 * then the static block fills its entries.
 */
package es.zensavia.transport.a;

import es.zensavia.transport.k;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class DClosure {

  /**
   * Holds one link outcome, either a value or a `LinkageError`; each shown call to `keep` passes
   * exactly one of the two as non-null.
   */
  private static final class Linkage {

    /**
     * Slot 0 holds the `loadValues` site, slot 1 holds the bootstrap handle, and slots 2 through 8
     * hold the sites of `ordinalOf1` through `ordinalOf7`.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /** Publishes this result unless another racing thread already published one. */
    static Linkage keep(int cell, Object value, LinkageError error) {
      // The compare-and-set succeeds only while the slot is still null, and the read that follows
      // returns the winner, so threads that link at the same time all end up using one result.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /** Returns the cached value (throws the cached failure if linking failed). */
    Object get() {
      // A cached error is rethrown on every call, so a link that failed is never retried.
      if (error != null) {
        throw error;
      }
      return value;
    }

    /** Runs the bootstrap and checks that it produced a call site of the requested type. */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // The arguments arrive as lookup, name, type and extra value, so `args[2]` is the
        // requested `MethodType` that the check below compares against.
        Object r = bootstrap.invokeWithArguments(args);
        if (!(r instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) r).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return r;
      } catch (Error e) {
        throw e;
      } catch (Throwable t2) {
        throw new BootstrapMethodError(t2);
      }
    }

    /** Resolves a dynamic constant through the bootstrap, wrapping failures in {@code BootstrapMethodError}. */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error e) {
        throw e;
      } catch (Throwable t2) {
        throw new BootstrapMethodError(t2);
      }
    }

    /** Maps a reflection failure to the matching linkage error. */
    static LinkageError failure(ReflectiveOperationException e) {
      // A `LinkageError` cause is reused as is, with no further wrapping.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      // `IncompatibleClassChangeError` is the default; the checks below replace it by type. For
      // example, a `NoSuchMethodException` becomes a `NoSuchMethodError` that carries the same
      // message.
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        err = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        err = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        err = new NoSuchFieldError(e.getMessage());
      }
      // The new error's cause is the exception's own cause if it has one, otherwise the exception
      // itself.
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  /** Decodes the encrypted call-site descriptor in {@code s__} with a key taken from {@code info__} and links it. */
  private static Object br(Object lookup__, Object info__, Object type__, Object s__) {
    // The body sets the flag to 0 on entry, so it runs once; any exception ends the loop and
    // reaches the `BootstrapMethodError` at the end.
    int linkFailed__ = 2;
    int o__ = 0;
    for (; linkFailed__ == 2; ) {
      try {
        linkFailed__ = 0;
        int intC0__ = 0;
        int intC1__ = 0;
        int intC2__ = 0;
        int intC3__ = 0;
        int[] key__ = new int[4];
        // Both the key and the descriptor may arrive as a char[] or as a String
        char[] info = info__ instanceof char[] ? (char[]) info__ : ((String) info__).toCharArray();
        // Packs the first eight key chars into four ints, with the odd char in the high half. For
        // example, `info[0]=0x0041` and `info[1]=0x0002` give `key[0]=0x00020041`. A key shorter
        // than eight chars throws, and that exception ends in `BootstrapMethodError`.
        key__[0] = info[1] << 16 | info[0];
        key__[1] = info[3] << 16 | info[2];
        key__[2] = info[5] << 16 | info[4];
        key__[3] = info[7] << 16 | info[6];
        // A `String` is copied by `toCharArray`, but a `char[]` argument is used directly, so
        // decoding overwrites the caller's array.
        char[] chars__ = s__ instanceof char[] ? (char[]) s__ : ((String) s__).toCharArray();
        for (final char ch__ : chars__) {
          // At the start of every block of eight chars, 48 rounds advance the four state words.
          // The words are never reset, so each block's stream depends on all earlier blocks.
          if (o__ % 8 == 0) {
            for (int i = 0; i <= 47; i++) {
              intC1__ += intC0__ + (intC0__ << 6 ^ intC0__ >> 8) + (key__[i % 4] + i);
              intC0__ += intC1__ + (intC1__ << 6 ^ intC1__ >> 8) + (key__[i % 4] + i);
              intC3__ += intC2__ + (intC2__ << 6 ^ intC2__ >> 8) + (key__[i % 4] + i);
              intC2__ += intC3__ + (intC3__ << 6 ^ intC3__ >> 8) + (key__[i % 4] + i);
            }
          }
          // Even positions XOR with the high 16 bits of `intC0__` or `intC2__`. Odd positions use
          // the low 16 bits of `intC1__` or `intC3__`, taken by the `char` cast.
          switch (o__ % 8) {
            case 0:
              chars__[o__] = (char) (intC0__ >> 16 ^ chars__[o__]);
              break;
            case 1:
              chars__[o__] = (char) (intC1__ ^ chars__[o__]);
              break;
            case 2:
              chars__[o__] = (char) (intC2__ >> 16 ^ chars__[o__]);
              break;
            case 3:
              chars__[o__] = (char) (intC3__ ^ chars__[o__]);
              break;
            case 4:
              chars__[o__] = (char) (intC0__ >> 16 ^ chars__[o__]);
              break;
            case 5:
              chars__[o__] = (char) (intC1__ ^ chars__[o__]);
              break;
            case 6:
              chars__[o__] = (char) (intC2__ >> 16 ^ chars__[o__]);
              break;
            default:
              chars__[o__] = (char) (intC3__ ^ chars__[o__]);
              break;
          }
          o__++;
        }
        // Decoded layout: char 0 selects the lookup kind, char 1 holds the class-name length n,
        // the name follows, then a method-name length m, the name, and the descriptor to the end.
        // For example, with n=5 and m=3, the method name spans 8 to 11 and the descriptor starts
        // at 11.
        final Class<?> callerClass__ = Class.forName(new String(chars__, 2, (int) chars__[1]));
        final MethodHandle handle__;
        // Only the one tested value of char 0 selects `findStatic`; every other value selects
        // `findVirtual`.
        switch ((int) chars__[0]) {
          case '\u00b8':
            handle__ = ((MethodHandles.Lookup) lookup__)
                        .findStatic(callerClass__,
                                    new String(chars__,
                                               3 + (int) chars__[1],
                                               (int) chars__[2 + (int) chars__[1]]),
                                    MethodType.fromMethodDescriptorString(new String(chars__,
                                                                                     3 + (int) chars__[1] + (int) chars__[2 + (int) chars__[1]],
                                                                                     chars__.length - (3 + (int) chars__[1] + (int) chars__[2 + (int) chars__[1]])),
                                                                          DClosure.class.getClassLoader()));
            break;
          default:
            handle__ = ((MethodHandles.Lookup) lookup__)
                        .findVirtual(callerClass__,
                                     new String(chars__,
                                                3 + (int) chars__[1],
                                                (int) chars__[2 + (int) chars__[1]]),
                                     MethodType.fromMethodDescriptorString(new String(chars__,
                                                                                      3 + (int) chars__[1] + (int) chars__[2 + (int) chars__[1]],
                                                                                      chars__.length - (3 + (int) chars__[1] + (int) chars__[2 + (int) chars__[1]])),
                                              DClosure.class.getClassLoader()));
            break;
        }
        // `asType` adapts the handle to the requested call-site type or throws, which the catch
        // below handles; the `ConstantCallSite` fixes the target once it is linked.
        return new ConstantCallSite(handle__.asType((MethodType) type__));
      } catch (Exception e) {
        // any failure ends the loop and is reported as a BootstrapMethodError
      }
    }
    throw new BootstrapMethodError();
  }

  private static Object loadValues() {
    {
      // Only the first call, or calls racing with it, link the site; later calls reuse the cached
      // cell 0.
      Linkage m = Linkage.cells.get(0);
      if (m == null) {
        try {
          m = Linkage.keep(0,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  noArgsType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(0, null, err);
        }
      }
      try {
        // The double cast makes the symbolic type of `invokeExact` exactly `()Object`, matching
        // `noArgsType`; any other shape throws `WrongMethodTypeException`.
        return (Object) (Object) ((CallSite) m.get()).getTarget().invokeExact();
      } catch (Throwable t) {
        // Whatever the target throws is rethrown unchanged through `pass`.
        throw Linkage.pass(t);
      }
    }
  }

  private static MethodHandle bootstrapHandle() {
    {
      // All call sites share this one bootstrap handle, a static method of this class found by the
      // type `dispatchType`.
      Linkage h = Linkage.cells.get(1);
      if (h == null) {
        try {
          h = Linkage.keep(
              1,
              MethodHandles.lookup().findStatic(DClosure.class, "", dispatchType()),
              null);
        } catch (ReflectiveOperationException err) {
          // Reflection failures are converted by `failure` so that they can be cached and rethrown
          // as linkage errors.
          h = Linkage.keep(1, null, Linkage.failure(err));
        } catch (LinkageError err) {
          h = Linkage.keep(1, null, err);
        }
      }
      return (MethodHandle) h.get();
    }
  }

  private static MethodType dispatchType() {
    // Four `Object` parameters accept the lookup, name, type and extra argument that
    // `Linkage.site` passes.
    return MethodType.methodType(
        Object.class,
        new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
  }

  private static MethodType noArgsType() {
    return MethodType.methodType(Object.class, new Class<?>[] {});
  }

  private static int ordinalOf1(Object o) {
    {
      Linkage m = Linkage.cells.get(2);
      if (m == null) {
        try {
          m = Linkage.keep(2,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(2, null, err);
        }
      }
      try {
        // `(int)` plus an `Object` argument gives the exact type `(Object)int`, which matches
        // `intFromObjectType`.
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static MethodType intFromObjectType() {
    return MethodType.methodType(Integer.TYPE, new Class<?>[] {Object.class});
  }

  private static int ordinalOf2(Object o) {
    {
      // Same scheme as `ordinalOf1`, but cell 3 gives this call its own site.
      Linkage m = Linkage.cells.get(3);
      if (m == null) {
        try {
          m = Linkage.keep(3,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(3, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static int ordinalOf3(Object o) {
    {
      // Cell 4 holds the independent site for the third lookup.
      Linkage m = Linkage.cells.get(4);
      if (m == null) {
        try {
          m = Linkage.keep(4,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(4, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static int ordinalOf4(Object o) {
    {
      // Cell 5 holds the site for the fourth lookup.
      Linkage m = Linkage.cells.get(5);
      if (m == null) {
        try {
          m = Linkage.keep(5,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(5, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static int ordinalOf5(Object o) {
    {
      // Cell 6 holds the site for the fifth lookup.
      Linkage m = Linkage.cells.get(6);
      if (m == null) {
        try {
          m = Linkage.keep(6,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(6, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static int ordinalOf6(Object o) {
    {
      // Cell 7 holds the site for the sixth lookup.
      Linkage m = Linkage.cells.get(7);
      if (m == null) {
        try {
          m = Linkage.keep(7,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(7, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  private static int ordinalOf7(Object o) {
    {
      // Cell 8, the last slot of `cells`, holds the site for the seventh lookup.
      Linkage m = Linkage.cells.get(8);
      if (m == null) {
        try {
          m = Linkage.keep(8,
              Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intFromObjectType(),
                  ""),
              null);
        } catch (LinkageError err) {
          m = Linkage.keep(8, null, err);
        }
      }
      try {
        return (int) (int) ((CallSite) m.get()).getTarget().invokeExact(o);
      } catch (Throwable t) {
        throw Linkage.pass(t);
      }
    }
  }

  /**
   * This initializer runs before the static block below, which writes into the array; every entry
   * starts at 0.
   */
  static final int[] ordinals = new int[((k[]) loadValues()).length];

  static {
    try {
      // Stores code 1 at the index the call returns; for example, a return value of 4 sets
      // `ordinals[4]=1`. A `NoSuchFieldError` is swallowed and leaves the entry at 0, while any
      // other error fails class initialization.
      ordinals[ordinalOf1(k.d)] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[ordinalOf2(k.f)] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[ordinalOf3(k.o)] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[ordinalOf4(k.r)] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[ordinalOf5(k.aE)] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[ordinalOf6(k.aH)] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      // The seventh mapping: a `NoSuchFieldError` skips it, and any other entry not written stays
      // 0.
      ordinals[ordinalOf7(k.aU)] = 7;
    } catch (NoSuchFieldError e) {
    }
  }
}
