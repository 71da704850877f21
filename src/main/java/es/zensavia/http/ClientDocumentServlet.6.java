package es.zensavia.http;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.stream.Collector;
import java.util.stream.IntStream;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;

@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

    // Each site$N links its call site on first use and caches the result (or the linkage failure).
    private static void site$49(Object arg0) {
        Linkage$ site = Linkage$.cells.get(50);
        if (site == null) {
            try {
                site = Linkage$.keep(50,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(50, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$50(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(51);
        if (site == null) {
            try {
                site = Linkage$.keep(51,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(51, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$51(Object arg0) {
        Linkage$ site = Linkage$.cells.get(52);
        if (site == null) {
            try {
                site = Linkage$.keep(52,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(52, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$52(Object arg0) {
        Linkage$ site = Linkage$.cells.get(53);
        if (site == null) {
            try {
                site = Linkage$.keep(53,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(53, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static Collector site$53() {
        Linkage$ site = Linkage$.cells.get(54);
        if (site == null) {
            try {
                site = Linkage$.keep(54,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$13(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(54, null, error);
            }
        }
        try {
            return (Collector) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$13() {
        Class<?>[] parameters = {  };
        return MethodType.methodType(Collector.class, parameters);
    }

    private static IntStream site$54(int arg0, int arg1) {
        Linkage$ site = Linkage$.cells.get(55);
        if (site == null) {
            try {
                site = Linkage$.keep(55,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$14(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (IntStream) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$14() {
        Class<?>[] parameters = { int.class, int.class };
        return MethodType.methodType(IntStream.class, parameters);
    }

    private static void site$55(Object arg0) {
        Linkage$ site = Linkage$.cells.get(56);
        if (site == null) {
            try {
                site = Linkage$.keep(56,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(56, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$56(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(57);
        if (site == null) {
            try {
                site = Linkage$.keep(57,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(57, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$57(Object arg0) {
        Linkage$ site = Linkage$.cells.get(58);
        if (site == null) {
            try {
                site = Linkage$.keep(58,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(58, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static void site$58(Object arg0) {
        Linkage$ site = Linkage$.cells.get(59);
        if (site == null) {
            try {
                site = Linkage$.keep(59,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(59, null, error);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String site$59(Object arg0) {
        Linkage$ site = Linkage$.cells.get(60);
        if (site == null) {
            try {
                site = Linkage$.keep(60,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static StringBuilder site$60(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(61);
        if (site == null) {
            try {
                site = Linkage$.keep(61,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static boolean site$61(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(62);
        if (site == null) {
            try {
                site = Linkage$.keep(62,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(62, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static boolean site$62(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(63);
        if (site == null) {
            try {
                site = Linkage$.keep(63,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static Long site$63(Object arg0) {
        Linkage$ site = Linkage$.cells.get(64);
        if (site == null) {
            try {
                site = Linkage$.keep(64,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$15(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(64, null, error);
            }
        }
        try {
            return (Long) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static MethodType type$15() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Long.class, parameters);
    }

    private static boolean site$64(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(65);
        if (site == null) {
            try {
                site = Linkage$.keep(65,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(65, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String site$65(Object arg0) {
        Linkage$ site = Linkage$.cells.get(66);
        if (site == null) {
            try {
                site = Linkage$.keep(66,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static StringBuilder site$66(Object arg0, Object arg1) {
        Linkage$ site = Linkage$.cells.get(67);
        if (site == null) {
            try {
                site = Linkage$.keep(67,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                site = Linkage$.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

}
