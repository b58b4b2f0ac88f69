/*
 * Lets callers cancel an operation and check whether it was cancelled.
 */
package lifecycle;

public abstract interface Cancelable
{
  public abstract void cancel();
  
  public abstract boolean isCancelled();
  
  @Deprecated
  public abstract boolean isCanceled();
}
