package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the support library's Fragment: a screen part that FragmentManager hosts. */
public class Fragment {
    FragmentActivity mActivity;
    View mView;
    private Bundle mArguments;
    // Kept for callers that clear it by reflection; this stand-in has no child fragments.
    FragmentManager mChildFragmentManager;

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public void startActivity(Intent intent) {
        // Unattached, this stub throws NullPointerException; the library throws
        // IllegalStateException.
        mActivity.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // Lifecycle hooks for subclasses; the base has nothing to do.
    public void onResume() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
