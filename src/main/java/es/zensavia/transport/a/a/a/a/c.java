/*
 * Imports one XML document into a record store, and routes every outside call it makes through
 * cached, lazily linked method handles. Method a reads four optional nodes and one required node
 * into an h.h options object and an h.g descriptor. It then looks for an existing entry for those
 * options and either inserts a new entry or calls replaceEntry with the found entry's id. Each
 * helper such as getEntry or putEntry owns one slot of Linkage.cells: on first use it links a
 * CallSite through the static four-Object method, and it caches that site or the LinkageError. The
 * store field is filled for every new instance by getSource followed by getTransport.
 */
package es.zensavia.transport.a.a.a.a;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The transport importer
 */
public class c implements b {

  /**
   * The slf4j logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger( c.class );
  /**
   * The store of the filter records.
   */
  private es.zensavia.transport.m store =
      getTransport( getSource() );

  /**
   * Builds options and a descriptor from the XML in xmlFile, then adds or updates one entry in
   * store; a non-blank fileName skips all of that after a debug log.
   */
  @Override
  public final void a( File xmlFile, String fileName ) {

    LOG.debug( d$d.d( "" ) );

    // A non-blank fileName ends the method right after logging it, so only a null, empty or
    // whitespace-only name lets the document be read.
    if ( StringUtils.isNotBlank( fileName ) ) {
      LOG.debug( d$d.d( "" ), fileName );
      return;
    }

    try {

      // Anything thrown from here on, including from this read, is caught at the end and rethrown
      // as IllegalStateException.
      Document xmlFileForImport =
          es.zensavia.transport.util.k.a( xmlFile );

      // The four nodes are optional: when one is absent, its setter below receives null instead of
      // text.
      Node idNamespace =
          xmlFileForImport.selectSingleNode( d$d.d( "" ) );
      Node idClass =
          xmlFileForImport.selectSingleNode( d$d.d( "" ) );
      Node key =
          xmlFileForImport.selectSingleNode( d$d.d( "" ) );
      Node value =
          xmlFileForImport.selectSingleNode( d$d.d( "" ) );
      es.zensavia.transport.h.h options =
          new es.zensavia.transport.h.h();

      // The setters are not filled in selection order: a takes idClass, b takes key, c takes
      // idNamespace and d takes value.
      options.a(
          idClass
              != null
              ? idClass.getText() : null
          );

      options.b(
          key
              != null
              ? key.getText() : null
          );

      options.c(
          idNamespace
              != null
              ? idNamespace.getText() : null
          );

      options.d(
          value
              != null
              ? value.getText() : null
          );

      // Unlike the four optional nodes, this node's text is read with no null check, so a document
      // lacking it throws NullPointerException, which the catch turns into IllegalStateException.
      es.zensavia.transport.h.g descriptor =
          new es.zensavia.transport.h.g(
              getString( es.zensavia.transport.k.aU ),
              xmlFileForImport.selectSingleNode( d$d.d( "" ) ).getText(),
              options
          );

      es.zensavia.transport.h.f transportEntry =
          new es.zensavia.transport.h.f(
              32,
              descriptor
          );

      LOG.debug(
          d$d.d( "" ),
          transportEntry
      );

      // The lookup uses the options object as its key, against the store set when this instance
      // was built.
      es.zensavia.transport.h.f databaseEntry =
          getEntry(
              store,
              options
          );

      // A null lookup means no entry exists yet, so the new transportEntry is inserted; otherwise
      // only the found entry's id and descriptor.c() reach replaceEntry, and transportEntry serves
      // just the log line above. The int and boolean results of both calls are ignored.
      if ( databaseEntry == null ) {

        putEntry(
            store,
            transportEntry
        );

      } else {

        replaceEntry(
            store,
            databaseEntry.a(),
            descriptor.c()
        );

      }

    } catch ( Exception e ) {

      // The exception is logged here with its stack trace because the IllegalStateException built
      // next carries only prefix text plus message(e), not the exception as its cause.
      LOG.error( d$d.d( "" ), e );

      throw new IllegalStateException(
          asText(
              append(
                  new StringBuilder( d$d.d( "" ) ),
                  message( e )
              )
          )
      );

    }

  }

