/*
 * Deprecated contract for objects that can be started and checked for startup.
 */
package lifecycle;

@Deprecated
public abstract interface Startable
{
  public abstract boolean isStarted();
  
  public abstract void start();
}
