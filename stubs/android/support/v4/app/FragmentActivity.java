package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity: its resume and destroy reach its fragments. */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike the support library, fragments get no onPause call here.
        fragmentManager.resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.destroyAll();
    }
}
