package es.zensavia.http;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;

@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

    // Each site$ method links its call site on first use and caches the result (or the linkage error) in Linkage$.cells.
    private static StringBuilder site$83(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(84);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(84, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(84, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static String site$84(Object arg1, Object[] arg2) {
        Linkage$ invoker = Linkage$.cells.get(85);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(85, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$18(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(85, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static java.lang.invoke.MethodType type$18() {
        Class<?>[] ptypes = {java.lang.Object.class, java.lang.Object[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, ptypes);
    }

    private static java.lang.String site$85(int arg) {
        Linkage$ invoker = Linkage$.cells.get(86);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(86, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$16(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(86, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$86(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(87);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(87, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(87, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$87(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(88);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(88, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(88, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$88(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(89);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(89, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(89, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$89(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(90);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(90, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(90, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$90() {
        Linkage$ invoker = Linkage$.cells.get(91);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(91, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(91, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static void site$91() {
        Linkage$ invoker = Linkage$.cells.get(92);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(92, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(92, null, ex);
            }
        }
        try {
            ((CallSite)invoker.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static Matcher site$92(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(93);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(93, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$19(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(93, null, ex);
            }
        }
        try {
            return (Matcher)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static MethodType type$19() {
        Class<?>[] ptypes = {java.lang.Object.class, java.lang.Object.class};
        return MethodType.methodType(Matcher.class, ptypes);
    }

    private static Pattern site$93(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(94);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(94, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$20(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(94, null, ex);
            }
        }
        try {
            return (Pattern)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static MethodType type$20() {
        Class<?>[] ptypes = {java.lang.Object.class};
        return MethodType.methodType(Pattern.class, ptypes);
    }

    private static java.lang.String site$94(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(95);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(95, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(95, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$95(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(96);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(96, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(96, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static StringBuilder site$96(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(97);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(97, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(97, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static java.lang.String site$97(Object arg) {
        Linkage$ invoker = Linkage$.cells.get(98);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(98, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(98, null, ex);
            }
        }
        try {
            return (String)((CallSite)invoker.get()).getTarget().invokeExact(arg);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }

    private static boolean site$98(Object arg1, Object arg2) {
        Linkage$ invoker = Linkage$.cells.get(99);
        if (invoker == null) {
            try {
                invoker = Linkage$.keep(99, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
            } catch (LinkageError ex) {
                invoker = Linkage$.keep(99, null, ex);
            }
        }
        try {
            return (boolean)((CallSite)invoker.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage$.pass(ex);
        }
    }
}
