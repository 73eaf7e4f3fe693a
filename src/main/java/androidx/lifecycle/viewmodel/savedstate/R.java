package androidx.lifecycle.viewmodel.savedstate;

/**
 * Resource identifiers for the ViewModel SavedState library.
 */
public final class R {
    private R() {
        // This class is non-instantiable.
    }

    /**
     * ID resources.
     */
    public static final class id {
        /**
         * View tag id for the {@link androidx.savedstate.SavedStateRegistryOwner}.
         */
        public static final int view_tree_saved_state_registry_owner = 0x7f0b0576;

        /**
         * View tag id for the {@link androidx.lifecycle.ViewModelStoreOwner}.
         */
        public static final int view_tree_view_model_store_owner = 0x7f0b0577;

        private id() {
            // This class is non-instantiable.
        }
    }
}
