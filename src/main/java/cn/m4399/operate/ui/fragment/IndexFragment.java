/*
 * Builds the personal center's index page: it inflates the layout, requests the PERSONAL_INDEX
 * configuration through ConfigLoader, and on a successful result fills the entry, video and
 * recommended-game grids, the head info and the game circle from that JSON. A missing network or a
 * failed load swaps this fragment for a NetworkFragment carrying an error type. Clicks on buttons
 * and grid items are dispatched by view ID in onClick and onItemClick, mostly into RedirectDialog.
 * UserCenterActivity drives the loading page and reloads through the LoadingListener and
 * RefreshListener methods, which rely on initHeadInfo having created pageController.
 */
package cn.m4399.operate.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateSession;
import cn.m4399.operate.control.accountcenter.AccountNavigator;
import cn.m4399.operate.control.accountcenter.FeedbackDialog;
import cn.m4399.operate.ActionStat;
import cn.m4399.operate.OperateConstants;
import cn.m4399.operate.ConfigLoader;
import cn.m4399.operate.GameItem;
import cn.m4399.operate.VideoItem;
import cn.m4399.operate.PersonalConfig;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.EntryItem;
import cn.m4399.operate.Logger;
import cn.m4399.operate.screenshot.ShareDialog;
import cn.m4399.operate.screenshot.ScreenshotHelper;
import cn.m4399.operate.SystemUtils;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.operate.ui.widget.CommonNavView;
import cn.m4399.operate.ui.widget.GameCircleView;
import cn.m4399.operate.ui.widget.GridView4ScrollView;
import cn.m4399.operate.ui.widget.HeadInfoView;
import cn.m4399.operate.ui.widget.VideoAdapter;
import cn.m4399.operate.ui.widget.GameAdapter;
import cn.m4399.operate.ui.widget.EntryAdapter;
import cn.m4399.operate.PageController;
import cn.m4399.operate.NetworkUtils;
import cn.m4399.operate.LoadResult;
import cn.m4399.recharge.coupon.CouponInfo;
import cn.m4399.recharge.coupon.CouponListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        UserCenterActivity.LoadingListener, UserCenterActivity.RefreshListener {
    /**
     * Kept across view recreation and reused as it is only once a load has succeeded.
     */
    private View rootView;
    private HeadInfoView headInfoView;
    private GameCircleView circleView;

    /**
     * Built from the loaded JSON in applyConfig and read by the more-videos, more-games, circle
     * and strategy handlers; null until the first successful load.
     */
    private PersonalConfig personalConfig;
    private PageController pageController;

    private GridView4ScrollView entryGrid;
    private GridView4ScrollView gameGrid;
    private GridView4ScrollView videoGrid;
    private VideoAdapter videoAdapter;
    /**
     * videos and games are the lists the adapters were last given; onItemClick indexes them by
     * grid position, so each must be replaced together with its adapter's setData.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private GameAdapter gameAdapter;
    private List<GameItem> games = new ArrayList<>();
    private TextView recommendReasonView;
    private LinearLayout moreGameView;
    private LinearLayout moreVideoView;
    private RelativeLayout gameContainer;
    private RelativeLayout videoContainer;

    /**
     * Set to false when a request starts and to true only on result code 0.
     */
    private boolean dataLoaded;
    private ImageView shareView;
    private LinearLayout dynamicView;

    public static String clickCouponKey = "index_click_coupon_key";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When NetworkUtils reports no network, the error page replaces this fragment and the
        // default view from the superclass is returned; none of the fields below get initialised.
        if (!NetworkUtils.isUnavailable(getActivity())) {
            // 已加载过数据则复用原有布局
            if (rootView == null || !dataLoaded) {
                // A second onCreateView after a successful load returns the same view without
                // reloading; otherwise everything is re-inflated and requested again.
                rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_ope_fragment_personal_index"), container, false);

                entryGrid = rootView.findViewById(ResourceUtils.getViewId("index_gv"));
                videoGrid = rootView.findViewById(ResourceUtils.getViewId("index_video_gv"));
                gameGrid = rootView.findViewById(ResourceUtils.getViewId("index_game_gv"));
                recommendReasonView = rootView.findViewById(ResourceUtils.getViewId("index_recommend_reason_tv"));
                moreVideoView = rootView.findViewById(ResourceUtils.getViewId("index_more_video"));
                moreGameView = rootView.findViewById(ResourceUtils.getViewId("index_more_game"));
                videoContainer = rootView.findViewById(ResourceUtils.getViewId("index_video_re"));
                gameContainer = rootView.findViewById(ResourceUtils.getViewId("index_game_re"));

                circleView = rootView.findViewById(ResourceUtils.getViewId("circle_view"));
                // The circle view starts hidden; this class only hands it data later, in
                // applyConfig.
                circleView.setVisibility(View.GONE);
                // Needs rootView inflated first, and fills shareView and dynamicView, which
                // bindClickListeners later relies on.
                updateShareVisibility();

                // Order matters: initHeadInfo creates pageController before the load callback in
                // loadContent calls pageController.hide().
                initHeadInfo();
                initNav();
                loadContent();
            }
            return rootView;
        } else {
            replaceWithErrorFragment(this, 1);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * 根据配置显示或隐藏分享按钮和动态入口
     */
    private void updateShareVisibility() {
        shareView = rootView.findViewById(ResourceUtils.getViewId("index_share"));
        // The share button and the dynamic entry both follow the same isShareEnabled flag.
        shareView.setVisibility(OperateSession.getInstance().getConfig().isShareEnabled() ? View.VISIBLE : View.GONE);

        dynamicView = rootView.findViewById(ResourceUtils.getViewId("index_dynamic"));
        dynamicView.setVisibility(OperateSession.getInstance().getConfig().isShareEnabled() ? View.VISIBLE : View.GONE);
    }

    private void initHeadInfo() {
        // The loading page controller is created here, and later callbacks assume it exists.
        pageController = new PageController(rootView, 3);
        headInfoView = rootView.findViewById(ResourceUtils.getViewId("head_info_view"));
        headInfoView.setPgController(pageController);
    }

    private void initNav() {
        CommonNavView nav = rootView.findViewById(ResourceUtils.getViewId("index_nav"));
        nav.setLeftText(ResourceUtils.getString("m4399_ope_index_title"));
        nav.setNavListener(new CommonNavView.NavListener() {
            @Override
            public void onClickLeft() {
                // The activity is finished only while still attached, but the floating controller
                // is shown in either case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                OperateSession.getInstance().getFloatController().show();
            }

            @Override
            public void onClickRight() {
                ActionStat.record(7);
                if (!NetworkUtils.isUnavailable(getActivity())) {
                    OperateSession.getInstance().getLoginController().prepareLogin();

                    // prepareLogin runs before the dialog opens; the dialog requires login and
                    // targets the switch-user action.
                    RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
                    dialog.setLoginRequired(true).setImage(ResourceUtils.getDrawableId("m4399_ope_dialog_img_user_account")).setMessage(ResourceUtils
                            .getString("m4399_ope_pop_user_center_msg"))
                            .setAction("com.m4399.gamecenter.action.SWITCH_USER")
                            .show();
                }
            }
        });
    }

    private void loadContent() {
        // 设置数据
        videoAdapter = new VideoAdapter(getActivity(), videos);
        videoGrid.setAdapter(videoAdapter);
        gameAdapter = new GameAdapter(getActivity(), games);
        gameGrid.setAdapter(gameAdapter);

        // 检测网络
        if (!SystemUtils.isNetworkAvailable(getActivity())) {
            replaceWithErrorFragment(this, 1);
            return;
        }

        // 请求数据
        dataLoaded = false;
        ConfigLoader loader = new ConfigLoader(getActivity(), new ConfigLoader.Callback() {
            @Override
            public void onLoaded(LoadResult result) {
                // Results that arrive after the activity is gone or finishing are dropped, since
                // every later step needs it.
                if (isActivityFinished()) {
                    return;
                }
                pageController.hide();

                // 0 为成功，5 和 2 分别显示不同的错误页
                if (result.getCode() == 0) {
                    dataLoaded = true;
                    applyConfig(result.getData());
                } else if (result.getCode() == 5) {
                    // Code 5 maps to error type 2 and code 2 to error type 1; any other non-zero
                    // code only hides the loading page and leaves dataLoaded false.
                    replaceWithErrorFragment(IndexFragment.this, 2);
                } else if (result.getCode() == 2) {
                    replaceWithErrorFragment(IndexFragment.this, 1);
                }
            }
        });
        // The request parameters are taken from the same loader that sends the request.
        loader.request(OperateConstants.PERSONAL_INDEX, loader.getParams());
    }

    private boolean isActivityFinished() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.log("IndexFragment's activity is finished!");
            return true;
        }
        return false;
    }

    private void applyConfig(JSONObject config) {
        // A null data object leaves the page as it was, even though dataLoaded has already been
        // set to true.
        if (config == null) {
            return;
        }

        // 应用统一设置
        personalConfig = new PersonalConfig(config);

        // 应用礼券提醒、入口按钮
        CouponListener.check(new CouponListener.Callback() {
            @Override
            public void onSuccess(CouponInfo couponInfo) {
                // The entry grid is filled from the coupon check's callback on both outcomes; on
                // failure the coupon entry gets a null id and null text.
                setupEntries(couponInfo.couponId, couponInfo.coupon, EntryItem.parseList(config.optJSONObject("enter_config")));
            }

            @Override
            public void onFailure() {
                setupEntries(null, null, EntryItem.parseList(config.optJSONObject("enter_config")));
            }
        });

        // 应用视频、推游（逻辑一样）
        applyVideos(config);
        applyRecommend(config);
        // 应用顶部信息
        headInfoView.setPersonalConfig(personalConfig);
        // 应用游戏圈设置
        circleView.setCircleInfo(personalConfig);
        circleView.setConfig(config);

        // 绑定监听事件
        bindClickListeners();
    }

    private boolean isPortrait() {
        // An orientation value of 1 or 7 from the OperateCenter config counts as portrait; every
        // other value sizes the grids as landscape.
        return OperateCenter.getInstance().getConfig().getOrientation() == 1
                || OperateCenter.getInstance().getConfig().getOrientation() == 7;
    }

    private void applyRecommend(JSONObject config) {
        // 推荐游戏列表
        JSONArray gameList = config.optJSONArray("recommend_list");
        // Portrait shows up to 4 recommended games and landscape up to 10; the cap is passed to
        // GameItem.parseList.
        int limit = isPortrait() ? 4 : 10;
        games = GameItem.parseList(gameList, limit);

        gameAdapter.setData(games);
        // 推荐理由
        String reason = config.optString("recommend_reason");
        recommendReasonView.setText(reason);
        // 游戏为空，隐藏推广模块
        gameContainer.setVisibility(games.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void applyVideos(JSONObject config) {
        // 视频列表
        JSONArray videoList = config.optJSONArray("vedio_list");
        // Videos are capped at 2 in portrait and 4 in landscape.
        int limit = isPortrait() ? 2 : 4;
        videos = VideoItem.parseList(videoList, limit);

        videoAdapter.setData(videos);
        // 视频为空，隐藏视频模块
        videoContainer.setVisibility(videos.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void setupEntries(String couponId, String coupon, List<EntryItem> data) {
        for (EntryItem item : data) {
            String value = null;

            // Each known key gets the resource name of its title, and the coupon entry also
            // receives the id and text from the coupon check.
            switch (item.getKey()) {
                case "coupon":
                    value = "m4399_ope_coupon";
                    item.setCouponId(couponId);
                    item.setCoupon(coupon);
                    break;
                case "circle":
                    value = "m4399_ope_game_circle";
                    break;
                case "strategy":
                    value = "m4399_ope_strategy";
                    break;
                case "feedback":
                    value = "m4399_ope_complaint";
                    break;
                case "service":
                    value = "m4399_ope_problem";
                    break;
            }

            // 未知入口保持原标题
            if (value != null) {
                item.setTitle(value);
            }
        }

        EntryAdapter adapter = new EntryAdapter(getActivity(), data);
        entryGrid.setAdapter(adapter);

        // Portrait lays entries out three per row; landscape puts every entry in one row, so 5
        // entries give 5 columns.
        entryGrid.setNumColumns(isPortrait() ? 3 : data.size());
        // Entry clicks go to onItemClick, which tells the three grids apart by the parent's ID.
        entryGrid.setOnItemClickListener(this);
    }

    /**
     * Called only after a successful load, so the more buttons, share and dynamic entry do nothing
     * before it, and personalConfig is non-null whenever onClick reads it.
     */
    private void bindClickListeners() {
        moreVideoView.setOnClickListener(this);
        moreGameView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        dynamicView.setOnClickListener(this);
        videoGrid.setOnItemClickListener(this);
        gameGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name through ResourceUtils on each click, matching the names used
        // when the views were looked up.
        int id = v.getId();
        if (id == ResourceUtils.getViewId("index_more_video")) {
            if (!NetworkUtils.isUnavailable(getActivity())) {
                RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
                dialog.setType(18).setTitle(ResourceUtils.getString("m4399_ope_index_more_videos"))
                        .setUrl(personalConfig.getMoreVideosUrl()).show();
            }
        } else if (id == ResourceUtils.getViewId("index_more_game")) {
            if (!NetworkUtils.isUnavailable(getActivity())) {
                RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
                dialog.setType(21).setTitle(ResourceUtils.getString("m4399_ope_index_more_games"))
                        .setUrl(personalConfig.getMoreGamesUrl()).show();
            }
        } else if (id == ResourceUtils.getViewId("index_share")) {
            ActionStat.record(28);
            // Clears any screenshot callback before sharing starts.
            ScreenshotHelper.setCallback(null);
            // From API 21 the activity is closed with UserCenterActivity.hiddenForScreenshot set,
            // and the share step is left to code outside this class; older versions open
            // ShareDialog right away.
            if (Build.VERSION.SDK_INT >= 21) {
                // Android 5.0 及以上：先关闭界面
                UserCenterActivity.hiddenForScreenshot = true;
                getActivity().finish();
            } else {
                ShareDialog.show(getActivity(), true);
            }
        } else if (id == ResourceUtils.getViewId("index_dynamic")) {
            // 动态入口弹窗
            RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
            dialog.setType(27).setAction("com.m4399.gamecenter.action.ZONE_TOPIC")
                    .setImage(ResourceUtils.getDrawableId("m4399_ope_dialog_img_game_circle"))
                    .setMessage(ResourceUtils.getString("m4399_ope_pop_game_circle_msg"))
                    .show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == ResourceUtils.getViewId("index_gv")) {
            EntryAdapter adapter = (EntryAdapter) parent.getAdapter();
            // The entry adapter is read back from the grid because setupEntries creates a new one
            // on every load.
            onEntryClick(adapter, adapter.getItem(position));
        } else if (parent.getId() == ResourceUtils.getViewId("index_video_gv")) {
            ActionStat.record(17);

            // position indexes videos directly, which holds because videoAdapter was given this
            // same list in applyVideos.
            String url = videos.get(position).getUrl();
            String title = videos.get(position).getTitle();

            Intent intent = new Intent(getActivity(), CustomWebActivity.class);
            intent.putExtra("custom.web.url", url);
            intent.putExtra("custom.web.title", title);
            startActivity(intent);
        } else if (parent.getId() == ResourceUtils.getViewId("index_game_gv")) {
            String url = games.get(position).getUrl();
            String title = games.get(position).getTitle();

            RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
            dialog.setType(19).setTitle(title).setUrl(url).show();
        }
    }

    private void onEntryClick(EntryAdapter adapter, EntryItem item) {
        switch (item.getKey()) {
            case "coupon":
                ActionStat.record(12);
                AccountNavigator.openCoupon(getActivity(), OperateSession.getInstance().getConfig().getCouponUrl());
                // Stores the uid joined with the coupon text under clickCouponKey, then notifies
                // the adapter so the grid redraws with the new value stored.
                OperateSession.getInstance().putString(clickCouponKey, OperateSession.getInstance().getUser().getUid() + item.getCoupon());
                adapter.notifyDataSetChanged();
                break;

            case "circle":
                RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
                // Both the action and the URL come from personalConfig, which is set because
                // entries are only built after a successful load.
                dialog.setType(13).setAction(personalConfig.getCircleAction()).setUrl(personalConfig.getCircleUrl())
                        .setTitle(ResourceUtils.getString("m4399_ope_index_game_circle"))
                        .setImage(ResourceUtils.getDrawableId("m4399_ope_dialog_img_game_circle"))
                        .setMessage(ResourceUtils.getString("m4399_ope_pop_game_circle_msg"))
                        .show();
                break;
            case "feedback":
                showFeedback();
                break;

            case "service":
                ActionStat.record(35);
                AccountNavigator.openCustomerService(getActivity());
                break;

            case "strategy":
                RedirectDialog.Builder dialog2 = new RedirectDialog.Builder(getActivity());
                dialog2.setType(14).setAction(personalConfig.getStrategyAction()).setUrl(personalConfig.getStrategyUrl())
                        .setTitle(ResourceUtils.getString("m4399_ope_index_strategy"))
                        .setImage(ResourceUtils.getDrawableId("m4399_ope_dialog_raiders"))
                        .setMessage(ResourceUtils.getString("m4399_ope_pop_user_raiders_msg"))
                        .show();
                break;
            default:
                break;
        }
    }

    private void showFeedback() {
        if (!NetworkUtils.isUnavailable(getActivity())) {
            FeedbackDialog.show(getActivity(), OperateConstants.FEEDBACK_KEY, OperateConstants.FEEDBACK_PAGE,
                    new FeedbackDialog.Callback() {
                        @Override
                        public void onResult(String baseUrl, final String uid) {
                            RedirectDialog.Builder dialog = new RedirectDialog.Builder(getActivity());
                            String url = baseUrl + "?tab=question&sdk_version="
                                    + OperateSession.getInstance().getSdkVersion();
                            // The feedback page opens at the base URL returned by FeedbackDialog,
                            // with the question tab and the SDK version added as query parameters.
                            dialog.setType(16).setUrl(url)
                                    .setTitle(ResourceUtils.getString("m4399_ope_feedback")).show();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        // 先隐藏再显示入口网格（离线时没有视图）
        if (entryGrid != null) {
            // Switching to GONE and back requests a fresh layout of the grid on every resume.
            entryGrid.setVisibility(View.GONE);// 隐藏
            entryGrid.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清空 mChildFragmentManager
        try {
            // Clears the support Fragment's private child fragment manager after each view
            // destruction; the field is looked up by name, so a support library without it makes
            // this throw a RuntimeException here.
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void showLoading() {
        // These three loading hooks act on pageController, which exists only after initHeadInfo
        // ran in an online onCreateView.
        pageController.show();
    }

    @Override
    public void updateLoading(int action) {
        pageController.update(action);
    }

    @Override
    public void refresh() {
        // Reloads the head info and repeats the whole request, with new adapters and dataLoaded
        // reset until the result arrives.
        headInfoView.refresh();
        loadContent();
    }

    /**
     * Called from onCreateView and from the async load callback, and needs getActivity() non-null.
     * commitAllowingStateLoss lets the swap go through even after the activity state was saved.
     * The NetworkFragment receives this fragment as its source, plus the error type, the index
     * title and the container ID it occupies.
     */
    public void replaceWithErrorFragment(Fragment fragment, int errorType) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        NetworkFragment networkFragment = new NetworkFragment();
        networkFragment.setSourceFragment(fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("error_type", errorType);
        bundle.putString("nav_title",
                ResourceUtils.getString("m4399_ope_index_title"));
        bundle.putInt("container_id",
                ResourceUtils.getViewId("framelayout"));

        networkFragment.setArguments(bundle);
        transaction.replace(ResourceUtils.getViewId("framelayout"), networkFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void hideLoading() {
        pageController.hide();
    }
}
