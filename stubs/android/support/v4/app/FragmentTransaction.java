package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the support library's FragmentTransaction: a replace posted on the main looper. */
public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(() -> manager.replace(containerId, fragment));
        // Always 0, unlike the support library, which returns a back stack id or a negative
        // number.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
