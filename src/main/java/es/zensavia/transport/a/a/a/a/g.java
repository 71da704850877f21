/*
 * Processes one XML file and applies one of three updates to a shared store, chosen by a header
 * value read from the document. The store and filter fields are created once per instance. Method
 * a parses the file, reads an id and a header, may replace the header, looks up a store entry by
 * the id, and then acts on that entry. Every outside call goes through a callN helper. On first
 * use, each helper links a CallSite into its own slot of Linkage.cells and then invokes it with
 * invokeExact.
 */
package es.zensavia.transport.a.a.a.a;

import com.duprasville.guava.probably.CuckooFilter;

import es.zensavia.transport.h.f;
import es.zensavia.transport.j;
import es.zensavia.transport.m;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler whose single entry point is a(File, String); all state it touches is the two instance
 * fields plus the static linkage slots shared by every instance.
 */
public class g implements b {

    private static final Logger LOG = LoggerFactory.getLogger(g.class);

    /**
     * Built during construction: call1 runs first and its result is passed to call0. Field
     * initializers run in source order, so store exists before filter is created.
     */
    private m store = call0(call1());
    /**
     * Used only by branch 1 of a, which passes the matched entry's byte array to it.
     */
    private es.zensavia.transport.a.b filter = call2();

    /**
     * Reads the id and header, normalises the header, fetches the entry for the id and runs the
     * branch picked by the header. Any exception, including the IllegalStateException thrown for a
     * missing entry, reaches the outer catch. There it is logged and wrapped again, so callers
     * always get an IllegalStateException.
     */
    @Override
    public final void a(final File file, final String fileName) {
        try {
            LOG.debug(c$d$1.Z(""));

            // Parses the file into a dom4j Document; a parse failure lands in the outer catch like
            // every other error in this method.
            final Document doc = es.zensavia.transport.util.k.a(file);

            // dom4j's selectSingleNode returns null when nothing matches, so getText would throw
            // NullPointerException here; the outer catch turns that into an IllegalStateException.
            final String id = doc.selectSingleNode(c$d$1.Z("")).getText();
            LOG.debug(c$d$1.Z(""), id);

            String header = doc.selectSingleNode(c$d$1.Z("")).getText();
            LOG.debug(c$d$1.Z(""), header);
            // The && short-circuits, so the extra node lookup only happens when call3 accepts the
            // header; both conditions must hold before the header is replaced.
            if (call3(header, c$d$1.Z("")) && doc.selectSingleNode(c$d$1.Z("")) != null) {
                header = c$d$1.Z("");
                LOG.debug(c$d$1.Z(""), c$d$1.Z(""), header);
            }
            if (call4(header, c$d$1.Z(""))) {
                // Sums the int that call5 yields for each matching node's text; an empty selection
                // sums to 0. For example, three nodes mapping to 2, 0 and 1 give nodes = 3.
                final int nodes = doc.selectNodes(c$d$1.Z("")).stream().mapToInt(value -> call5(value.getText())).sum();
                // A zero total forces one replacement header. A non-zero total replaces the header
                // only when the further node is absent; otherwise the header read from the
                // document stays.
                if (nodes == 0) {
                    header = c$d$1.Z("");
                } else {
                    if (doc.selectSingleNode(c$d$1.Z("")) == null) {
                        header = c$d$1.Z("");
                    }
                }
                LOG.debug(c$d$1.Z(""), c$d$1.Z(""), header);
            }

            // Fetches the store entry for the id, with a second key derived from k.aU through
            // call7; a null result means the id is unknown and the file is rejected.
            final f entry = call6(store, id, call7(es.zensavia.transport.k.aU));
            if (entry == null) {
                LOG.warn(c$d$1.Z(""), id);
                throw new IllegalStateException(call8(c$d$1.Z(""), new Object[]{id}));
            }

            // -1 means no match: a header matching none of the three cases leaves the store
            // untouched, and a returns normally after the lookup.
            int branch = -1;
            // Two-stage match. The int from call9 narrows the header to one candidate, and the
            // boolean call in that case confirms it, so a matching int alone never selects a
            // branch. The cases map to branches 0, 2 and 1 in that order, not in branch order.
            switch (call9(header)) {
                case -2081881145:
                    if (call10(header, c$d$1.Z(""))) {
                        branch = 0;
                    }
                    break;
                case -587490634:
                    if (call11(header, c$d$1.Z(""))) {
                        branch = 2;
                    }
                    break;
                case -543852386:
                    if (call12(header, c$d$1.Z(""))) {
                        branch = 1;
                    }
                    break;
                default:
                    break;
            }

            switch (branch) {
                case 0:
                    // Branch 0: a single call on the store with the entry's a() value.
                    call13(this.store, entry.a());
                    break;
                case 1:
                    // Branch 1 depends on the entry's d() value. When it equals 0x84, the entry's
                    // byte array goes to filter and the entry is handled through call15. Otherwise
                    // call16 passes 0x84 for the entry, and its boolean result is ignored.
                    if (entry.d() == 0x84) {
                        call14(filter, entry.b());
                        call15(this.store, entry.a());
                    } else {
                        call16(this.store, entry.a(), 0x84);
                    }
                    break;
                case 2:
                    // Inner try for branch 2: a failure here is logged and wrapped once. The outer
                    // catch then logs and wraps it again, so the caller's message contains the
                    // inner message.
                    try {
                        LOG.debug(c$d$1.Z(""));
                        // Builds a CuckooFilter from the document and a descriptor carrying kind
                        // and id. It stores a new f made from the filter's bytes, 256 and the
                        // descriptor, then calls call22 with the old entry's a() and 0x40. Because
                        // of this order, if call20 throws, the old entry is never touched by
                        // call22.
                        final CuckooFilter cuckoo = call17(doc);
                        final String kind = call18(es.zensavia.transport.k.aX);
                        final es.zensavia.transport.h.g descriptor = new es.zensavia.transport.h.g();
                        descriptor.a(kind);
                        descriptor.c(id);
                        // The returned object is discarded; only the call's side effects, if any,
                        // matter here.
                        call19();
                        // The cast throws ClassCastException if call21 returns anything but a byte
                        // array, which the inner catch reports.
                        call20(this.store, new f((byte[]) call21(cuckoo), 256, descriptor));
                        call22(this.store, entry.a(), 0x40);
                    } catch (final Exception e) {
                        LOG.error(c$d$1.Z(""), e);
                        // The message is a prefix passed through call24 with call25(e), then
                        // turned into a String by call23; the original exception is not attached
                        // as a cause.
                        throw new IllegalStateException(call23(call24(new StringBuilder(c$d$1.Z("")), call25(e))));
                    }
                    break;
                default:
                    break;
            }

        } catch (final Exception e) {
            LOG.error(c$d$1.Z(""), e);
            // Same message construction as the inner catch, via call27, call28 and call26; again
            // only the text of e survives, not the exception object.
            throw new IllegalStateException(call26(call27(new StringBuilder(c$d$1.Z("")), call28(e))));

        }
    }

