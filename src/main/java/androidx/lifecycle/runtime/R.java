package androidx.lifecycle.runtime;

/**
 * Resource identifiers for the lifecycle runtime library.
 */
public final class R {
  private R() {
    // This class is non-instantiable.
  }

  /** ID resources. */
  public static final class id {

    /** View tag id for the {@link androidx.lifecycle.LifecycleOwner}. */
    public static final int view_tree_lifecycle_owner = 0x7f0b0575;

    private id() {
      // This class is non-instantiable.
    }
  }
}
