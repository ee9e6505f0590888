package android.support.v4.app;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the support library's FragmentManager: one fragment a container, its view in it. */
public class FragmentManager {
    private final FragmentActivity activity;
    /**
     * Keeps one fragment per container; the support library can hold several in one container.
     */
    private final Map<Integer, Fragment> fragments = new HashMap<>();
    boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        return fragments.get(id);
    }

    void replace(int containerId, Fragment fragment) {
        Fragment old = fragments.remove(containerId);
        if (old != null) {
            destroy(old);
        }
        ViewGroup container = activity.findViewById(containerId);
        container.removeAllViews();
        fragments.put(containerId, fragment);
        fragment.mActivity = activity;
        fragment.mView = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.mView != null) {
            container.addView(fragment.mView);
        }
        if (resumed) {
            fragment.onResume();
        }
    }

    void resume() {
        resumed = true;
        for (Fragment fragment : fragments.values()) {
            fragment.onResume();
        }
    }

    void destroyAll() {
        for (Fragment fragment : fragments.values()) {
            destroy(fragment);
        }
        fragments.clear();
    }

    private void destroy(Fragment fragment) {
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.mActivity = null;
    }
}