  /**
   * Resolves a call site: decodes the class name, member name and descriptor
   * from the encoded characters and binds the matching method.
   */
  private static Object bootstrap( Object caller, Object encoded, Object type, Object key ) {

    // Expects caller to be a MethodHandles.Lookup, encoded to hold at least eight chars, and key
    // to hold the layout read below once transformed; any exception on the way, such as a bad cast
    // or index, becomes a BootstrapMethodError with no cause.
    try {

      MethodHandle handle;

      int state0 = 0, state1 = 0, state2 = 0, state3 = 0, i, round;

      int[] data =
          new int[ 4 ];

      char[] chars;

      // the arguments arrive either as char arrays or as strings
      try {

        // A char[] is used directly; the ClassCastException from this cast selects the String
        // fallback, whose characters are copied.
        chars =
            ( char[] ) encoded;

      } catch ( Exception notArray ) {

        chars =
            ( ( String ) encoded ).toCharArray();

      }

      // The first eight chars form four 32-bit words, each with the odd-indexed char in the high
      // half; chars 0x0001 and 0x0002 at indexes 0 and 1 give data[0] = 0x00020001. Chars past the
      // eighth are not read.
      data[ 0 ] =
          chars[ 1 ] << 16 | chars[ 0 ];

      data[ 1 ] =
          chars[ 3 ] << 16 | chars[ 2 ];

      data[ 2 ] =
          chars[ 5 ] << 16 | chars[ 4 ];

      data[ 3 ] =
          chars[ 7 ] << 16 | chars[ 6 ];

      try {

        chars =
            ( char[] ) key;

      } catch ( Exception notArray ) {

        chars =
            ( ( String ) key ).toCharArray();

      }

      // key's characters are rewritten in place, so when key was a char array, the caller's own
      // array is changed.
      int length =
          chars.length;

      for ( i = 0; i < length; i++ ) {

        // States are remixed once per block of eight chars, at indexes 0, 8, 16 and so on, and
        // carry over between blocks, so each block depends on all the blocks before it.
        if ( i % 8 == 0 ) {

          // The 48 rounds update two coupled pairs, state0 with state1 and state2 with state3,
          // each adding the data word at round % 4 plus the round number; int sums wrap on
          // overflow as Java defines.
          for ( round = 0; round <= 47; round++ ) {

            state1 += state0 + ( state0 << 6 ^ state0 >> 8 ) + ( data[ round % 4 ] + round );

            state0 += state1 + ( state1 << 6 ^ state1 >> 8 ) + ( data[ round % 4 ] + round );

            state3 += state2 + ( state2 << 6 ^ state2 >> 8 ) + ( data[ round % 4 ] + round );

            state2 += state3 + ( state3 << 6 ^ state3 >> 8 ) + ( data[ round % 4 ] + round );

          }

        }

        // Positions 0 and 4 XOR with the high half of state0, 1 and 5 with the low half of state1,
        // 2 and 6 with the high half of state2, and 3 and 7 with the low half of state3; the char
        // cast keeps the low 16 bits. The default branch is never reached, because i is never
        // negative.
        switch ( i % 8 ) {

          case 0:

            chars[ i ] =
                ( char ) ( state0 >> 16 ^ chars[ i ] );
            break;

          case 1:

            chars[ i ] =
                ( char ) ( state1 ^ chars[ i ] );
            break;

          case 2:

            chars[ i ] =
                ( char ) ( state2 >> 16 ^ chars[ i ] );
            break;

          case 3:

            chars[ i ] =
                ( char ) ( state3 ^ chars[ i ] );
            break;

          case 4:

            chars[ i ] =
                ( char ) ( state0 >> 16 ^ chars[ i ] );
            break;

          case 5:

            chars[ i ] =
                ( char ) ( state1 ^ chars[ i ] );
            break;

          case 6:

            chars[ i ] =
                ( char ) ( state2 >> 16 ^ chars[ i ] );
            break;

          case 7:

            chars[ i ] =
                ( char ) ( state3 ^ chars[ i ] );
            break;

          default:

            break;

        }

      }

      // Transformed layout: chars[0] picks the lookup kind, chars[1] is the class-name length n,
      // the name fills indexes 2 to n+1, chars[n+2] is the member-name length m, that name starts
      // at n+3, and the rest is a method descriptor. With n = 5 and m = 3, the member name spans 8
      // to 10 and the descriptor starts at 11.
      Class<?> clazz =
          Class.forName(
              new String(
                  chars,
                  2,
                  ( int ) chars[ 1 ]
              )
          );

      switch ( chars[ 0 ] ) {

        case '\u00b8':

          // The descriptor's types are resolved with this class's loader, so they must be visible
          // to it.
          handle = ( ( MethodHandles.Lookup ) caller ).findStatic(
              clazz,
              new String(
                  chars,
                  ( int ) chars[ 1 ] + 3,
                  ( int ) chars[ ( int ) chars[ 1 ] + 2 ]
              ),
              MethodType.fromMethodDescriptorString(
                  new String(
                      chars,
                      ( int ) chars[ 1 ] + ( int ) chars[ ( int ) chars[ 1 ] + 2 ] + 3,
                      chars.length - ( ( int ) chars[ 1 ] + ( int ) chars[ ( int ) chars[ 1 ] + 2 ] + 3 )
                  ),
                  c.class.getClassLoader()
              )
          );

          break;

        default:

          handle = ( ( MethodHandles.Lookup ) caller ).findVirtual(
              clazz,
              new String(
                  chars,
                  ( int ) chars[ 1 ] + 3,
                  ( int ) chars[ ( int ) chars[ 1 ] + 2 ]
              ),
              MethodType.fromMethodDescriptorString(
                  new String(
                      chars,
                      ( int ) chars[ 1 ] + ( int ) chars[ ( int ) chars[ 1 ] + 2 ] + 3,
                      chars.length - ( ( int ) chars[ 1 ] + ( int ) chars[ ( int ) chars[ 1 ] + 2 ] + 3 )
                  ),
                  c.class.getClassLoader()
              )
          );

          break;

      }

      // asType adapts the handle to the requested type, which Linkage.site then checks for
      // equality; being constant, the site's target never changes after linking.
      return
          new ConstantCallSite(
              handle.asType(
                  ( MethodType ) type
              )
          );

    } catch ( Exception failure ) {

      throw
          new BootstrapMethodError();

    }

  }

