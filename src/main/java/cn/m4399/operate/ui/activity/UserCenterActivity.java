/*
 * Hosts one fragment in a FrameLayout built in code: IndexFragment when the session's user is
 * activated, IDBindFragment otherwise, each given the launching intent's extras. On every resume
 * after the first, the current fragment may show loading and then refresh. If hiddenForScreenshot
 * is set when the activity is destroyed, the flag is reset and a share dialog with a fresh capture
 * opens over the game activity.
 */
package cn.m4399.operate.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import cn.m4399.operate.OperateSession;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.screenshot.ShareDialog;
import cn.m4399.operate.ui.fragment.IDBindFragment;
import cn.m4399.operate.ui.fragment.IndexFragment;

/** The user center: the home page, or the ID binding screen while the player is not activated. */
public class UserCenterActivity extends FragmentActivity {
    /** Set when the page closes for the game's screen to be shared. */
    public static boolean hiddenForScreenshot;
    /**
     * Stays false until the first onResume ends, so the resume right after onCreate does not
     * reload the fragment.
     */
    private boolean resumedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // onResume finds the fragment again through this same resource id.
        container.setId(ResourceUtils.getViewId("framelayout"));
        setContentView(container);

        Fragment fragment = OperateSession.getInstance().getUser().isActivated() ? new IndexFragment() : new IDBindFragment();
        Bundle extras = getIntent().getExtras();
        // Fragments always get a Bundle, even when the intent had no extras.
        fragment.setArguments(extras != null ? extras : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他页面返回时显示加载并刷新
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId("framelayout"));
        // Loading is shown before refresh so the overlay is visible while the fragment reloads.
        if (resumedBefore && fragment instanceof LoadingListener) {
            ((LoadingListener) fragment).showLoading();
        }
        if (resumedBefore && fragment instanceof RefreshListener) {
            ((RefreshListener) fragment).refresh();
        }
        resumedBefore = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hiddenForScreenshot) {
            // Reset before sharing so a later close does not share again.
            hiddenForScreenshot = false;
            ShareDialog.show(OperateSession.getInstance().getGameActivity(), true);
        }
    }

    public interface LoadingListener {
        void showLoading();

        void updateLoading(int action);

        void hideLoading();
    }

    public interface RefreshListener {
        void refresh();
    }
}
