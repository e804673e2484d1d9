/*
 * Holds one fixed integer constant, resId.
 */
package unnamed;

public final class ResourceIds
{
  public static final int resId = 2131689568;
}
