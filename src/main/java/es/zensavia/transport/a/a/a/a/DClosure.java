/*
 * Builds a lookup table that maps constants of es.zensavia.transport.k to case numbers 1 to 12,
 * for use by a switch over that enum. The enum's values array and the int used as each constant's
 * index are fetched through call sites created on first use by a bootstrap method. That method
 * decodes a target class, member name and descriptor from an encoded char sequence and resolves
 * them with a MethodHandles.Lookup. Each linked site, or the LinkageError from a failed link, is
 * cached in one cell of a shared AtomicReferenceArray, and the first stored result wins. Class
 * initialization drives everything: the array size comes from values(), then the static block
 * fills the entries.
 */
package es.zensavia.transport.a.a.a.a;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Switch map over es.zensavia.transport.k; values() and ordinal() are reached through lazily bootstrapped call sites.
final class DClosure
{
   /**
    * The length equals the number of constants that values() returns. Entries not set below stay
    * 0, a value that none of the assignments below uses.
    */
   static final int[] switchMap = new int[((es.zensavia.transport.k[]) valuesSite()).length];

   static {
      // Each constant gets its case number at the index its site returns; for example, if that
      // index is 4 for aG, then switchMap[4] = 1. A NoSuchFieldError, raised when the enum lacks
      // that constant, is swallowed so the remaining entries still fill.
      try {
         switchMap[ordinalSite1(es.zensavia.transport.k.aG)] = 1;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite2(es.zensavia.transport.k.aD)] = 2;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite3(es.zensavia.transport.k.aH)] = 3;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite4(es.zensavia.transport.k.aE)] = 4;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite5(es.zensavia.transport.k.d)] = 5;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite6(es.zensavia.transport.k.f)] = 6;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite7(es.zensavia.transport.k.r)] = 7;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite8(es.zensavia.transport.k.o)] = 8;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite9(es.zensavia.transport.k.aS)] = 9;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite10(es.zensavia.transport.k.aU)] = 10;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite11(es.zensavia.transport.k.aK)] = 11;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         switchMap[ordinalSite12(es.zensavia.transport.k.aL)] = 12;
      }
      catch (NoSuchFieldError e) {
      }
   }

   /**
    * Holds either a linked value or the LinkageError that linking raised, never both from the
    * calls in this class.
    */
   private static final class Linkage
   {
      final Object value;
      final LinkageError error;
      /**
       * The fourteen cells are used as follows: cell 0 by valuesSite, cell 1 by bootstrapHandle,
       * and cells 2 to 13 by ordinalSite1 to ordinalSite12.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(14);

      Linkage(Object value, LinkageError error)
      {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error)
      {
         // compareAndSet from null means the first writer wins. A thread that lost the race
         // discards its own result and returns the stored one, so every caller of a cell sees the
         // same call site or the same error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return (Linkage) cells.get(cell);
      }

      Object get() { 
        // Rethrows the cached error object itself, so every call after a failed link fails with
        // the same LinkageError instance instead of retrying.
        if (error != null)
         throw error;
        
        return value; 
      }

      /**
       * Runs the bootstrap handle with the lookup, name, type and encoded string. It then checks
       * that the result is a CallSite whose target type equals the requested type in arguments[2],
       * which keeps later invokeExact calls from failing on a type mismatch.
       */
      static Object site(MethodHandle bootstrap, Object[] arguments) {
         Object value;
         try {
            value = bootstrap.invokeWithArguments(arguments);
            if (!(value instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite) value).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return value;
         }
         catch (Error error) {
            // Errors pass through unchanged. Any other throwable, including the ClassCastException
            // and WrongMethodTypeException raised above, is wrapped in a BootstrapMethodError.
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object[] arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective lookup failure into the matching LinkageError. A LinkageError cause is
       * returned as is; otherwise the exception type picks IllegalAccessError, NoSuchMethodError
       * or NoSuchFieldError, and IncompatibleClassChangeError covers any other type.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         LinkageError error;
        
         if (exception.getCause() instanceof LinkageError)
            return (LinkageError)exception.getCause();
        
         error = new IncompatibleClassChangeError(exception.getMessage());
        
         if (exception instanceof IllegalAccessException)
            error = new IllegalAccessError(exception.getMessage());
        
         if (exception instanceof NoSuchMethodException)
            error = new NoSuchMethodError(exception.getMessage());
        
         if (exception instanceof NoSuchFieldException)
            error = new NoSuchFieldError(exception.getMessage());
        
         // The new error's cause is the original cause when there is one, and otherwise the
         // exception itself, so the failed lookup's stack trace stays reachable.
         error.initCause(exception.getCause() == null ? exception : exception.getCause());
         return error;
      }

      /**
       * Throws any Throwable without declaring it: T is inferred as RuntimeException and erased,
       * so the cast does nothing at run time. The RuntimeException return type lets callers write
       * throw pass(t) to end the path for the compiler; the method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T { 
        throw (T) t;
      }
   }

   // Decodes the target owner, name and descriptor from the encoded string and binds it as a constant call site.
   private static Object bootstrap(Object lookup, Object member, Object type, Object caller) {
      // The loop body runs once. Success returns the call site, and any Exception breaks out to
      // the BootstrapMethodError below, which drops the original exception. Errors are not caught
      // here and propagate unchanged.
      do {
         try {
            try {
               // Both member and caller may arrive as char[] or String; a failed cast falls back
               // to toCharArray. A char[] is decoded in place, while a String yields a fresh
               // array.
               member = ((char[])member);
            }
            catch (Exception e) {
               member = ((String)member).toCharArray();
            }

            // The first eight chars of member form a four-int key, two chars per int, with the
            // even-index char in the low 16 bits. For example, chars 0x0001 and 0x0002 give key[0]
            // = 0x00020001.
            int[] key = new int[4];
            key[0] = ((((char[])member)[1] << 16) | ((char[])member)[0]);
            key[1] = ((((char[])member)[3] << 16) | ((char[])member)[2]);
            key[2] = ((((char[])member)[5] << 16) | ((char[])member)[4]);
            key[3] = ((((char[])member)[7] << 16) | ((char[])member)[6]);

            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            try {
               caller = ((char[])caller);
            }
            catch (Exception e) {
               caller = ((String)caller).toCharArray();
            }

            for (int i = 0, l = ((char[])caller).length; i < l; i++) {
               if ((i % 8) == 0) {
                  // Before each block of eight chars, 48 rounds stir the four state words using
                  // key[r % 4] + r; int arithmetic wraps on overflow. The state carries over from
                  // one block to the next, so decoding must run from index 0 in order.
                  for (int r = 0; r <= 47; r++) {
                     s1 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (key[(r % 4)] + r);
                     s0 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (key[(r % 4)] + r);
                     s3 += s2 + ((s2 << 6) ^ (s2 >> 8)) + (key[(r % 4)] + r);
                     s2 += s3 + ((s3 << 6) ^ (s3 >> 8)) + (key[(r % 4)] + r);
                  }
               }

               // Each char is xored with one state word. The compound assignment narrows to char,
               // so only 16 bits count: the upper halves of s0 and s2 (after the shift) and the
               // low halves of s1 and s3.
               switch (i % 8) {
                  case 0: ((char[])caller)[i] ^= s0 >> 16; break;
                  case 1: ((char[])caller)[i] ^= s1; break;
                  case 2: ((char[])caller)[i] ^= s2 >> 16; break;
                  case 3: ((char[])caller)[i] ^= s3; break;
                  case 4: ((char[])caller)[i] ^= s0 >> 16; break;
                  case 5: ((char[])caller)[i] ^= s1; break;
                  case 6: ((char[])caller)[i] ^= s2 >> 16; break;
                  case 7: ((char[])caller)[i] ^= s3; break;
               }
            }

            // The decoded layout is: char 0 a kind tag, char 1 the owner name length n, chars 2 to
            // n+1 the class name, char n+2 the member name length m, chars n+3 to n+m+2 the member
            // name, and the rest the method descriptor. With n = 5 and m = 3, the name spans chars
            // 8 to 10 and the descriptor starts at char 11.
            Class owner = Class.forName(new String(((char[])caller), 2, ((char[])caller)[1]));

            MethodHandle handle = null;
            // Tag '\270' selects findStatic. Every other tag uses findVirtual, whose handle takes
            // the receiver as an extra first parameter. In both cases the descriptor is resolved
            // with this class's loader.
            switch (((char[])caller)[0]) {
               case '\270':
                  handle = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(((char[])caller), ((char[])caller)[1] + 3, ((char[])caller)[((char[])caller)[1] + 2]), MethodType.fromMethodDescriptorString(new String(((char[])caller), ((char[])caller)[1] + ((char[])caller)[((char[])caller)[1] + 2] + 3, ((char[])caller).length - (((char[])caller)[1] + ((char[])caller)[((char[])caller)[1] + 2] + 3)), DClosure.class.getClassLoader()));
                  break;
               default:
                  handle = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(((char[])caller), ((char[])caller)[1] + 3, ((char[])caller)[((char[])caller)[1] + 2]), MethodType.fromMethodDescriptorString(new String(((char[])caller), ((char[])caller)[1] + ((char[])caller)[((char[])caller)[1] + 2] + 3, ((char[])caller).length - (((char[])caller)[1] + ((char[])caller)[((char[])caller)[1] + 2] + 3)), DClosure.class.getClassLoader()));
                  break;
            }

            // asType adapts the found handle to the requested call-site type, such as (Object)int
            // for the ordinal sites. An incompatible type throws here and ends in a
            // BootstrapMethodError.
            handle = handle.asType((MethodType)type);
            // A ConstantCallSite fixes its target permanently, so each cached site always calls
            // the same member.
            return new ConstantCallSite(handle);
         }
         catch (Exception e) {
            break;
         }
      } while (true);
      throw new BootstrapMethodError();
   }

   /**
    * Reads cell 0 and links the site on first use; its target takes no arguments and returns
    * Object, which the static initializer casts to k[]. A failed link is stored, so later calls
    * rethrow it.
    */
   private static Object valuesSite() {
      Linkage bootstrap = (Linkage) Linkage.cells.get(0);
      if (bootstrap == null)
         try {
            bootstrap = Linkage.keep(0, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", noArgsType(), "" }), null);
         }
         catch (LinkageError link) {
            bootstrap = Linkage.keep(0, null, link);
         }
      try {
         // invokeExact requires the exact type ()Object, which Linkage.site has already verified
         // against noArgsType.
         return ((CallSite) bootstrap.get()).getTarget().invokeExact();
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Resolves a static method of DClosure with the four-Object signature from bootstrapType and
    * caches the handle in cell 1. Reflective failures are converted by Linkage.failure before
    * being cached. Each site method calls this before linking its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage functionality = (Linkage) Linkage.cells.get(1);
      if (functionality == null)
         try {
            functionality = Linkage.keep(1, (MethodHandle) MethodHandles.lookup().findStatic(DClosure.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException invoke) {
            functionality = Linkage.keep(1, null, Linkage.failure(invoke));
         }
         catch (LinkageError link) {
            functionality = Linkage.keep(1, null, link);
         }
      return (MethodHandle) functionality.get();
   }

   private static MethodType bootstrapType() {
      // The four parameters line up with the argument arrays built by the site methods: lookup,
      // name, call-site type and encoded string.
      Class < ? > [] nativeArgs = { Object.class, Object.class, Object.class, Object.class };
      return MethodType.methodType(Object.class, nativeArgs);
   }

   /**
    * Call-site type for valuesSite: no parameters and an Object result.
    */
   private static MethodType noArgsType() {
      Class < ? > [] args = {};
      return MethodType.methodType(Object.class, args);
   }

   /**
    * Uses cell 2 and the same link-once pattern as valuesSite. The constant is passed as Object,
    * and the returned int indexes switchMap.
    */
   private static int ordinalSite1(Object name) {
      Linkage message = (Linkage) Linkage.cells.get(2);
      if (message == null)
         try {
            message = Linkage.keep(2, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError thrown) {
            message = Linkage.keep(2, null, thrown);
         }
      try {
         // Both the (int) cast and the Object parameter must match objectToIntType exactly, or
         // invokeExact throws WrongMethodTypeException, which pass rethrows unchanged.
         return (int) ((CallSite) message.get()).getTarget().invokeExact(name);
      }
      catch (Throwable fix) {
         throw Linkage.<RuntimeException>pass(fix);
      }
   }

   /**
    * Call-site type for every ordinal site: one Object parameter and an int result.
    */
   private static MethodType objectToIntType() {
      Class <?>[] some = { Object.class };
      return MethodType.methodType(Integer.TYPE, some);
   }

   /**
    * Caches in cell 3, so the lookup for aD links its own site even though its type matches
    * ordinalSite1.
    */
   private static int ordinalSite2(Object name) {
      Linkage someone = (Linkage) Linkage.cells.get(3);
      if (someone == null)
         try {
            someone = Linkage.keep(3, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError message) {
            someone = Linkage.keep(3, null, message);
         }
      try {
         return (int) ((CallSite) someone.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 4; a LinkageError cached here affects only aH's entry, which the static block does not
    * catch.
    */
   private static int ordinalSite3(Object name) {
      Linkage some = (Linkage) Linkage.cells.get(4);
      if (some == null)
         try {
            some = Linkage.keep(4, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError link) {
            some = Linkage.keep(4, null, link);
         }
      try {
         return (int) ((CallSite) some.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 5, used once for aE during class initialization.
    */
   private static int ordinalSite4(Object name) {
      Linkage sprint = (Linkage) Linkage.cells.get(5);
      if (sprint == null)
         try {
            sprint = Linkage.keep(5, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError fast) {
            sprint = Linkage.keep(5, null, fast);
         }
      try {
         return (int) ((CallSite) sprint.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 6, serving constant d.
    */
   private static int ordinalSite5(Object name) {
      Linkage something = (Linkage) Linkage.cells.get(6);
      if (something == null)
         try {
            something = Linkage.keep(6, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError fast) {
            something = Linkage.keep(6, null, fast);
         }
      try {
         return (int) ((CallSite) something.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 7, serving constant f.
    */
   private static int ordinalSite6(Object name) {
      Linkage anything = (Linkage) Linkage.cells.get(7);
      if (anything == null)
         try {
            anything = Linkage.keep(7, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError some) {
            anything = Linkage.keep(7, null, some);
         }
      try {
         return (int) ((CallSite) anything.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 8, serving constant r.
    */
   private static int ordinalSite7(Object name) {
      Linkage noucallment = (Linkage) Linkage.cells.get(8);
      if (noucallment == null)
         try {
            noucallment = Linkage.keep(8, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError some) {
            noucallment = Linkage.keep(8, null, some);
         }
      try {
         return (int) ((CallSite) noucallment.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 9, serving constant o.
    */
   private static int ordinalSite8(Object name) {
      Linkage update = (Linkage) Linkage.cells.get(9);
      if (update == null)
         try {
            update = Linkage.keep(9, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError some) {
            update = Linkage.keep(9, null, some);
         }
      try {
         return (int) ((CallSite) update.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Cell 10, serving constant aS.
    */
   private static int ordinalSite9(Object name) {
      Linkage some = (Linkage) Linkage.cells.get(10);
      if (some == null)
         try {
            some = Linkage.keep(10, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError thrown) {
            some = Linkage.keep(10, null, thrown);
         }
      try {
         return (int) ((CallSite) some.get()).getTarget().invokeExact(name);
      }
      catch (Throwable anything) {
         throw Linkage.<RuntimeException>pass(anything);
      }
   }

   /**
    * Cell 11, serving constant aU.
    */
   private static int ordinalSite10(Object name) {
      Linkage someone = (Linkage) Linkage.cells.get(11);
      if (someone == null)
         try {
            someone = Linkage.keep(11, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError some) {
            someone = Linkage.keep(11, null, some);
         }
      try {
         return (int) ((CallSite) someone.get()).getTarget().invokeExact(name);
      }
      catch (Throwable sprintf) {
         throw Linkage.<RuntimeException>pass(sprintf);
      }
   }

   /**
    * Cell 12, serving constant aK.
    */
   private static int ordinalSite11(Object name) {
      Linkage nobody = (Linkage) Linkage.cells.get(12);
      if (nobody == null)
         try {
            nobody = Linkage.keep(12, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError some) {
            nobody = Linkage.keep(12, null, some);
         }
      try {
         return (int) ((CallSite) nobody.get()).getTarget().invokeExact(name);
      }
      catch (Throwable sprint) {
         throw Linkage.<RuntimeException>pass(sprint);
      }
   }

   /**
    * Cell 13 is the last of the fourteen cells, so another site would need a larger
    * AtomicReferenceArray.
    */
   private static int ordinalSite12(Object name) {
      Linkage deep = (Linkage) Linkage.cells.get(13);
      if (deep == null)
         try {
            deep = Linkage.keep(13, Linkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", objectToIntType(), "" }), null);
         }
         catch (LinkageError thrown) {
            deep = Linkage.keep(13, null, thrown);
         }
      try {
         return (int) ((CallSite) deep.get()).getTarget().invokeExact(name);
      }
      catch (Throwable thrown) {
         throw Linkage.<RuntimeException>pass(thrown);
      }
   }
}
