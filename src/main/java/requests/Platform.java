/*
 * Decides at class load whether the process runs on Android and supplies the matching callback
 * executor.
 */
package requests;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;

/** Picks the platform of the running VM and supplies its callback executor. */
public class Platform {
  /**
   * Android runtimes report java.vm.name as Dalvik, which selects AndroidPlatform; any other VM
   * gets this base class.
   */
  public static final Platform INSTANCE =
      "Dalvik".equals(System.getProperty("java.vm.name")) ? new AndroidPlatform() : new Platform();

  public final Constructor lookupConstructor;

  public Platform() {
    Constructor<MethodHandles.Lookup> lookupConstructor = null;
    try {
      Class<MethodHandles.Lookup> declaringClass = MethodHandles.Lookup.class;
      Class<?>[] parameterTypes = new Class[] {Class.class, int.class};
      // Looks up the private Lookup(Class, int) constructor and makes it accessible; where it is
      // missing, the field stays null.
      lookupConstructor = declaringClass.getDeclaredConstructor(parameterTypes);
      lookupConstructor.setAccessible(true);
    } catch (NoClassDefFoundError ignored) {
    } catch (NoSuchMethodException ignored) {
    }
    this.lookupConstructor = lookupConstructor;
  }

  public Executor callbackExecutor() {
    // Null here means no callback executor is supplied off Android.
    return null;
  }
}
