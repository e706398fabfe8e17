package cloud.zentetro.common.init;

/**
 * Holds the host app's delegate to the shared modules.
 */
public class AppDelegateInit {

    /**
     * The type the host app's delegate implements.
     */
    public interface Delegate {
    }

    private static Delegate delegate;

    public static void setDelegate(Delegate delegate) {
        AppDelegateInit.delegate = delegate;
    }
}
