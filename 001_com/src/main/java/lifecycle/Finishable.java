/*
 * Deprecated contract for objects that can be finished and checked for completion.
 */
package lifecycle;

@Deprecated
public abstract interface Finishable
{
  public abstract boolean isFinished();
  
  public abstract void finish();
}
