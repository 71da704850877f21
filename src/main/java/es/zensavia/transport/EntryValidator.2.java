/*
 * Validates the entry definitions held by a configuration object and throws
 * IllegalArgumentException at the first field that fails. Most checks and every error message go
 * through lazily linked method-handle call sites. Each private helper owns one slot in
 * Linkage.cells. On first use a helper takes the shared bootstrap handle from slot 1, runs it
 * through Linkage.site to get a ConstantCallSite, and caches either that site or the LinkageError
 * raised while making it. The bootstrap unmasks a char sequence with a key-driven keystream into
 * an owner class, a member name and a descriptor. It then finds a static or virtual method and
 * adapts it to the helper's erased type. Concurrent first calls all end up with whichever result
 * was stored first in a slot.
 */
package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;

import es.zensavia.transport.h.i;
import es.zensavia.transport.h.n;

/**
 * Overrides the validation hook of s. All checks run eagerly inside a(n), and the private members
 * below exist only to link and invoke the call sites that a(n) uses.
 */
public class EntryValidator extends s {
    
    static {
        LoggerFactory.getLogger(EntryValidator.class);
    }
    
    /**
     * Returning normally means every entry passed every check. Within each entry the checks run in
     * a fixed order: d, b, g, a, c, e, then f. An entry with several faults therefore reports only
     * the first in that order, and entries after a failing one are never examined.
     */
    @Override
    public final void a(final n config) {
       
        // A null set and an empty set are rejected by two separate checks below, so a
        // configuration with no entries never passes.
        final Set<i> entriesKeys = config.k();

        if(entriesKeys == null) {
            
            throw new IllegalArgumentException(b$s.p(""));
            
        }

        if(entriesKeys.isEmpty()) {
            
            throw new IllegalArgumentException(b$s.p(""));
            
        }
        
        // The Set implementation returned by k() sets the iteration order, which decides which
        // invalid entry gets reported when several are bad.
        for(final i entryKey : entriesKeys) {
            
            final String value = entryKey.d();
            
            // The two-argument boolean site in slot 0 judges the value. False rejects the entry
            // with a message that names both the value and the entry.
            if(!boolCall0(b$s.p(""), value)) {
            
                // The message is appended to one StringBuilder through four nested builder sites
                // in slots 6, 5, 4 and 3. The innermost call runs first, so the nesting order is
                // the append order. The string site in slot 2 then turns the builder into the
                // message.
                throw new IllegalArgumentException(stringCall1(builderCall2(builderCall3(builderCall4(builderCall5(new StringBuilder(b$s.p("")), value), b$s.p("")), entryKey), b$s.p(""))));
                
            }
            
            final String transaction = entryKey.b();
            
            // Only null is rejected here; an empty transaction string passes this check.
            if(transaction == null) {
                
                throw new IllegalArgumentException(stringCall6(builderCall7(builderCall8(new StringBuilder(b$s.p("")), entryKey), b$s.p(""))));
                
            }
            
            final String transactionVersion = entryKey.g();
            int value2;
            try {
                // The raw version string goes through the string site in slot 11, then through the
                // int site in slot 10. A NumberFormatException from either target reaches the
                // catch below unchanged, because Linkage.pass rethrows it without wrapping.
                value2 = intCall9(stringCall10(transactionVersion));
                // Zero and negative results are rejected; for example, a version that converts to
                // 0 fails here. This IllegalArgumentException is a superclass of
                // NumberFormatException, not a subclass, so the catch below does not intercept it.
                if (value2 <= 0) {
                    throw new IllegalArgumentException(stringCall11(builderCall12(builderCall13(new StringBuilder(b$s.p("")), entryKey), b$s.p(""))));
                }

            } catch (NumberFormatException ex) {

                // Keeps the NumberFormatException as the cause, so its detail stays available to
                // whoever catches the IllegalArgumentException.
                throw new IllegalArgumentException(stringCall14(builderCall15(builderCall16(new StringBuilder(b$s.p("")), entryKey), b$s.p(""))), ex);

            }


            final String method = entryKey.a();
            
            // Same pattern as the value check: the boolean site in slot 18 judges the method
            // string, and its message chain runs through slots 23 down to 19.
            if(!boolCall17(b$s.p(""), method)) {
                
                throw new IllegalArgumentException(stringCall18(builderCall19(builderCall20(builderCall21(builderCall22(new StringBuilder(b$s.p("")), method), b$s.p("")), entryKey), b$s.p(""))));
                
            }
            
            final String url = entryKey.c();
            
            // The URL check uses the boolean site in slot 24, and its message chain runs through
            // slots 29 down to 25.
            if(!boolCall23(b$s.p(""), url)) {
                
                throw new IllegalArgumentException(stringCall24(builderCall25(builderCall26(builderCall27(builderCall28(new StringBuilder(b$s.p("")), url), b$s.p("")), entryKey), b$s.p(""))));
                
            }
          
            final String signatureTour = entryKey.e();
            
            try {

                // The inherited c(String) parses the amount before any other check on this field.
                // An unparseable string therefore fails through the ParseException branch, not
                // through the boolean test.
                final BigDecimal amount = c(signatureTour);
                
                // Rejects the field when the slot-30 boolean site returns false. It also rejects
                // it when the slot-31 int site, applied to BigDecimal.ZERO and the parsed amount,
                // yields 0. The boolean test runs first and short-circuits the second.
                if(!boolCall29(b$s.p(""), signatureTour) || intCall30(BigDecimal.ZERO, amount) == 0) {

                    throw new IllegalArgumentException(stringCall31(builderCall32(builderCall33(new StringBuilder(b$s.p("")), entryKey), b$s.p(""))));
                    
                }

            } catch (ParseException ex) {
                
                // Both failure paths for this field name the entry, but only this one keeps the
                // ParseException as the cause.
                throw new IllegalArgumentException(stringCall34(builderCall35(builderCall36(new StringBuilder(b$s.p("")), entryKey), b$s.p(""))), ex);
                
            }
            
            final String stopBattery = entryKey.f();
            
            // The field is optional. Null or empty (as StringUtils.isNotEmpty decides) skips both
            // checks below, while any non-empty value must pass both.
            if(StringUtils.isNotEmpty(stopBattery)) {
                
                // The slot-38 site always runs first. When it returns false, the condition below
                // short-circuits and the inherited a(String) is never called.
                final boolean areEqual = boolCall37(b$s.p(""), stopBattery);
                
                if(!areEqual || !a(stopBattery)) {
                
                    // The message chain for this field uses builder slots 43 down to 40 and the
                    // string site in slot 39.
                    throw new IllegalArgumentException(stringCall38(builderCall39(builderCall40(builderCall41(builderCall42(new StringBuilder(b$s.p("")), stopBattery), b$s.p("")), entryKey), b$s.p(""))));
                
                }
                
                
            }  
            

        }

    }