   // Decodes the owner, name and descriptor of the call target from the masked symbol.
   private static Object hd(Object lookup, Object symbol, Object type, Object trap) {
      char[] chars;
      boolean done = false;
      MethodHandle mh = null;
      Exception ex = null;
      // The loop body runs exactly once: done is set true before any work, so an exception is
      // recorded in ex and the loop still exits.
      while (!done) {
         try {
            done = true;
            int op = 0;
            int left = 0;
            int mid = 0;
            int right = 0;
            // Four key words come from the first eight chars of symbol, two per int with the
            // higher-index char in the top 16 bits. For example, chars[0] = 0x0001 and chars[1] =
            // 0x0002 give key[0] = 0x00020001. A symbol shorter than eight chars throws, and that
            // throw ends as BootstrapMethodError.
            int[] key = new int[4];
            chars = symbol instanceof String ? ((String)symbol).toCharArray() : (char[])symbol;
            key[0] = chars[1] << 16 | chars[0];
            key[1] = chars[3] << 16 | chars[2];
            key[2] = chars[5] << 16 | chars[4];
            key[3] = chars[7] << 16 | chars[6];
            // A String trap is copied by toCharArray, but a char[] trap is rewritten in place.
            chars = trap instanceof String ? ((String)trap).toCharArray() : (char[])trap;
            int length = chars.length;
            for (int pos = 0; pos < length; ++pos) {
               // At the start of every 8-char block, 48 rounds advance the four state ints. State
               // carries over between blocks, so each block gets different masks, and int overflow
               // simply wraps.
               if (pos % 8 == 0) {
                  for (int round = 0; round <= 47; ++round) {
                     op += left + ((left << 6 ^ left >> 8) + key[round % 4] + round);
                     left += op + ((op << 6 ^ op >> 8) + key[round % 4] + round);
                     mid += right + ((right << 6 ^ right >> 8) + key[round % 4] + round);
                     right += mid + ((mid << 6 ^ mid >> 8) + key[round % 4] + round);
                  }
               }
               // The position within the block picks the mask. Positions 0 and 4 use the top half
               // of left, 1 and 5 use op, 2 and 6 use the top half of right, and 3 and 7 use mid.
               // The char cast keeps only the low 16 bits of each XOR.
               switch (pos % 8) {
                  case 0:
                  case 4:
                     chars[pos] = (char)(left >> 16 ^ (int)chars[pos]);
                     break;
                  case 1:
                  case 5:
                     chars[pos] = (char)(op ^ (int)chars[pos]);
                     break;
                  case 2:
                  case 6:
                     chars[pos] = (char)(right >> 16 ^ (int)chars[pos]);
                     break;
                  default:
                     chars[pos] = (char)(mid ^ (int)chars[pos]);
               }
            }
            // Unmasked layout: chars[0] is a kind flag, chars[1] is the owner-name length n, and
            // the owner name occupies chars[2] to chars[1+n]. The method-name length is at
            // chars[2+n], the name follows, and the rest is the descriptor. With n = 5, the name
            // length sits at index 7 and the name starts at index 8.
            Class<?> owner = Class.forName(new String(chars, 2, (int)chars[1]));
            MethodHandle target;
            // A kind char of 184 resolves a static method; any other value resolves a virtual
            // method on owner. The descriptor types are loaded through g's class loader.
            switch (chars[0]) {
               case 184:
                  target = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(chars, 3 + chars[1], (int)chars[2 + chars[1]]), MethodType.fromMethodDescriptorString(new String(chars, 3 + chars[1] + chars[2 + chars[1]], chars.length - (3 + chars[1] + chars[2 + chars[1]])), g.class.getClassLoader()));
                  break;
               default:
                  target = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(chars, 3 + chars[1], (int)chars[2 + chars[1]]), MethodType.fromMethodDescriptorString(new String(chars, 3 + chars[1] + chars[2 + chars[1]], chars.length - (3 + chars[1] + chars[2 + chars[1]])), g.class.getClassLoader()));
            }
            // asType adapts the found handle to the call-site type the caller asked for, casting
            // reference arguments and results. An impossible conversion throws and is reported as
            // BootstrapMethodError.
            mh = target.asType((MethodType)type);
         } catch (final Exception e) { ex = e; }
      }
      if (ex != null) throw new BootstrapMethodError(); else return new ConstantCallSite(mh);
   }

     /**
      * Every callN helper follows this pattern with its own cell index. The first call links a
      * CallSite and caches it, or caches the LinkageError if linking failed, so later calls
      * rethrow that same error without retrying. invokeExact requires the exact static signature
      * (m)(Object), which site() has already checked against methodType1.
      */
     private static m call0(final Object arg) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
           try {
              linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(0, null, e);
           }
        }
        try {
           return (m)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

     /**
      * Cell 1 caches a handle to a static method of g whose type is methodType0, the four-Object
      * shape used as the bootstrap for every other cell. A reflective failure is converted by
      * Linkage.failure and cached like any other LinkageError.
      */
     private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
           try {
              final MethodHandles.Lookup lookup = MethodHandles.lookup();
              linked = Linkage.keep(1, lookup.findStatic(g.class, "", methodType0()), null);
           } catch (final ReflectiveOperationException e) {
              linked = Linkage.keep(1, null, Linkage.failure(e));
           } catch (final LinkageError e) {
              linked = Linkage.keep(1, null, e);
           }
        }
        return (MethodHandle)linked.get();
     }

     /**
      * Four Object parameters returning Object, matching the lookup, symbol, type and trap
      * parameters of hd.
      */
     private static MethodType methodType0() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
     }

     private static MethodType methodType1() {
        return MethodType.methodType(m.class, Object.class);
     }

    /**
     * Cell 2, zero arguments returning j; its result only feeds call0 when store is initialised.
     */
    private static j call1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
           try {
              linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(2, null, e);
           }
        }
        try {
           return (j)((CallSite)linked.get()).getTarget().invokeExact();
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType2() {
        return MethodType.methodType(j.class);
     }

    /**
     * Cell 3, zero arguments; call19 uses the same methodType3 but links separately in cell 20.
     */
    private static es.zensavia.transport.a.b call2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
           try {
              linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(3, null, e);
           }
        }
        try {
           return (es.zensavia.transport.a.b)((CallSite)linked.get()).getTarget().invokeExact();
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType3() {
        return MethodType.methodType(es.zensavia.transport.a.b.class);
     }

    /**
     * call3, call4 and call10 through call12 share methodType4 but each owns a separate cell, so
     * each can link to a different target.
     */
    private static boolean call3(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
           try {
              linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(4, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType4() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
     }

    private static boolean call4(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
           try {
              linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(5, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    /**
     * Cell 6; returns the per-node int summed in a. call9 reuses methodType5 with its own cell 10.
     */
    private static int call5(final Object arg) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
           try {
              linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(6, null, e);
           }
        }
        try {
           return (int)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType5() {
        return MethodType.methodType(int.class, Object.class);
     }

    /**
     * Cell 7; the three-argument lookup whose null result makes a reject the file.
     */
    private static f call6(final Object arg, final Object arg0, final Object arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
           try {
              linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(7, null, e);
           }
        }
        try {
           return (f)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0, arg1);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType6() {
        return MethodType.methodType(f.class, Object.class, Object.class, Object.class);
     }

    private static String call7(final Object arg) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
           try {
              linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(8, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType7() {
        return MethodType.methodType(String.class, Object.class);
     }

    /**
     * Cell 9; the id is wrapped in a one-element Object[] by the caller to fit this signature.
     */
    private static String call8(final Object arg, final Object[] arg0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
           try {
              linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(9, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType8() {
        return MethodType.methodType(String.class, Object.class, Object[].class);
     }

    private static int call9(final Object arg) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
           try {
              linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(10, null, e);
           }
        }
        try {
           return (int)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static boolean call10(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
           try {
              linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(11, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static boolean call11(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
           try {
              linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(12, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static boolean call12(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
           try {
              linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(13, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    /**
     * A void target: invokeExact with no cast requires the linked handle to return void, which the
     * type check in site() enforces.
     */
    private static void call13(final Object arg, final int arg0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
           try {
              linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(14, null, e);
           }
        }
        try {
           ((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType9() {
        return MethodType.methodType(void.class, Object.class, int.class);
     }

    /**
     * Cell 15; returns a boolean that a ignores.
     */
    private static boolean call14(final Object arg, final byte[] arg0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
           try {
              linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(15, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType10() {
        return MethodType.methodType(boolean.class, Object.class, byte[].class);
     }

    private static void call15(final Object arg, final int arg0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
           try {
              linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(16, null, e);
           }
        }
        try {
           ((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    /**
     * Cell 17; takes the entry's a() value and a second int, which a passes as 0x84.
     */
    private static boolean call16(final Object arg, final int arg0, final int arg1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
           try {
              linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(17, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0, arg1);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType11() {
        return MethodType.methodType(boolean.class, Object.class, int.class, int.class);
     }

    /**
     * Cell 18; turns the parsed document into the CuckooFilter used by branch 2.
     */
    private static CuckooFilter call17(final Object arg) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
           try {
              linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType12(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(18, null, e);
           }
        }
        try {
           return (CuckooFilter)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType12() {
        return MethodType.methodType(CuckooFilter.class, Object.class);
     }

    private static String call18(final Object arg) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
           try {
              linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(19, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static es.zensavia.transport.a.b call19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
           try {
              linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(20, null, e);
           }
        }
        try {
           return (es.zensavia.transport.a.b)((CallSite)linked.get()).getTarget().invokeExact();
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    /**
     * Cell 21; stores the new f in branch 2; its int result is not used.
     */
    private static int call20(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
           try {
              linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType13(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(21, null, e);
           }
        }
        try {
           return (int)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType13() {
        return MethodType.methodType(int.class, Object.class, Object.class);
     }

    /**
     * Cell 22; returns Object, so the caller casts the result to byte[] itself.
     */
    private static Object call21(final Object arg) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
           try {
              linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType14(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(22, null, e);
           }
        }
        try {
           return (Object)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType14() {
        return MethodType.methodType(Object.class, Object.class);
     }

    /**
     * Cell 23; shares methodType11 with call16, and a passes it 0x40.
     */
    private static boolean call22(final Object arg, final int arg0, final int arg1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
           try {
              linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(23, null, e);
           }
        }
        try {
           return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0, arg1);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static String call23(final Object arg) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
           try {
              linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(24, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    /**
     * Cells 25 and 28 take a StringBuilder and an Object and return a StringBuilder; they are used
     * only while building error messages.
     */
    private static StringBuilder call24(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
           try {
              linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType15(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(25, null, e);
           }
        }
        try {
           return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static MethodType methodType15() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
     }

    private static String call25(final Object arg) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
           try {
              linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(26, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static String call26(final Object arg) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
           try {
              linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(27, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static StringBuilder call27(final Object arg, final Object arg0) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
           try {
              linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType15(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(28, null, e);
           }
        }
        try {
           return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

    private static String call28(final Object arg) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
           try {
              linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
           } catch (final LinkageError e) {
              linked = Linkage.keep(29, null, e);
           }
        }
        try {
           return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
        } catch (final Throwable e) {
           throw Linkage.pass(e);
        }
     }

     /**
      * One slot per call helper, indices 0 to 29. Each slot holds either a linked value or the
      * LinkageError that stopped it. A slot is written at most once.
      */
     private static final class Linkage {

        /**
         * Shared by all instances of g, so linking happens once per class load, not once per
         * object.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(30);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
           this.value = value;
           this.error = error;
        }

        /**
         * Only the first writer wins, through compareAndSet. Re-reading the cell makes a losing
         * thread use the winner's Linkage, so racing threads always agree, even if one linked
         * successfully and the other failed.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
           Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
           return Linkage.cells.get(index);
        }

        /**
         * A cached failure is rethrown on every access, so a slot that failed to link keeps
         * failing in the same way.
         */
        Object get() {
           if (this.error != null) {
              throw this.error;
           }
           return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and symbol, where args[2] is the requested
         * MethodType. The result must be a CallSite whose target type equals that MethodType
         * exactly, so invokeExact in the helpers cannot mismatch. Errors pass through unchanged,
         * and other throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle mh, final Object... args) {
           try {
              final Object site = mh.invokeWithArguments(args);
              if (!(site instanceof CallSite)) {
                 throw new ClassCastException();
              }
              if (!((CallSite)site).getTarget().type().equals(args[2])) {
                 throw new WrongMethodTypeException();
              }
              return site;
           } catch (final Error e) {
              throw e;
           } catch (final Throwable e) {
              throw new BootstrapMethodError(e);
           }
        }

        static Object constant(final MethodHandle mh, final Object... args) {
           try {
              if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                 throw new BootstrapMethodError();
              }
              return MethodHandles.identity((Class)args[2]).invoke(mh.invokeWithArguments(args));
           } catch (final Error e) {
              throw e;
           } catch (final Throwable e) {
              throw new BootstrapMethodError(e);
           }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise IncompatibleClassChangeError is the default, replaced by a
         * more specific subtype when one fits. For example, a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError with the same message, and the exception itself as its
         * cause.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
           if (e.getCause() instanceof LinkageError) {
              return (LinkageError)e.getCause();
           }
           LinkageError error = new IncompatibleClassChangeError(e.getMessage());
           if (e instanceof IllegalAccessException) {
              error = new IllegalAccessError(e.getMessage());
           }
           if (e instanceof NoSuchMethodException) {
              error = new NoSuchMethodError(e.getMessage());
           }
           if (e instanceof NoSuchFieldException) {
              error = new NoSuchFieldError(e.getMessage());
           }
           error.initCause((e.getCause() == null) ? e : e.getCause());
           return error;
        }

        /**
         * Rethrows t unchanged, checked or not. The unchecked cast to T avoids wrapping, and the
         * RuntimeException return type lets callers write throw so the compiler sees the method
         * end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
           throw (T)t;
        }
     }
}
