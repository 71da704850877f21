/*
 * Processes one incoming XML file. It parses the file into a dom4j Document and reads the text of
 * two nodes. The second node's text becomes a kind value, and that kind's code picks the branch:
 * one branch sets an index on the shared store; the other first feeds an entry's bytes to the
 * filter and then sets a slot on the store. Each private helper below makes its call through its
 * own call site, kept in one cell of the Linked cache. The call site is linked by the LL bootstrap
 * on first use and reused afterwards, and any exception during processing is logged and rethrown
 * as IllegalStateException.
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

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class a implements b {
    private static final Logger LOG = LoggerFactory.getLogger(e.class);

    /**
     * Built once per instance: createJ's result is passed straight into createM. Both go through
     * linked call sites, so a linkage failure there surfaces while the object is being
     * constructed.
     */
    private es.zensavia.transport.m store = createM(createJ());
    /**
     * Receives an entry's byte payload in the second branch of the switch, before the store slot
     * is set.
     */
    private es.zensavia.transport.a.b filter = createB();

    /**
     * Handles one file: parse, read two nodes, map the second node's text to a kind, then update
     * store or filter by kind. The fileName argument serves both for log output and as the key for
     * the entry lookups. Every failure, including the IllegalStateExceptions thrown inside the
     * switch, leaves through the outer catch as a fresh IllegalStateException.
     */
    @Override
    public final void a(final File file, final String fileName) {
        try {
            LOG.debug(d$d.d(""), fileName);
            final Document doc = es.zensavia.transport.util.k.a(file);
            // selectSingleNode returns null when nothing matches, so getText would throw
            // NullPointerException; the outer catch turns that into the wrapped
            // IllegalStateException.
            final String magicKey = doc.selectSingleNode(d$d.d("")).getText();
            final String typeNode = doc.selectSingleNode(d$d.d("")).getText();
            LOG.debug(d$d.d(""), magicKey, typeNode);
            // The node's text goes through readText first, and parseKind turns that string into
            // the kind value used by the switch.
            es.zensavia.transport.k kind = parseKind(readText(typeNode));
            // kindCode gives the kind's int code, which indexes AClosure.map. The mapped value,
            // not the code itself, picks the branch. A code outside the map's bounds throws
            // ArrayIndexOutOfBoundsException, which the outer catch wraps.
            switch (AClosure.map[kindCode(kind)]) {
                // Mapped values 1 to 4 share this branch: the entry comes from findEntry, and only
                // the store's index is updated.
                case 1:
                case 2:
                case 3:
                case 4: {
                    // A null entry means no match for fileName. It is logged as a warning and then
                    // raised. The raised exception is caught by the outer catch at the end of this
                    // method and wrapped again.
                    final es.zensavia.transport.h.f entry = findEntry(store, fileName);
                    if (entry == null) {
                        LOG.warn(d$d.d(""), fileName);
                        throw new IllegalStateException(formatMessage(d$d.d(""), new Object[]{fileName}));
                    }
                    setIndex(store, entry.a());
                    break;
                }
                // Mapped values 5 to 7 use lookupEntry instead. They apply the entry's bytes to
                // the filter before setting the store slot, so the filter already holds the bytes
                // when the slot changes.
                case 5:
                case 6:
                case 7: {
                    final es.zensavia.transport.h.f entry = lookupEntry(store, fileName);
                    if (entry == null) {
                        LOG.warn(d$d.d(""), fileName);
                        throw new IllegalStateException(formatReport(d$d.d(""), new Object[]{fileName}));
                    }
                    // The boolean that applyBytes returns is not checked; the slot is set either
                    // way.
                    applyBytes(filter, entry.b());
                    setSlot(store, entry.a());
                    break;
                }
                // Any other mapped value leaves store and filter untouched and the method returns
                // normally.
                default:
                {
                    break;
                }
            }
        } catch (Exception ex) {
            // The exception is logged with its stack trace here. The replacement below carries
            // only text: a StringBuilder seeded with a decoded prefix, then causeText(ex)
            // appended, then describe turns the builder into the message.
            LOG.error(d$d.d(""), fileName, ex);
            throw new IllegalStateException(
                    describe(
                            appendText(
                            new StringBuilder(d$d.d("")),
                            causeText(ex)
                        )
                    )
            );
        }
    }

    // Bootstrap for the call sites below: decodes the encoded owner, name and descriptor
    // with the given key and binds the resolved method to the requested call type.
    static private Object LL(Object lookup, Object keyData, Object callType, Object encoded) {
        // Runs the body once. attempt is set to 2 right at the start of the try, so when any step
        // fails, the continue re-tests attempt == 0, the test is false, the loop ends, and
        // BootstrapMethodError is thrown at the bottom. No cause is attached to that error.
        Object target = null;
        int attempt = 0;
        while (attempt == 0) {
            try {
                attempt = 2;
                int s0 = 0;
                int s1 = 0;
                int s2 = 0;
                int s3 = 0;
                // s0 to s3 are the keystream state. They start at zero on each bootstrap and carry
                // over between blocks of eight chars.
                int[] key = new int[4];
                int keyTries = 0;
                char[] keyChars;
                // The key arrives either as a char[] or as a String.
                while (true) {
                    // On the first pass keyTries is 0, so the char[] cast is tried. If that cast
                    // fails, keyTries is already 2, and the second pass reads the key as a String.
                    // Any other type fails both ways, and the outer catch ends the bootstrap.
                    if (keyTries != 0) {
                        keyChars = ((java.lang.String) keyData)
                                .toCharArray();
                        break;
                    }
                    try {
                        keyTries += 2;
                        keyChars = (char[]) keyData;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                // Packs eight chars into four 32-bit key words, with the odd-indexed char in the
                // high half. For example, chars 0x0001 and 0x0002 give key[0] = 0x00020001. A key
                // shorter than eight chars throws ArrayIndexOutOfBoundsException and leads to
                // BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                // Same char[]-then-String fallback as for the key. When encoded is a char[], chars
                // is that very array, so the decoding below rewrites the caller's array in place.
                // A String yields a fresh copy through toCharArray.
                int dataTries = 0;
                char[] chars;
                while (true) {
                    if (dataTries != 0) {
                        chars = ((java.lang.String) encoded).toCharArray();
                        break;
                    }
                    try {
                        dataTries += 2;
                        chars = (char[]) encoded;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                // Each char is XORed in place with 16 bits taken from the state words, so the
                // decoded text depends on both the key and each char's position.
                int length = chars.length;
                for (int pos = 0; pos < length; pos++) {
                    // At positions 0, 8, 16 and so on, the state advances through 48 rounds. Each
                    // round mixes the pairs s0/s1 and s2/s3 with the key word key[round % 4] plus
                    // the round number. Block k is therefore decoded with the state after 48 × (k
                    // + 1) rounds.
                    if (pos % 8 == 0)
                        for (int round = 0; round <= 47; round++) {
                            s1 += s0 +
                                    (s0 << 6 ^ s0 >> 8) +
                                    (
                                            key[round % 4]
                                                    + round
                                    );
                            s0 += s1 +
                                    (s1 << 6 ^ s1 >> 8) +
                                    (
                                            key[round % 4]
                                                    + round
                                    );
                            s3 += s2 +
                                    (s2 << 6 ^ s2 >> 8) +
                                    (
                                            key[round % 4]
                                                    + round
                                    );
                            s2 += s3
                                    +
                                    (s3 << 6 ^ s3 >> 8) +
                                    (
                                            key[round % 4]
                                                    + round
                                    );
                        }
                    // Positions 0 and 4 use the high 16 bits of s0, and positions 1 and 5 the low
                    // 16 bits of s1, since the char cast keeps only the low half. Positions 2 and
                    // 6 use the high bits of s2, and 3 and 7 the low bits of s3. Each state word
                    // thus serves two positions per block.
                    switch (pos % 8) {
                        case 0: {
                            chars[pos] = (char) ((s0 >> 16) ^ chars[pos]);
                            break;
                        }
                        case 1: {
                            chars[pos] = (char) (s1 ^ chars[pos]);
                            break;
                        }
                        case 2: {
                            chars[pos] = (char) ((s2 >> 16) ^ chars[pos]);
                            break;
                        }
                        case 3: {
                            chars[pos] = (char) (s3 ^ chars[pos]);
                            break;
                        }
                        case 4: {
                            chars[pos] = (char) ((s0 >> 16) ^ chars[pos]);
                            break;
                        }
                        case 5: {
                            chars[pos] = (char) (s1 ^ chars[pos]);
                            break;
                        }
                        case 6: {
                            chars[pos] = (char) ((s2 >> 16) ^ chars[pos]);
                            break;
                        }
                        case 7: {
                            chars[pos] = (char) (s3 ^ chars[pos]);
                            break;
                        }
                    }
                }
                // Decoded layout: chars[0] is a tag; chars[1] is the owner name length n; the
                // owner name sits at 2 to n+1; chars[n+2] is the member name length m; the member
                // name starts at n+3; the descriptor fills the rest. With n = 5 and m = 3, the
                // name is read from 8 to 10 and the descriptor from 11 to the end.
                java.lang.Class owner = java.lang.Class.forName(
                        new java.lang.String(chars, 2, chars[1])
                );
                // That single tag value resolves a static method. Any other tag resolves a virtual
                // method on the owner, with the same name and descriptor slicing.
                switch (chars[0]) {
                    case '\u00b8': {
                        // The descriptor string is parsed with this class's loader, so every type
                        // it names must be visible from there.
                        target = ((java.lang.invoke.MethodHandles.Lookup) lookup).findStatic(
                                owner,
                                new java.lang.String(
                                        chars,
                                        chars[1] + 3,
                                        chars[chars[1] + 2]
                                ),
                                java.lang.invoke.MethodType.fromMethodDescriptorString(
                                        new java.lang.String(
                                                chars,
                                                chars[1] + chars[chars[1] + 2] + 3,
                                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)
                                        ),
                                        a.class.getClassLoader()
                                )
                        );
                        break;
                    }
                    default: {
                        target = ((java.lang.invoke.MethodHandles.Lookup) lookup).findVirtual(
                                owner,
                                new java.lang.String(
                                        chars,
                                        chars[1] + 3,
                                        chars[chars[1] + 2]
                                ),
                                java.lang.invoke.MethodType.fromMethodDescriptorString(
                                        new java.lang.String(
                                                chars,
                                                chars[1] + chars[chars[1] + 2] + 3,
                                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)
                                        ),
                                        a.class.getClassLoader()
                                )
                        );
                        break;
                    }
                }
                // Adapts the resolved handle to the exact type the call site requested. For a
                // virtual target this turns the owner receiver into the Object parameter the
                // helpers pass. If the handle cannot be adapted, the exception lands in the catch
                // below and ends in BootstrapMethodError.
                target = ((java.lang.invoke.MethodHandle) target).asType(
                        (java.lang.invoke.MethodType) callType
                );
            } catch (Exception ex) {
                continue;
            }
            // A ConstantCallSite never changes its target, so each helper stays bound to the
            // method resolved here.
            return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) target);

        }
        throw new java.lang.BootstrapMethodError();

    }

    /**
     * Returns a new store from the value createJ produced, through cell 0. Like every helper
     * below, it links on first use and caches the call site or the LinkageError. If two threads
     * race, both may link, but keep stores only the first result and both then use it.
     */
    private static es.zensavia.transport.m createM(final Object jArg) {
        Linked linked = Linked.cells.get((int) 0);
        if (linked == null) try {
            // The bootstrap receives this class's lookup, the string after it as the key, the
            // requested type, and the last string as the encoded data, in LL's parameter order.
            linked = Linked.keep(0,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    createMType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(0, null, (LinkageError) error4);
        }
        try {
            // invokeExact needs the static call shape to match createMType exactly: the
            // Object-typed argument and the cast to the store type are what make it match.
            return (es.zensavia.transport.m) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) jArg
            );
        } catch (Throwable error4) {
            // Linked.pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linked.pass(error4);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class of type (Object, Object, Object,
     * Object) Object, which is LL's shape. All the other cells use this handle. A lookup failure
     * is converted by Linked.failure and cached, so every later link attempt rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linked linked = Linked.cells.get((int) 1);
        if (linked == null) try {
            linked = Linked.keep(1,
                    (MethodHandle) MethodHandles.lookup().findStatic(a.class, "",
                            bootstrapType()), null);
        } catch (ReflectiveOperationException c1) {
            linked = Linked.keep(1, null,
                    (LinkageError) Linked.failure(c1));
        } catch (LinkageError error4) {
            linked = Linked.keep(1, null, (LinkageError) error4);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The four Object parameters match LL's signature, which the findStatic above requires.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] paramtypes = {
                Object.class, Object.class, Object.class, Object.class
        };
        return MethodType.methodType(Object.class,
                paramtypes);
    }

    /**
     * Call type for createM's site. The owner type is fixed as the return type, so asType in LL
     * must be able to convert the target's result to it.
     */
    private static MethodType createMType() {
        final Class<?>[] paramtypes = {
                Object.class
        };
        return MethodType.methodType(es.zensavia.transport.m.class,
                paramtypes);
    }

    /**
     * Produces the value passed into createM, through cell 2, with no arguments.
     */
    private static es.zensavia.transport.j createJ() {
        Linked linked = Linked.cells.get((int) 2);
        if (linked == null) try {
            linked = Linked.keep(2,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    createJType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(2, null, (LinkageError) error4);
        }
        try {
            return (es.zensavia.transport.j) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    private static MethodType createJType() {
        final Class<?>[] paramtypes = {};
        return MethodType.methodType(es.zensavia.transport.j.class,
                paramtypes);
    }

    /**
     * Builds the filter through cell 3, with no arguments.
     */
    private static es.zensavia.transport.a.b createB() {
        Linked linked = Linked.cells.get((int) 3);
        if (linked == null) try {
            linked = Linked.keep(3,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    createBType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(3, null, (LinkageError) error4);
        }
        try {
            return (es.zensavia.transport.a.b) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    private static MethodType createBType() {
        final Class<?>[] paramtypes = {};
        return MethodType.methodType(es.zensavia.transport.a.b.class,
                paramtypes);
    }

    /**
     * Turns a kind value into the int code that indexes AClosure.map, through cell 4. The (int)
     * cast on invokeExact is required for an exact match with kindCodeType.
     */
    private static int kindCode(final Object kindArg) {
        Linked linked = Linked.cells.get((int) 4);
        if (linked == null) try {
            linked = Linked.keep(4,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    kindCodeType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(4, null, (LinkageError) error4);
        }
        try {
            return (int) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) kindArg
            );
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    private static MethodType kindCodeType() {
        final Class<?>[] paramtypes = {
                Object.class
        };
        return MethodType.methodType((Class) int.class,
                paramtypes);
    }

    /**
     * Maps the node text to a kind value through cell 5.
     */
    private static es.zensavia.transport.k parseKind(final Object typeNodeArg) {
        Linked linked = Linked.cells.get((int) 5);
        if (linked == null) try {
            linked = Linked.keep(5, (java.lang.invoke.CallSite) Linked.site((MethodHandle) bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "", parseKindType(), (Object) ""), null);
        } catch (LinkageError linkageError3) {
            LinkageError error4 = linkageError3;
            linked = Linked.keep(5, null, (LinkageError) error4);
        }
        try {
            return (es.zensavia.transport.k) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) typeNodeArg
            );
        } catch (Throwable throwable) {
            Throwable error5 = throwable;
            throw Linked.pass((Throwable) error5);
        }
    }

    private static MethodType parseKindType() {
        final Class<?>[] paramtypes = {
                Object.class
        };
        return MethodType.methodType(es.zensavia.transport.k.class,
                paramtypes);
    }

    /**
     * Returns a String for an Object argument through cell 6. The method handles the type node's
     * text before parsing.
     */
    private static String readText(final Object typeNodeArg) {
        Linked linked = Linked.cells.get((int) 6);
        if (linked == null) try {
            linked = Linked.keep(6,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(6, null, (LinkageError) error4);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) typeNodeArg
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    private static MethodType stringType() {
        final Class<?>[] paramtypes = {
                Object.class
        };
        return MethodType.methodType(String.class,
                paramtypes);
    }

    /**
     * Finds the entry for a file name in the store, through cell 7. lookupEntry has the same type
     * but its own cell 10, so the two link independently and may bind different targets.
     */
    private static es.zensavia.transport.h.f findEntry(final Object newMObj, final Object profileObj) {
        Linked linked = Linked.cells.get((int) 7);
        if (linked == null) try {
            linked = Linked.keep(7,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    entryType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(7, null, (LinkageError) error4);
        }
        try {
            return (es.zensavia.transport.h.f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) newMObj, (Object) profileObj
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    /**
     * Shared by findEntry and lookupEntry: two Object arguments and an entry result.
     */
    private static MethodType entryType() {
        final Class<?>[] paramtypes = {
                Object.class, Object.class
        };
        return MethodType.methodType(es.zensavia.transport.h.f.class,
                paramtypes);
    }

    /**
     * Builds the message for the first branch's missing-entry exception, through cell 8.
     * formatReport shares this type but uses cell 11.
     */
    private static String formatMessage(final Object stringObj, final Object[] arr5Obj) {
        Linked linked = Linked.cells.get((int) 8);
        if (linked == null) try {
            linked = Linked.keep(8,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    formatType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(8, null, (LinkageError) error4);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) stringObj, (Object[]) arr5Obj
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    /**
     * The Object[] parameter must stay typed as an array: invokeExact compares declared types, so
     * passing it as Object would not match.
     */
    private static MethodType formatType() {
        final Class<?>[] paramtypes = {
                Object.class, Object[].class
        };
        return MethodType.methodType(String.class,
                paramtypes);
    }

    /**
     * Sets an int on the store from entry.a() in the first branch, through cell 9. setSlot shares
     * this type but uses cell 13.
     */
    private static void setIndex(final Object newMObj, final int i) {
        Linked linked = Linked.cells.get((int) 9);
        if (linked == null) try {
            linked = Linked.keep(9,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    voidIntType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(9, null, (LinkageError) error4);
        }
        try {
            ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((Object) newMObj,
                    (int) i);
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    private static MethodType voidIntType() {
        final Class<?>[] paramtypes = {
                Object.class, int.class
        };
        return MethodType.methodType(void.class,
                paramtypes);
    }

    /**
     * The lookup for the second branch, linked separately in cell 10.
     */
    private static es.zensavia.transport.h.f lookupEntry(final Object newMObj, final Object profileObj) {
        Linked linked = Linked.cells.get((int) 10);
        if (linked == null) try {
            linked = Linked.keep(10,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    entryType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(10, null, (LinkageError) error4);
        }
        try {
            return (es.zensavia.transport.h.f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) newMObj, (Object) profileObj
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    /**
     * Message for the second branch's missing-entry exception, through cell 11.
     */
    private static String formatReport(final Object stringObj, final Object[] arr5Obj) {
        Linked linked = Linked.cells.get((int) 11);
        if (linked == null) try {
            linked = Linked.keep(11,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    formatType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(11, null, (LinkageError) error4);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) stringObj, (Object[]) arr5Obj
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    /**
     * Passes entry bytes to the filter and returns a boolean, through cell 12. The (boolean) cast
     * is needed for invokeExact to match bytesType.
     */
    private static boolean applyBytes(final Object storeObj, final byte[] bArr3) {
        Linked linked = Linked.cells.get((int) 12);
        if (linked == null) try {
            linked = Linked.keep(12,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    bytesType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(12, null, (LinkageError) error4);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) storeObj, (byte[]) bArr3
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    private static MethodType bytesType() {
        final Class<?>[] paramtypes = {
                Object.class, byte[].class
        };
        return MethodType.methodType((Class) boolean.class,
                paramtypes);
    }

    /**
     * Writes an int to the store in the second branch, through cell 13, after the filter has
     * already received the bytes.
     */
    private static void setSlot(final Object newMObj, final int i) {
        Linked linked = Linked.cells.get((int) 13);
        if (linked == null) try {
            linked = Linked.keep(13,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    voidIntType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(13, null, (LinkageError) error4);
        }
        try {
            ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((Object) newMObj, (int) i);
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    /**
     * Turns the built StringBuilder into the final exception message, through cell 14.
     */
    private static String describe(final Object exObj) {
        Linked linked = Linked.cells.get((int) 14);
        if (linked == null) try {
            linked = Linked.keep(14,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(14, null, (LinkageError) error4);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) exObj
            );
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    /**
     * Appends the cause text to the message builder and returns a StringBuilder, through cell 15.
     */
    private static StringBuilder
    appendText(final Object sbObj, final Object exObj) {
        Linked linked = Linked.cells.get((int) 15);
        if (linked == null) try {
            linked = Linked.keep(15,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    appendType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(15, null, (LinkageError) error4);
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) sbObj, (Object) exObj
            );
        } catch (Throwable error4) {
            throw Linked.pass(
                    error4
            );
        }
    }

    private static MethodType appendType() {
        final Class<?>[] paramtypes = {
                Object.class, Object.class
        };
        return MethodType.methodType((Class) StringBuilder.class,
                paramtypes);
    }

    /**
     * Produces text for the caught exception, through cell 16.
     */
    private static String causeText(final Object exObj) {
        Linked linked = Linked.cells.get((int) 16);
        if (linked == null) try {
            linked = Linked.keep(16,
                    (java.lang.invoke.CallSite) Linked.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringType(),
                    ""
            ), null);
        } catch (LinkageError error4) {
            linked = Linked.keep(16, null, (LinkageError) error4);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(
                    (Object) exObj
            );
        } catch (Throwable error4) {
            throw Linked.pass(error4);
        }
    }

    /**
     * Holds the outcome of each link attempt: either a call site or method handle in value, or a
     * LinkageError. Only one of the two is set for each cell.
     */
    private static final class Linked {
        /**
         * One cell for each index from 0 to 16; each helper above owns exactly one index.
         */
        static final AtomicReferenceArray<Linked> cells = new AtomicReferenceArray<Linked>(17);
        final Object value;
        final LinkageError error;

        private Linked(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the re-read returns whatever won. The
         * first result stored is permanent, so a stored failure is never replaced by a later
         * successful link.
         */
        static Linked keep(final int cell, final Object value, final LinkageError error) {
            Linked.cells.compareAndSet(cell, null,
                    new Linked(value, error));
            return Linked.cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error instance on every use, so a broken link
         * fails every call rather than retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks both that it returned a CallSite
         * and that its target type equals args[2], the requested type. Errors such as LL's
         * BootstrapMethodError pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callsite = bootstrap.invokeWithArguments(args);
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final MethodHandle target = ((CallSite) callsite).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callsite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bsm, final Object... args) {
            Object v;
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                v = MethodHandles.identity((Class) args[2]).invoke(bsm.invokeWithArguments(args));
                return v;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. An existing LinkageError cause
         * is reused as is. Otherwise the matching subclass is picked, with
         * IncompatibleClassChangeError for other kinds; for example, a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            LinkageError e;
            if (cause.getCause() instanceof LinkageError) {
                e = (LinkageError) cause.getCause();
            } else {
                e = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    e = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(cause.getMessage());
                }
                e.initCause((cause.getCause() == null) ? cause : cause.getCause());
            }
            return e;
        }

        /**
         * Throws t unchanged. Because T is inferred as an unchecked type at each call, checked
         * Throwables escape without being declared. The RuntimeException return type lets callers
         * write throw Linked.pass(...), but the method never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
