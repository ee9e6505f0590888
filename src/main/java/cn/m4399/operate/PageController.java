package cn.m4399.operate;

import android.view.View;
import android.widget.ProgressBar;

/** The page's loading overlay; its progress counts the page's n loading steps. */
public class PageController {
    private final ProgressBar loadingView;

    /**
     * n is the number of loading steps; update(k) moves the bar to k of n.
     */
    public PageController(View root, int n) {
        loadingView = root.findViewById(ResourceUtils.getViewId("page_loading"));
        loadingView.setMax(n);
    }

    /**
     * Each show starts again from zero.
     */
    public void show() {
        loadingView.setProgress(0);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        loadingView.setVisibility(View.GONE);
    }

    /** Step action of n is done. */
    public void update(int action) {
        loadingView.setProgress(action);
    }
}
