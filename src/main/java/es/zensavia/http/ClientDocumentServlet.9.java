package es.zensavia.http;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;

@MultipartConfig
public class ClientDocumentServlet extends HttpServlet {

    private static boolean site$116(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(117);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(117, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(117, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$117(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(118);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(118, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(118, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$118(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(119);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(119, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(119, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$119(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(120);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(120, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(120, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$120(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(121);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(121, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(121, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$121(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(122);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(122, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(122, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$122(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(123);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(123, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(123, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$123(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(124);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(124, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$9(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(124, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$124(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(125);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(125, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(125, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$125(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(126);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(126, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$8(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(126, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$126() {
        try {
            Linkage$ linkage = Linkage$.cells.get(127);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(127, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(127, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact();
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static void site$127() {
        try {
            Linkage$ linkage = Linkage$.cells.get(128);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(128, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$2(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(128, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            target.invokeExact();
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static String site$128(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(129);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(129, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(129, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (String)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$129(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(130);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(130, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(130, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$130(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(131);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(131, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(131, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$131(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(132);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(132, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$10(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(132, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    private static boolean site$132(Object arg0, Object arg1) {
        try {
            Linkage$ linkage = Linkage$.cells.get(133);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(133, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(133, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (boolean)target.invokeExact(arg0, arg1);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }
    }

    private static String site$133(Object arg0) {
        try {
            Linkage$ linkage = Linkage$.cells.get(134);
            if(linkage == null) {
                try {
                    linkage = Linkage$.keep(134, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$3(), ""), null);
                } catch(LinkageError problem0) {
                    linkage = Linkage$.keep(134, null, problem0);
                }
            }
            Object result = linkage.get();
            MethodHandle target = ((CallSite)result).getTarget();
            return (String)target.invokeExact(arg0);
        } catch(Throwable problem1) {
            throw Linkage$.pass(problem1);
        }

    }

    // Caches, per slot, either the linked call site or the error raised while linking it.
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells;
        final Object value;

        final LinkageError error;


        static {
            cells = new AtomicReferenceArray<>(135);
        }

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage$(value, error));
            return cells.get(slot);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... metadata) {
            try {
                Object work = bootstrap.invokeWithArguments(metadata);
                if(work instanceof CallSite) {
                    CallSite result = (CallSite)work;
                    if(result.getTarget().type().equals(metadata[2])) {
                        return work;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch(Error problem) {
                throw problem;
            } catch(Throwable problem1) {
                throw new BootstrapMethodError(problem1);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... metadata) {
            try {
                MethodHandle caller = bootstrap;
                if(caller.type().parameterCount() >= 2 && caller.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)metadata[2]).invoke(caller.invokeWithArguments(metadata));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch(Error problem) {
                throw problem;
            } catch(Throwable problem1) {
                throw new BootstrapMethodError(problem1);
            }
        }

        static LinkageError failure(ReflectiveOperationException problem) {
            if(problem.getCause() instanceof LinkageError) {
                return (LinkageError)problem.getCause();
            } else {
                LinkageError problem1 = new IncompatibleClassChangeError(problem.getMessage());
                if(problem instanceof IllegalAccessException) {
                    problem1 = new IllegalAccessError(problem.getMessage());
                }

                if(problem instanceof NoSuchMethodException) {
                    problem1 = new NoSuchMethodError(problem.getMessage());
                }

                if(problem instanceof NoSuchFieldException) {
                    problem1 = new NoSuchFieldError(problem.getMessage());
                }

                problem1.initCause(problem.getCause() == null?problem:problem.getCause());
                return problem1;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T)problem;
        }
    }
}
