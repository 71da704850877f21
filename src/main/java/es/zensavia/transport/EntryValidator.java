/*
 * Validates each entry of a source object and throws IllegalArgumentException at the first bad
 * one. The public method a(n) picks a name pattern, then checks each entry's name, value and
 * optional label in turn, and builds each error message through a chain of StringBuilder helpers.
 * Every private helper forwards to a method handle that is linked on first use through the
 * bootstrap xW. xW derives an owner class, method name and descriptor from encoded character data.
 * The linked sites sit in Linkage's shared 18-slot table, where only the first stored result per
 * slot is kept and reused by later calls from any thread.
 */
package es.zensavia.transport;

import es.zensavia.transport.b.a;
import es.zensavia.transport.h.c;
import es.zensavia.transport.h.n;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;

public class EntryValidator extends s {

    static {
        LoggerFactory.getLogger(EntryValidator.class);
    }

    /**
     * Each entry is checked in a fixed order: name, then value parse, then value syntax, then
     * label. The first failure throws, so entries later in the Set's iteration order are not
     * examined.
     */
    @Override
    public final void a(n source) {
        // When this flag is true, the pattern string is replaced before any entry is checked, so
        // one pattern applies to every entry of this call.
        final boolean enabled = a.b().a((s$l$a.l("")), false);
        String namePattern = s$l$a.l("");
        if (enabled) {
            namePattern = s$l$a.l("");
        }
        Set<c> entries;
        // A null set and an empty set are rejected separately, each with its own message, before
        // any entry is looked at.
        if ((entries = source.j()) == null) {
            throw new IllegalArgumentException(s$l$a.l(""));
        }
        if (entries.isEmpty()) {
            throw new IllegalArgumentException(s$l$a.l(""));
        }
        Iterator<c> iterator = entries.iterator();
        while (iterator.hasNext()) {
            c entry;
            // The pattern is passed first and the entry's name second; a false result fails the
            // entry.
            if (!checkName(namePattern, (entry = iterator.next()).a())) {
                // The message is built inside out: startMessage adds the entry to a fresh builder,
                // appendSuffix adds a closing text, and nameMessage turns the builder into the
                // exception's String.
                throw new IllegalArgumentException(nameMessage(appendSuffix(startMessage(new StringBuilder(s$l$a.l("")), entry), s$l$a.l(""))));
            }
            String value = entry.b();
            // The try covers both c(value) and the syntax check, but it catches only
            // ParseException, which is wrapped and kept as the cause. The IllegalArgumentException
            // from a failed syntax check passes through unchanged.
            try {
                c(value);
                if (!(checkSyntax(s$l$a.l(""), value))) {
                    throw new IllegalArgumentException(valueMessage(appendValue(startValueMessage(new StringBuilder(s$l$a.l("")), entry), s$l$a.l(""))));
                }
            } catch (ParseException e) {
                throw new IllegalArgumentException(parseMessage(appendParseSuffix(startParseMessage(new StringBuilder(s$l$a.l("")), entry), s$l$a.l(""))), e);
            }
            String label;
            // Labels are optional: StringUtils.isNotEmpty is false for null and for an empty
            // string, so either one skips both label checks.
            if (StringUtils.isNotEmpty(label = entry.c())) {
                // A label fails if either test returns false. Because || short-circuits, a(label)
                // runs only when the pattern check passed.
                if (!(checkLabel(s$l$a.l(""), label)) || !(a(label))) {
                    // Five helpers nest here: the builder starts with the label, gets a text, the
                    // entry, and an end text, and labelMessage then produces the String.
                    throw new IllegalArgumentException(labelMessage(appendLabelEnd(appendEntry(appendLabelText(startLabelMessage(new StringBuilder(s$l$a.l("")), label), s$l$a.l("")), entry), s$l$a.l(""))));
                }
            }
        }
    }

