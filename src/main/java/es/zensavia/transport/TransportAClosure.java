/*
 * Runs a fixed sequence of teardown steps on a dedicated thread, logging before and after each
 * one. Each step sits in its own try/catch, so a failure is logged and the next step still runs.
 * The loggers, the scheduler, the first step, the reader and the final consumer are not reached
 * directly. Each private accessor builds a call site through bootstrap the first time it runs and
 * caches it in its own CallSiteLinkage slot, so later calls reuse the same fixed target. Slot 1
 * holds the bootstrap handle that every other slot depends on.
 */
package es.zensavia.transport;

import es.zensavia.transport.service.ServiceHub;
import es.zensavia.transport.token.RsaToken;

import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.quartz.Scheduler;
import org.slf4j.Logger;

import ru.centerinform.crypto.c;

/**
 * A Thread whose run method performs the teardown once; it keeps no instance fields, so all state
 * lives in the static CallSiteLinkage slots.
 */
final class TransportAClosure extends Thread {

   /**
    * The tag argument is not stored, so instances built with different tags behave the same.
    */
   TransportAClosure(TransportTag tag) {
   }

   /**
    * Order matters: the first step, then ServiceHub, the scheduler, c.b(), the RSA token and
    * finally execute(cursor()). Catching Throwable instead of Exception means even an Error from
    * one stage does not stop the later stages.
    */
   @Override
   public final void run() {
      logger0().info(MessageCatalog.text(""));

      try {
         logger1().info(MessageCatalog.text(""));
         step();
         logger2().info(MessageCatalog.text(""));
      } catch (Throwable e) {
         logger3().error(MessageCatalog.text(""), e);
      }

      try {
         logger4().info(MessageCatalog.text(""));
         ServiceHub.getInstance().stop();
      } catch (Throwable e) {
         logger5().error(MessageCatalog.text(""), e);
      }

      // scheduler() and scheduler1() are separate slots (8 and 10), each linked on its own, so the
      // null check and the shutdown call resolve their targets independently.
      if (scheduler() != null) {
         try {
            logger6().info(MessageCatalog.text(""));
            // In Quartz, shutdown(false) returns without waiting for running jobs to finish.
            scheduler1().shutdown(false);
         } catch (Throwable e) {
            logger7().error(MessageCatalog.text(""), e);
         }
      }

      try {
         logger8().debug(MessageCatalog.text(""));
         c.b();
      } catch (Throwable e) {
         logger9().error(MessageCatalog.text(""), e);
      }

      try {
         logger10().debug(MessageCatalog.text(""));
         RsaToken.getInstance().release();
      } catch (Throwable e) {
         logger11().error(MessageCatalog.text(""), e);
      }

      try {
         // cursor() is resolved first; if it throws, execute is never called and the throwable
         // reaches the catch below.
         execute(cursor());
      } catch (Throwable e) {
         logger12().error(MessageCatalog.text(""), e);
      }

   }