    // Bootstrap: decodes the packed owner/name/descriptor and links it to a constant call site.
    private static Object ek(Object lookup, Object keySource, Object callType, Object encoded) {
        // attempt is set to 2 at the start of the first pass. A failure caught at the bottom
        // therefore makes the while test false and falls through to BootstrapMethodError. The body
        // runs at most once, and any exception while decoding or linking ends in that error.
        int attempt = 0;

        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                // The four 32-bit keystream states start at zero and carry over between 8-char
                // blocks, so the mask for each char depends on every block before it.
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] key = new int[4];
                int keyAttempt = 0;
                char[] keyChars;
                // The key may be a char[] or a String. The first pass tries the array cast. A
                // ClassCastException sends the second pass to String.toCharArray, because
                // keyAttempt is already non-zero by then.
                while (true) {
                    if (keyAttempt != 0) {
                        keyChars = ((String) keySource).toCharArray();
                        break;
                    }
                    try {
                        keyAttempt = 2;
                        keyChars = (char[]) keySource;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }

                // Packs eight key chars into four ints, with the odd-index char as the high half.
                // For example, 0x0001 at index 0 and 0x0002 at index 1 give key[0] = 0x00020001. A
                // key shorter than eight chars throws here and ends in BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];

                int dataAttempt = 0;
                char[] data;
                // The encoded data is accepted the same two ways. A char[] argument is overwritten
                // in place by the loop below, while a String yields a fresh array from
                // toCharArray.
                while (true) {
                    if (dataAttempt != 0) {
                        data = ((String) encoded).toCharArray();
                        break;
                    }
                    try {
                        dataAttempt += 2;
                        data = (char[]) encoded;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }

                int length = data.length;

                for(int index = 0; index < length; ++index) {
                    // At every eighth index, including index 0, all four states advance by 48
                    // mixing rounds before any char of the new block is unmasked.
                    if (index % 8 == 0) {
                        for(int round = 0; round <= 47; ++round) {
                            // Int arithmetic wraps on overflow and >> sign-extends; both are part
                            // of the mix. round % 4 cycles through the four key words, and the
                            // round number is added to the chosen word.
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                        }
                    }

                    // Positions 0 to 3 of each block XOR with state0, state1, state2 and state3,
                    // and positions 4 to 7 repeat the pattern. The char cast keeps the low 16
                    // bits, so state0 and state2 contribute their high halves through >> 16 and
                    // state1 and state3 their low halves.
                    switch (index % 8) {
                        case 0:
                            data[index] = (char)(state0 >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char)(state1 ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char)(state2 >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char)(state3 ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char)(state0 >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char)(state1 ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char)(state2 >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char)(state3 ^ data[index]);
                            break;
                        default:
                            break;
                    }
                }

                // Unmasked layout: data[0] is a kind tag and data[1] the owner-name length n.
                // Chars 2 to n+1 hold the owner, data[n+2] the member-name length m, chars n+3 to
                // n+m+2 the name, and the remainder the descriptor. For example, n = 5, m = 3 and
                // 20 chars put the name at 8..10 and a 9-char descriptor at 11..19.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle target;
                // Tag 184 resolves a static method, and every other tag resolves a virtual one
                // whose handle takes the receiver as its first parameter. The descriptor is
                // resolved against this class's loader in both branches.
                switch (data[0]) {
                    case 184:
                        target = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), EntryValidator.class.getClassLoader()));
                        break;
                    default:
                        target = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), EntryValidator.class.getClassLoader()));
                        break;
                }

                // Adapts the found handle to the call site's erased type. For example, a virtual
                // method returning boolean becomes (Object, Object)boolean. An incompatible shape
                // throws here and ends in BootstrapMethodError.
                handle = target.asType((MethodType)callType);
            } catch (Exception linkFailure) {
                continue;
            }

            // A ConstantCallSite fixes its target permanently, so once a helper caches this site
            // it never relinks.
            return new ConstantCallSite(handle);
        }

        throw new BootstrapMethodError();
    }

    /**
     * Slot 0 caches the (Object, Object)boolean site for the entry-value check in a(n). The first
     * call runs the bootstrap through Linkage.site. A LinkageError is cached in the slot as well,
     * so later calls rethrow it without trying to link again.
     */
    private static boolean boolCall0(Object first, Object second) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only the first result for slot 0. A thread that loses a concurrent
                // first call gets back the winner's Linkage instead of its own.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs an exact type match. The arguments must stay statically typed
            // Object and the result must be cast to boolean, or the call throws
            // WrongMethodTypeException.
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked or not, is rethrown unchanged by pass. This
            // is how exceptions such as NumberFormatException reach the catch blocks in a(n).
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that every site-building helper hands to Linkage.site, so
     * the lookup happens once and all helpers share the result.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the four-Object bootstrap type, the
                // same shape as ek's signature.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EntryValidator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts reflective exceptions into matching LinkageErrors, so they can
                // be cached and rethrown like any other linking error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        // If the lookup failed, this throws the cached error on every call. Each site helper then
        // catches it as a LinkageError and caches it in its own slot.
        return (MethodHandle)linked.get();
    }

    /**
     * Matches what Linkage.site invokes: four Object parameters (a Lookup, two further values and,
     * in third place, the expected call-site type), returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site type of the boolean checks. It must equal the linked target's type exactly, or
     * Linkage.site throws WrongMethodTypeException.
     */
    private static MethodType booleanPairType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Slot 2 turns the finished builder for the value-check message into its String, the outermost
     * step of that chain.
     */
    private static String stringCall1(Object argument) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The (Object)String type shared by every builder-to-String step and by the version
     * preprocessing in slot 11.
     */
    private static MethodType stringSingleType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 3 makes the last append of the value-check message. Like every builder helper, it
     * returns the builder so the calls can nest.
     */
    private static StringBuilder builderCall2(Object first, Object second) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * In (Object, Object)StringBuilder the first argument is the builder being appended to and the
     * second the appended value, as the nesting in a(n) shows.
     */
    private static MethodType builderPairType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 4 is the third append of the value-check message.
     */
    private static StringBuilder builderCall3(Object first, Object second) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5 is the second append of the value-check message, applied to the builder that slot 6
     * returns.
     */
    private static StringBuilder builderCall4(Object first, Object second) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6 makes the first append and receives the freshly created StringBuilder together with
     * the rejected value.
     */
    private static StringBuilder builderCall5(Object first, Object second) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7 produces the String for the missing-transaction message.
     */
    private static String stringCall6(Object argument) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8 makes the second and final append of the missing-transaction message.
     */
    private static StringBuilder builderCall7(Object first, Object second) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9 makes the first append of the missing-transaction message and receives the entry
     * itself.
     */
    private static StringBuilder builderCall8(Object first, Object second) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10 turns the preprocessed version string into the int that a(n) requires to be above
     * zero. A NumberFormatException from the target arrives in a(n) unwrapped.
     */
    private static int intCall9(Object argument) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The (Object)int type for the version conversion. The int cast in intCall9 must stay
     * primitive to match it under invokeExact.
     */
    private static MethodType intSingleType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 11 runs on the raw version string before the int conversion; its result is what slot 10
     * receives.
     */
    private static String stringCall10(Object argument) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12 produces the String for the non-positive-version message.
     */
    private static String stringCall11(Object argument) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13 makes the final append of the non-positive-version message.
     */
    private static StringBuilder builderCall12(Object first, Object second) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 14 makes the first append of the non-positive-version message, with the entry as the
     * value.
     */
    private static StringBuilder builderCall13(Object first, Object second) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15 produces the String for the unparseable-version message, which a(n) attaches to the
     * NumberFormatException as cause.
     */
    private static String stringCall14(Object argument) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 16 makes the final append of the unparseable-version message.
     */
    private static StringBuilder builderCall15(Object first, Object second) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17 makes the first append of the unparseable-version message.
     */
    private static StringBuilder builderCall16(Object first, Object second) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18 is the boolean site that judges the method string returned by a() on each entry.
     */
    private static boolean boolCall17(Object first, Object second) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19 produces the String for the rejected-method message.
     */
    private static String stringCall18(Object argument) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20 makes the last of four appends in the rejected-method message.
     */
    private static StringBuilder builderCall19(Object first, Object second) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 21 makes the third append in the rejected-method message, the one that adds the entry.
     */
    private static StringBuilder builderCall20(Object first, Object second) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 22 makes the second append in the rejected-method message.
     */
    private static StringBuilder builderCall21(Object first, Object second) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 23 makes the first append in the rejected-method message, adding the method string.
     */
    private static StringBuilder builderCall22(Object first, Object second) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 24 is the boolean site that judges the URL string from c().
     */
    private static boolean boolCall23(Object first, Object second) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 25 produces the String for the rejected-URL message.
     */
    private static String stringCall24(Object argument) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26 makes the last append in the rejected-URL message.
     */
    private static StringBuilder builderCall25(Object first, Object second) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 27 makes the third append in the rejected-URL message, adding the entry.
     */
    private static StringBuilder builderCall26(Object first, Object second) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 28 makes the second append in the rejected-URL message.
     */
    private static StringBuilder builderCall27(Object first, Object second) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 29 makes the first append in the rejected-URL message, adding the URL.
     */
    private static StringBuilder builderCall28(Object first, Object second) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 30 is the boolean site applied to the raw amount string. Its false result rejects the
     * entry before slot 31 is consulted.
     */
    private static boolean boolCall29(Object first, Object second) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 31 takes BigDecimal.ZERO and the parsed amount. A result of exactly 0 rejects the
     * entry.
     */
    private static int intCall30(Object first, Object second) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The (Object, Object)int type for the amount test. A mismatch with the linked target makes
     * Linkage.site throw WrongMethodTypeException.
     */
    private static MethodType intPairType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 32 produces the String for the rejected-amount message.
     */
    private static String stringCall31(Object argument) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 33 makes the final append of the rejected-amount message.
     */
    private static StringBuilder builderCall32(Object first, Object second) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 34 makes the first append of the rejected-amount message.
     */
    private static StringBuilder builderCall33(Object first, Object second) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 35 produces the String for the unparseable-amount message, which carries the
     * ParseException as cause.
     */
    private static String stringCall34(Object argument) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 36 makes the final append of the unparseable-amount message.
     */
    private static StringBuilder builderCall35(Object first, Object second) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 37 makes the first append of the unparseable-amount message.
     */
    private static StringBuilder builderCall36(Object first, Object second) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 38 is the boolean site that the optional stop field must pass before the inherited
     * a(String) is tried.
     */
    private static boolean boolCall37(Object first, Object second) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 39 produces the String for the rejected-stop message.
     */
    private static String stringCall38(Object argument) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 40 makes the last append in the rejected-stop message.
     */
    private static StringBuilder builderCall39(Object first, Object second) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 41 makes the third append in the rejected-stop message, adding the entry.
     */
    private static StringBuilder builderCall40(Object first, Object second) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 42 makes the second append in the rejected-stop message.
     */
    private static StringBuilder builderCall41(Object first, Object second) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 43 makes the first append in the rejected-stop message. It is the highest index,
     * matching the 44-slot array.
     */
    private static StringBuilder builderCall42(Object first, Object second) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome per slot, either a value or the LinkageError raised while
     * producing it, so success and failure are cached alike.
     */
    private static final class Linkage {
        /**
         * Index 1 holds the bootstrap handle, and indices 0 and 2 to 43 hold one call site per
         * helper. An index of 44 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(44);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first keep for a cell take effect. The cell is
         * read back afterwards, so every caller gets the stored Linkage even when its own argument
         * was discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of returning null, so a failed link
         * keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the MethodType the caller expects. The produced CallSite's target must
         * have exactly that type, because the helpers invoke it with invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters and a Lookup first, and refuses
         * any other shape with BootstrapMethodError. The result is cast or unboxed to the class
         * given in arguments[2] through an identity handle. A mismatch throws ClassCastException,
         * which becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError of the matching kind. An existing
         * LinkageError cause is reused. Otherwise the exception type selects IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
                return error;
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the reflective exception's own cause when there is one, otherwise
                // the reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The cast to T is erased, so any Throwable is thrown as-is without a checked-exception
         * declaration. The RuntimeException return type only lets callers write throw pass(...),
         * so the compiler treats the branch as ending; the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