    // Bootstrap for the call sites below: decodes the owner class, method name and descriptor
    // from the data with the given key and binds the found method to the requested type.
    private static Object xW(Object lookup, Object key, Object type, Object data) {
        MethodHandle handle;
        try {
            // The key may arrive as a char[] or a String; the failed cast falls back to
            // toCharArray. Only its first eight characters are read, so a shorter key throws and
            // ends as BootstrapMethodError.
            char[] keyChars;
            try {
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            int[] keyWords = new int[4];
            // Each pair of chars packs into one int, with the odd-indexed char in the high 16
            // bits. For example, chars 0x0001 and 0x0002 give 0x00020001.
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                chars = (char[]) data;
            } catch (Exception e) {
                chars = ((String) data).toCharArray();
            }
            // The four accumulators start at zero, so the same key and data always give the same
            // output.
            int h0 = 0;
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                // At the start of every block of eight characters, 48 rounds mix the accumulators
                // with the key words. The rounds cycle through the words by round % 4 and add the
                // round number. The state carries over between blocks and is not reset.
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        h1 += h0 + (h0 << 6 ^ h0 >> 8) + (keyWords[round % 4] + round);
                        h0 += h1 + (h1 << 6 ^ h1 >> 8) + (keyWords[round % 4] + round);
                        h3 += h2 + (h2 << 6 ^ h2 >> 8) + (keyWords[round % 4] + round);
                        h2 += h3 + (h3 << 6 ^ h3 >> 8) + (keyWords[round % 4] + round);
                    }
                }
                // Positions 0 and 4 of each block XOR with h0's upper 16 bits, 1 and 5 with h1's
                // lower bits, 2 and 6 with h2's upper bits, and 3 and 7 with h3's lower bits. The
                // char cast keeps only the low 16 bits, and the array is written in place.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (h0 >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (h1 ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (h2 >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (h3 ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (h0 >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (h1 ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (h2 >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (h3 ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }
            // Layout of the result: chars[0] is the kind, chars[1] is the owner name's length, and
            // the owner name starts at index 2. For example, with chars[1] = 5 the owner is chars
            // 2 to 6, the method name's length is at index 7, and the name starts at index 8. The
            // descriptor runs from 8 plus that length to the end.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            switch (chars[0]) {
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), EntryValidator.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), EntryValidator.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the requested type, for example by casting Object
            // arguments. A type that cannot be adapted throws here.
            handle = target.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Cell 0 holds this site. The first call asks the bootstrap for a site typed
     * (Object,Object)boolean, and later calls reuse it. invokeExact needs exactly that shape,
     * which site() has already checked against the target.
     */
    private static boolean checkName(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(0);
            if (l == null) {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", matchesType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(0, null, linkageError);
        }
        try {
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            // pass rethrows any Throwable as it is, checked ones included, with no wrapping.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that every site uses. A reflective lookup failure is
     * turned into a LinkageError by failure and stored, so every later link attempt fails the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, (MethodHandles.lookup().findStatic(EntryValidator.class, "", bootstrapType())), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                l = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                l = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)l.get();
    }

    /**
     * Four Object parameters returning Object, matching xW's order: lookup, key, requested type
     * and data.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shared shape of the three boolean checks: checkName, checkSyntax and checkLabel.
     */
    private static MethodType matchesType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 2. valueMessage, parseMessage and labelMessage follow the same (Object)String pattern
     * with cells 6, 9 and 13.
     */
    private static String nameMessage(Object o) {
        Linkage l;
        try {
            l = Linkage.cells.get(2);
            if (l == null) {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(2, null, linkageError);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType textType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 3. All the StringBuilder helpers share appendType and differ only in their cell: 3, 4,
     * 7, 8, 10, 11, 14, 15, 16 and 17.
     */
    private static StringBuilder appendSuffix(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(3);
            if (l == null) {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(3, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType appendType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 4. Called first in the name-failure chain, with the fresh builder and the failing
     * entry.
     */
    private static StringBuilder startMessage(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(4);
            if (l == null) {
                l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(4, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5. It takes the pattern first and the raw value second, and runs only after c(value)
     * returned without a ParseException.
     */
    private static boolean checkSyntax(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(5);
            if (l == null) {
                l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", matchesType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(5, null, linkageError);
        }
        try {
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6. Turns the finished value-failure builder into the exception message.
     */
    private static String valueMessage(Object o) {
        Linkage l;
        try {
            l = Linkage.cells.get(6);
            if (l == null) {
                l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(6, null, linkageError);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7. Appends the closing text of the value-failure message.
     */
    private static StringBuilder appendValue(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(7);
            if (l == null) {
                l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(7, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8. Starts the value-failure message with the entry.
     */
    private static StringBuilder startValueMessage(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(8);
            if (l == null) {
                l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(8, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9. Produces the message for the exception that wraps a ParseException.
     */
    private static String parseMessage(Object o) {
        Linkage l;
        try {
            l = Linkage.cells.get(9);
            if (l == null) {
                l = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(9, null, linkageError);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10. Appends the closing text of the parse-failure message.
     */
    private static StringBuilder appendParseSuffix(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(10);
            if (l == null) {
                l = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(10, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11. Starts the parse-failure message with the entry.
     */
    private static StringBuilder startParseMessage(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(11);
            if (l == null) {
                l = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(11, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12. Matches a non-empty label against its pattern; the pattern comes first, as in the
     * other checks.
     */
    private static boolean checkLabel(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(12);
            if (l == null) {
                l = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", matchesType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(12, null, linkageError);
        }
        try {
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13. Produces the label-failure message from the builder.
     */
    private static String labelMessage(Object o) {
        Linkage l;
        try {
            l = Linkage.cells.get(13);
            if (l == null) {
                l = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(13, null, linkageError);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14. The last append in the label chain, adding the end text after the entry.
     */
    private static StringBuilder appendLabelEnd(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(14);
            if (l == null) {
                l = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(14, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15. Adds the entry to the label-failure message, after the label and its text.
     */
    private static StringBuilder appendEntry(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(15);
            if (l == null) {
                l = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(15, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 16. Adds a text right after the label.
     */
    private static StringBuilder appendLabelText(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(16);
            if (l == null) {
                l = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(16, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17. Starts the label-failure message with the label itself rather than the entry.
     */
    private static StringBuilder startLabelMessage(Object o, Object o2) {
        Linkage l;
        try {
            l = Linkage.cells.get(17);
            if (l == null) {
                l = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            }
        } catch (LinkageError linkageError) {
            l = Linkage.keep(17, null, linkageError);
        }
        try {
            return (StringBuilder) ((CallSite) l.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class Linkage {
        /**
         * One slot per site, 0 to 17. Slot 1 holds the bootstrap handle rather than a call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object o, LinkageError linkageError) {
            this.value = o;
            this.error = linkageError;
        }
        
        /**
         * compareAndSet stores only into an empty slot. If two threads link at once, the first
         * stored value wins and both get it back, and the loser's new value is dropped.
         */
        static Linkage keep(int n, Object value, LinkageError error) {
        	cells.compareAndSet(n, null, new Linkage(value, error));
            return cells.get(n);
        }
        
        /**
         * A stored error takes precedence; value is null only when an error was stored with it.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The arguments go to the bootstrap in order, and args[2] is the requested MethodType. The
         * target's type must equal it exactly, or a WrongMethodTypeException is thrown. Errors
         * pass through unwrapped; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object made = bootstrapMethod.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite result = (CallSite) made;
                if (!result.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * The handle must take at least two parameters, with a Lookup first. Its result goes
         * through an identity handle for the class in args[2], which converts it to that class; a
         * wrong type ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle m, Object... args) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object unboxed = MethodHandles.identity((Class<?>) args[2]).invoke(m.invokeWithArguments(args));
                return unboxed;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as it is. Otherwise access,
         * method and field failures map to their matching errors, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if(cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if(cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself.
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        /**
         * The cast to T is unchecked, so t is thrown as it is, checked or not. The
         * RuntimeException return type lets callers write throw Linkage.pass(t) so the code path
         * still ends in a throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