   // Decodes the packed call-site descriptor and links the named static or virtual method.
   private static Object bootstrap(Object lookup, Object keySource, Object type, Object payload) {
      // Any exception raised while building the handle is turned into a BootstrapMethodError
      // below, so callers see a LinkageError and never a checked exception.
      MethodHandle handle;
      try {
         int state0 = 0;
         int state1 = 0;
         int state2 = 0;
         int state3 = 0;
         // The key is packed from the first eight chars of keySource, two chars per int, with the
         // odd-indexed char in the high 16 bits; for example chars 0x0041 and 0x0002 at positions
         // 0 and 1 give key[0] = 0x00020041. A source shorter than eight chars throws
         // ArrayIndexOutOfBoundsException, which becomes a BootstrapMethodError.
         int[] key = new int[4];
         char[] keyChars;
         // Both char[] and String are accepted: a failed cast throws ClassCastException, and the
         // fallback reads the String instead.
         try {
            keyChars = (char[]) keySource;
         } catch (Exception notChars) {
            keyChars = ((String) keySource).toCharArray();
         }
         key[0] = keyChars[1] << 16 | keyChars[0];
         key[1] = keyChars[3] << 16 | keyChars[2];
         key[2] = keyChars[5] << 16 | keyChars[4];
         key[3] = keyChars[7] << 16 | keyChars[6];
         char[] data;
         // A char[] payload is decoded in place, which changes the caller's array; a String
         // payload is first copied by toCharArray.
         try {
            data = (char[]) payload;
         } catch (Exception notChars) {
            data = ((String) payload).toCharArray();
         }
         int length = data.length;
         // The four state words start at zero and are never reset. At each index divisible by 8
         // (0, 8, 16, ...) they run 48 more mixing rounds, so each block of eight chars is XORed
         // with new values.
         for (int i = 0; i < length; i++) {
            if (i % 8 == 0) {
               for (int round = 0; round <= 47; round++) {
                  // Int arithmetic wraps on overflow, and >> is a signed shift, so negative states
                  // shift in one-bits; the decoded result depends on both behaviours.
                  state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                  state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                  state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                  state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
               }
            }
            // Even positions use the high 16 bits of state0 or state2, and odd positions use the
            // low 16 bits of state1 or state3, which the char cast keeps. Positions 4 to 7 reuse
            // the same four values as 0 to 3; for example i = 9 gives 9 % 8 = 1 and takes the low
            // half of state1.
            switch (i % 8) {
               case 0:
                  data[i] = (char) (state0 >> 16 ^ data[i]);
                  break;
               case 1:
                  data[i] = (char) (state1 ^ data[i]);
                  break;
               case 2:
                  data[i] = (char) (state2 >> 16 ^ data[i]);
                  break;
               case 3:
                  data[i] = (char) (state3 ^ data[i]);
                  break;
               case 4:
                  data[i] = (char) (state0 >> 16 ^ data[i]);
                  break;
               case 5:
                  data[i] = (char) (state1 ^ data[i]);
                  break;
               case 6:
                  data[i] = (char) (state2 >> 16 ^ data[i]);
                  break;
               case 7:
                  data[i] = (char) (state3 ^ data[i]);
                  break;
               default:
                  break;
            }
         }
         // Decoded layout: data[0] is the lookup kind, data[1] is the owner class name length n,
         // and the name fills chars 2 to n+1. Next come the method name length m at n+2, the name
         // from n+3, and the descriptor from n+m+3 to the end. For example, with n = 10 and m = 4
         // the name length sits at 12, the name fills 13 to 16 and the descriptor starts at 17.
         Class<?> owner = Class.forName(new String(data, 2, data[1]));
         MethodHandle found;
         switch (data[0]) {
            case '\u00b8':
               found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), TransportAClosure.class.getClassLoader()));
               break;
            default:
               found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), TransportAClosure.class.getClassLoader()));
               break;
         }
         // asType adapts the found handle to the call-site type requested by the caller, and
         // throws if the two cannot be converted.
         handle = found.asType((MethodType) type);
      } catch (Exception e) {
         throw new BootstrapMethodError();
      }
      // A ConstantCallSite's target cannot change, which is why caching the site once per slot is
      // enough.
      return new ConstantCallSite(handle);
   }

   /**
    * Slot 0. If the slot is empty, a call site is linked with loggerType; a LinkageError is cached
    * as well, so later calls rethrow the same error without linking again.
    */
   private static Logger logger0() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // If two threads race here, keep stores only the first entry and returns it, so both
            // threads end up using the same call site.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly ()Logger; site has already checked that
         // it equals loggerType.
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, checked ones included, without
         // wrapping.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to a static method of this class with type (Object, Object, Object,
    * Object)Object. Every other slot calls this method before linking.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TransportAClosure.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are mapped to matching LinkageError subclasses so they
            // can be cached and rethrown like any other linkage failure.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get rethrows a cached error, so a failed lookup makes every later link attempt fail the
      // same way.
      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's own signature: four Object parameters and an Object result.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType loggerType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Logger.class, parameters);
   }

   /**
    * Same lazy link-and-cache scheme as logger0, using slot 2.
    */
   private static Logger logger1() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 3, typed ()void. Because the target returns nothing, the bare invokeExact statement
    * matches that type exactly.
    */
   private static void step() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Same scheme, slot 4.
    */
   private static Logger logger2() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 5; used by the error path of the first step.
    */
   private static Logger logger3() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 6.
    */
   private static Logger logger4() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 7.
    */
   private static Logger logger5() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 8, typed ()Scheduler. run only compares its result with null.
    */
   private static Scheduler scheduler() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", schedulerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Scheduler)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType schedulerType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Scheduler.class, parameters);
   }

   /**
    * Same scheme, slot 9.
    */
   private static Logger logger6() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 10, also typed ()Scheduler; this is the instance whose shutdown run calls.
    */
   private static Scheduler scheduler1() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", schedulerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (Scheduler)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 11.
    */
   private static Logger logger7() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 12.
    */
   private static Logger logger8() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 13.
    */
   private static Logger logger9() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 14.
    */
   private static Logger logger10() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 15.
    */
   private static Logger logger11() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 16, typed (Object)void. The parameter is declared as Object so that
    * invokeExact(argument) matches that type without adaptation.
    */
   private static void execute(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType objectVoidType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Slot 17, typed ()Reader. Its result feeds execute in the last teardown step.
    */
   private static Reader cursor() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cursorType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Reader)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType cursorType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Reader.class, parameters);
   }

   /**
    * Same scheme, slot 18, the highest index the cells array can hold.
    */
   private static Logger logger12() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loggerType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (Logger)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites, cached once per slot together with any linkage failure.
   private static final class CallSiteLinkage {

      /**
       * Nineteen slots, indices 0 to 18, one per accessor. Each slot is written at most once,
       * through compareAndSet.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
      /**
       * Holds a CallSite for the accessor slots, or the bootstrap MethodHandle for slot 1; it is
       * null when error is set.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet succeeds only on an empty slot. The re-read afterwards means a thread that
       * lost the race gets the winner's entry, not its own.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throwing the stored error rather than returning null makes a failed link fail the same way
       * on every use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are (lookup, name, type, payload), so arguments[2] is the requested type. The
       * result must be a CallSite whose target type equals it exactly. Errors pass through
       * unchanged; any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and which has at least two
       * parameters. The result is passed through MethodHandles.identity of the class in
       * arguments[2], which converts it to that type and fails if it cannot.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the error type is picked from the
       * exception class: IllegalAccessException gives IllegalAccessError, NoSuchMethodException
       * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
       * gives IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself, so the stack trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The cast to T is erased, so any throwable, checked ones included, leaves without being
       * declared. The RuntimeException return type lets callers write throw pass(...), so the
       * compiler treats the catch block as ending there.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