  /**
   * Slot 0 of Linkage.cells; when first callers race, Linkage.keep makes them all use the one
   * Linkage stored first.
   */
  private static es.zensavia.transport.m getTransport( Object source ) {

    Linkage linkage =
        Linkage.cells.get( 0 );

    // A LinkageError from linking is cached too, so every later call rethrows it instead of
    // linking again.
    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                0,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType1(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                0,
                null,
                failed
            );

      }

    try {

      // invokeExact needs the static argument and return types to equal siteType1 exactly, which
      // is why source is declared Object and the result is cast to m; changing either gives
      // WrongMethodTypeException at run time.
      return ( es.zensavia.transport.m ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( source );

    } catch ( Throwable thrown ) {

      // Whatever the target throws, checked or not, leaves unchanged through pass.
      throw
          Linkage.pass( thrown );

    }

  }

  /**
   * Slot 1 holds the handle that each other helper passes to Linkage.site: a static method of this
   * class with the four-Object signature of siteType0.
   */
  private static MethodHandle bootstrapHandle() {

    Linkage linkage =
        Linkage.cells.get( 1 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        c.class,
                        "",
                        siteType0()
                    ),
                null
            );

      } catch ( ReflectiveOperationException failed ) {

        // A reflective lookup failure is mapped to a matching LinkageError before caching, so
        // Linkage.get can rethrow it unchecked.
        linkage =
            Linkage.keep(
                1,
                null,
                Linkage.failure( failed )
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                1,
                null,
                failed
            );

      }

    return
        ( MethodHandle ) linkage.get();

  }

  /**
   * Matches bootstrap's parameters, in the order Linkage.site supplies them: lookup, name, type
   * and key, all as Object, with an Object result.
   */
  private static MethodType siteType0() {

    return
        MethodType.methodType(
            Object.class,
            new Class<?>[]
            {Object.class,
                Object.class,
                Object.class,
                Object.class}
        );

  }

  private static MethodType siteType1() {

    return
        MethodType.methodType(
            es.zensavia.transport.m.class,
            new Class<?>[]
            {Object.class}
        );

  }

  /**
   * Slot 2; its site takes no arguments, so invokeExact passes none, matching siteType2. It runs
   * in each instance's field initialiser, before getTransport.
   */
  private static es.zensavia.transport.j getSource() {

    Linkage linkage =
        Linkage.cells.get( 2 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                2,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType2(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                2,
                null,
                failed
            );

      }

    try {

      return ( es.zensavia.transport.j ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact();

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType2() {

    return
        MethodType.methodType(
            es.zensavia.transport.j.class,
            new Class<?>[]
            {}
        );

  }

  /**
   * Slot 3; it shares siteType3, String from one Object, with asText and message, but each has its
   * own slot and so its own linked target.
   */
  private static String getString( Object key ) {

    Linkage linkage =
        Linkage.cells.get( 3 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                3,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType3(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                3,
                null,
                failed
            );

      }

    try {

      return ( String ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( key );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType3() {

    return
        MethodType.methodType(
            String.class,
            new Class<?>[]
            {Object.class}
        );

  }

  /**
   * Slot 4; a null result from the target comes back as is, and a treats it as no stored entry.
   */
  private static es.zensavia.transport.h.f getEntry(
      Object database,
      Object key
  ) {

    Linkage linkage =
        Linkage.cells.get( 4 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                4,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType4(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                4,
                null,
                failed
            );

      }

    try {

      return ( es.zensavia.transport.h.f ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( database, key );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType4() {

    return
        MethodType.methodType(
            es.zensavia.transport.h.f.class,
            new Class<?>[]
            {Object.class,
                Object.class}
        );

  }

  /**
   * Slot 5; the cast to the primitive int is part of the invokeExact signature, so the site must
   * return int, not Integer.
   */
  private static int putEntry(
      Object database,
      Object entry
  ) {

    Linkage linkage =
        Linkage.cells.get( 5 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                5,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType5(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                5,
                null,
                failed
            );

      }

    try {

      return ( int ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( database, entry );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType5() {

    return
        MethodType.methodType(
            int.class,
            new Class<?>[]
            {Object.class,
                Object.class}
        );

  }

  /**
   * Slot 6; id stays a primitive int here and in siteType6, keeping invokeExact's signature exact.
   */
  private static boolean replaceEntry(
      Object database,
      int id,
      Object entry
  ) {

    Linkage linkage =
        Linkage.cells.get( 6 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                6,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType6(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                6,
                null,
                failed
            );

      }

    try {

      return ( boolean ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( database, id, entry );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType6() {

    return
        MethodType.methodType(
            boolean.class,
            new Class<?>[]
            {Object.class,
                int.class,
                Object.class}
        );

  }

  /**
   * Slot 7, linked with siteType3; a passes it the StringBuilder that append returns.
   */
  private static String asText( Object builder ) {

    Linkage linkage =
        Linkage.cells.get( 7 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                7,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType3(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                7,
                null,
                failed
            );

      }

    try {

      return ( String ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( builder );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  /**
   * Slot 8; its result is cast to StringBuilder to match siteType7 for invokeExact.
   */
  private static StringBuilder append( Object builder, Object text ) {

    Linkage linkage =
        Linkage.cells.get( 8 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                8,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType7(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                8,
                null,
                failed
            );

      }

    try {

      return ( StringBuilder ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( builder, text );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  private static MethodType siteType7() {

    return
        MethodType.methodType(
            StringBuilder.class,
            new Class<?>[]
            {Object.class,
                Object.class}
        );

  }

  /**
   * Slot 9, linked with siteType3; a passes it the caught exception.
   */
  private static String message( Object error ) {

    Linkage linkage =
        Linkage.cells.get( 9 );

    if ( linkage == null )

      try {

        linkage =
            Linkage.keep(
                9,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    siteType3(),
                    ""
                ),
                null
            );

      } catch ( LinkageError failed ) {

        linkage =
            Linkage.keep(
                9,
                null,
                failed
            );

      }

    try {

      return ( String ) ( ( CallSite ) linkage.get() )
          .getTarget()
          .invokeExact( error );

    } catch ( Throwable thrown ) {

      throw
          Linkage.pass( thrown );

    }

  }

  /**
   * Caches each linked call site, or the error that linking it raised.
   */
  private static final class Linkage {

    /**
     * One cell per helper, indexes 0 to 9; a cell stays null until first use, is written once and
     * is never reset.
     */
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>( 10 );

    /**
     * Each call to keep passes null for one of value and error, so a stored Linkage holds either a
     * result or a failure.
     */
    final Object value;
    final LinkageError error;

    Linkage( Object value, LinkageError error ) {

      this.value =
          value;

      this.error =
          error;

    }

    /**
     * compareAndSet writes only into an empty cell, and the cell is then reread, so a thread that
     * loses the race drops its own Linkage and returns the winner's.
     */
    static Linkage keep( int index, Object value, LinkageError error ) {

      cells.compareAndSet(
          index,
          null,
          new Linkage(
              value,
              error
          )
      );

      return
          cells.get( index );

    }

    /**
     * A cached linking failure is thrown again on each call.
     */
    Object get() {

      if ( error != null )
        throw error;

      else

        return
            value;

    }

    /**
     * arguments are lookup, name, type and key, so arguments[2] is the expected MethodType. A
     * result that is not a CallSite, or whose target type differs, raises an exception that the
     * catch wraps in BootstrapMethodError; Errors, including bootstrap's own BootstrapMethodError,
     * pass through unwrapped.
     */
    static Object site( MethodHandle bootstrap, Object... arguments ) {

      try {

        Object site =
            bootstrap.invokeWithArguments( arguments );

        if ( !( site instanceof
            CallSite ) )
          throw new ClassCastException();

        else if ( !( ( CallSite ) site )
            .getTarget()
            .type()
            .equals( arguments[ 2 ] ) )
          throw new WrongMethodTypeException();

        else

          return
              site;

      } catch ( Error propagated ) {

        throw
            propagated;

      } catch ( Throwable cause ) {

        throw
            new BootstrapMethodError( cause );

      }

    }

    /**
     * Rejects a bootstrap handle with fewer than two parameters or whose first is not Lookup;
     * otherwise runs it and passes the result through identity of the Class in arguments[2], which
     * converts it to that type.
     */
    static Object constant( MethodHandle bootstrap, Object... arguments ) {

      try {

        if ( bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
          throw new BootstrapMethodError();
        else

          return
              MethodHandles
                  .identity( ( Class<?> ) arguments[ 2 ] )
                  .invoke( bootstrap.invokeWithArguments( arguments ) );

      } catch ( Error propagated ) {

        throw
            propagated;

      } catch ( Throwable cause ) {

        throw
            new BootstrapMethodError( cause );

      }

    }

    /**
     * A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is the
     * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those
     * exception kinds.
     */
    static LinkageError failure( ReflectiveOperationException failure ) {

      if ( failure
          .getCause() instanceof
          LinkageError )
        return
            ( LinkageError ) failure.getCause();

      LinkageError failed =
          new IncompatibleClassChangeError( failure.getMessage() );

      if ( failure instanceof
          IllegalAccessException )
        failed =
            new IllegalAccessError( failure.getMessage() );

      if ( failure instanceof
          NoSuchMethodException )
        failed =
            new NoSuchMethodError( failure.getMessage() );

      if ( failure instanceof
          NoSuchFieldException )
        failed =
            new NoSuchFieldError( failure.getMessage() );

      // The new error's cause is the original cause when one exists, else the exception itself.
      failed.initCause(
          failure.getCause() == null
              ? failure
              : failure.getCause()
      );

      return
          failed;

    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked ones included, leaves
     * unwrapped; the RuntimeException return type only lets callers write throw pass(x), so the
     * compiler sees the method end there.
     */
    static <T extends Throwable> RuntimeException pass( Throwable thrown ) throws T {

      throw ( T ) thrown;

    }

  }

}
