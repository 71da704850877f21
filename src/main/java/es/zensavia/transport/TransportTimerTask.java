package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class TransportTimerTask extends TimerTask {
  @Override
  public final void run() {
    printLine(System.err, text(appendCount(new StringBuilder(ServiceStrings.decode("")), Transport.attempts)));
    exit(runtime(), Transport.attempts);
  }

  // Resolves a call site from an encoded descriptor: the call-site name supplies the key,
  // the extra argument holds the encoded owner class, method name and method descriptor.
  private static Object bootstrap(Object lookup, Object name, Object type, Object payload) {
    MethodHandle handle;
    try {
      char[] keyChars = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
      int[] key = new int[4];
      key[0] = keyChars[1] << 16 | keyChars[0];
      key[1] = keyChars[3] << 16 | keyChars[2];
      key[2] = keyChars[5] << 16 | keyChars[4];
      key[3] = keyChars[7] << 16 | keyChars[6];
      // decoded in place
      char[] data = payload instanceof char[] ? (char[]) payload : ((String) payload).toCharArray();
      int h0 = 0;
      int h1 = 0;
      int h2 = 0;
      int h3 = 0;
      int length = data.length;
      for (int index = 0; index < length; index++) {
        // the key stream is stirred again every eight chars
        if (index % 8 == 0) {
          for (int round = 0; round <= 47; round++) {
            h1 += h0 + (h0 << 6 ^ h0 >> 8) + (key[round % 4] + round);
            h0 += h1 + (h1 << 6 ^ h1 >> 8) + (key[round % 4] + round);
            h3 += h2 + (h2 << 6 ^ h2 >> 8) + (key[round % 4] + round);
            h2 += h3 + (h3 << 6 ^ h3 >> 8) + (key[round % 4] + round);
          }
        }
        switch (index % 8) {
          case 0:
          case 4:
            data[index] = (char) (h0 >> 16 ^ data[index]);
            break;
          case 1:
          case 5:
            data[index] = (char) (h1 ^ data[index]);
            break;
          case 2:
          case 6:
            data[index] = (char) (h2 >> 16 ^ data[index]);
            break;
          case 3:
          case 7:
            data[index] = (char) (h3 ^ data[index]);
            break;
          default:
            break;
        }
      }
      // layout: kind, owner length, owner, name length, name, descriptor
      Class<?> owner = Class.forName(new String(data, 2, data[1]));
      int nameStart = data[1] + 3;
      int nameLength = data[data[1] + 2];
      int descriptorStart = nameStart + nameLength;
      String methodName = new String(data, nameStart, nameLength);
      MethodType methodType = MethodType.fromMethodDescriptorString(
          new String(data, descriptorStart, data.length - descriptorStart),
          TransportTimerTask.class.getClassLoader());
      MethodHandle found;
      // 0xB8 is the invokestatic opcode
      if (data[0] == '\u00b8') {
        found = ((MethodHandles.Lookup) lookup).findStatic(owner, methodName, methodType);
      } else {
        found = ((MethodHandles.Lookup) lookup).findVirtual(owner, methodName, methodType);
      }
      handle = found.asType((MethodType) type);
    } catch (Exception e) {
      throw new BootstrapMethodError();
    }
    return new ConstantCallSite(handle);
  }

  private static void printLine(Object out, Object message) { CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printType(), ""), null);
          } catch (LinkageError error) {
              linked = CallLinkage.keep(0, null, error);
          }
      }
      try { ((CallSite)linked.get()).getTarget().invokeExact(out, message); } catch (Throwable thrown) { throw CallLinkage.<RuntimeException>pass(thrown); } }
  private static MethodHandle bootstrapHandle() { CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(TransportTimerTask.class, "", bootstrapType()), null);
          } catch (ReflectiveOperationException error) {
              linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
          } catch (LinkageError error) {
              linked = CallLinkage.keep(1, null, error);
          }
      }
      return (MethodHandle)linked.get(); }
  private static MethodType bootstrapType() { Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class}; return MethodType.methodType(Object.class, parameters); }
  private static MethodType printType() { Class<?>[] parameters = {Object.class, Object.class}; return MethodType.methodType(void.class, parameters); }

  private static String text(Object builder) { CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
          } catch (LinkageError error) {
              linked = CallLinkage.keep(2, null, error);
          }
      }
      try { return (String) ((CallSite)linked.get()).getTarget().invokeExact(builder); } catch (Throwable thrown) { throw CallLinkage.<RuntimeException>pass(thrown); } }
  private static MethodType stringType() { Class<?>[] parameters = {Object.class}; return MethodType.methodType(String.class, parameters); }

  private static StringBuilder appendCount(Object builder, int count) { CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
          } catch (LinkageError error) {
              linked = CallLinkage.keep(3, null, error);
          }
      }
      try { return (StringBuilder) ((CallSite)linked.get()).getTarget().invokeExact(builder, count); } catch (Throwable thrown) { throw CallLinkage.<RuntimeException>pass(thrown); } }
  private static MethodType builderType() { Class<?>[] parameters = {Object.class, Integer.TYPE}; return MethodType.methodType(StringBuilder.class, parameters); }

  private static void exit(Object runtime, int code) { CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exitType(), ""), null);
          } catch (LinkageError error) {
              linked = CallLinkage.keep(4, null, error);
          }
      }
      try { ((CallSite)linked.get()).getTarget().invokeExact(runtime, code); } catch (Throwable thrown) { throw CallLinkage.<RuntimeException>pass(thrown); } }
  private static MethodType exitType() { Class<?>[] parameters = {Object.class, Integer.TYPE}; return MethodType.methodType(void.class, parameters); }

  private static Runtime runtime() { CallLinkage linked = CallLinkage.cells.get(5);
      if (linked == null) {
          try {
              linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
          } catch (LinkageError error) {
              linked = CallLinkage.keep(5, null, error);
          }
      }
      try { return (Runtime) ((CallSite)linked.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallLinkage.<RuntimeException>pass(thrown); } }
  private static MethodType runtimeType() { Class<?>[] parameters = {}; return MethodType.methodType(Runtime.class, parameters); }

  private static final class CallLinkage {
    static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;
    CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
    static CallLinkage keep(int slot, Object value, LinkageError error) { cells.compareAndSet(slot, null, new CallLinkage(value, error)); return cells.get(slot); }
    Object get() { if (this.error != null) throw this.error; return this.value; }
    static Object site(MethodHandle bootstrap, Object... args) {
      try { Object made = bootstrap.invokeWithArguments(args); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
      try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
    }
    static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause(); LinkageError le = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage()); le.initCause(e.getCause() != null ? e.getCause() : e); return le; }
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
  }
}
