/*
 * Collects a real name and an ID card number, filters them as the user types, and submits them
 * through BindController to bind an identity to the current account. onCreateView inflates the
 * form, reads two flags from the arguments and wires the listeners. The two TextWatchers enable
 * the submit button only while both fields have text, and cut each field back to its limit. A
 * submit locks the form until the callback returns, then either toasts the failure or finishes the
 * activity and, depending on shouldActivate and the user's state, starts activation or marks the
 * session activated. The second button either closes the page or switches account.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.OperateSession;
import cn.m4399.operate.control.accountcenter.AccountCenterState;
import cn.m4399.operate.control.accountcenter.BindController;
import cn.m4399.operate.control.accountcenter.AccountNavigator;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.RegexUtils;
import cn.m4399.operate.UserModel;
import cn.m4399.operate.ui.widget.LimitEditText;
import cn.m4399.operate.ui.widget.SureButtonView;
import cn.m4399.operate.ToastUtils;

public class IDBindFragment extends Fragment {
    private RelativeLayout clearRealNameView;
    private RelativeLayout clearIdCardView;
    private LimitEditText realNameInput;
    private LimitEditText idCardInput;
    private SureButtonView submitButton;
    private Button switchAccountButton;
    /**
     * realName and idCard hold the values read when submit is pressed, not the live text.
     */
    private String realName;
    private String idCard;
    private BindController bindController;
    /**
     * Read once from the arguments in onCreateView; when true, the second button becomes a plain
     * cancel that only finishes the activity.
     */
    private boolean showCancel;
    /**
     * Defaults to true when the argument is absent; when true and the user is not yet activated, a
     * successful bind leads into activation.
     */
    private boolean shouldActivate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up by name through ResourceUtils, so the layout must contain views with
        // exactly these names.
        View root = inflater.inflate(ResourceUtils.getLayoutId("m4399_ope_id_bind_fragment"), container, false);
        realNameInput = root.findViewById(ResourceUtils.getViewId("id_bind_realname"));
        idCardInput = root.findViewById(ResourceUtils.getViewId("id_bind_identify"));
        submitButton = root.findViewById(ResourceUtils.getViewId("id_bind_submit"));
        switchAccountButton = root.findViewById(ResourceUtils.getViewId("id_bind_switch_account"));
        clearRealNameView = root.findViewById(ResourceUtils.getViewId("id_bind_del_realname"));
        clearIdCardView = root.findViewById(ResourceUtils.getViewId("id_bind_del_identify"));
        bindController = new BindController();

        submitButton.setButtonText(ResourceUtils.getString("m4399_ope_bind_sure"));
        // Starts disabled; only the TextWatchers enable it, once both fields are non-empty.
        submitButton.setEnabled(false);
        realNameInput.setLimitType(1);
        idCardInput.setLimitType(2);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle; missing keys fall back to false for show_cancel and true for
        // should_activate.
        showCancel = getArguments().getBoolean("show_cancel", false);
        shouldActivate = getArguments().getBoolean("should_activate", true);
        if (showCancel) {
            // 显示取消按钮
            switchAccountButton.setText(ResourceUtils.getString("m4399_ope_cancel"));
        }

        bindListeners();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The floating controller is refreshed whenever the fragment is destroyed, whether or not
        // a bind succeeded.
        OperateSession.getInstance().getFloatController().refresh();
    }

    /**
     * Counterpart of disableInputs, called when the bind callback returns so the user can correct
     * the input and retry.
     */
    private void enableInputs() {
        realNameInput.setEnabled(true);
        idCardInput.setEnabled(true);
        submitButton.setClickable(true);
        switchAccountButton.setClickable(true);
    }

    /**
     * Blocks editing and both buttons while a bind request is in flight, so the same data cannot
     * be sent twice and the account cannot be switched mid-request.
     */
    private void disableInputs() {
        realNameInput.setEnabled(false);
        idCardInput.setEnabled(false);
        submitButton.setClickable(false);
        switchAccountButton.setClickable(false);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 真实姓名、身份证
                realName = realNameInput.getText().toString();
                idCard = idCardInput.getText().toString();

                // 等待，稍候
                submitButton.startLoading();
                disableInputs();

                // 执行绑定
                bindController.bindIdentity(null, realName, idCard, new BindController.Callback() {
                    @Override
                    public void onResult(boolean result, String msg) {
                        // If the fragment was detached while the request ran, nothing is touched:
                        // no views are reset and no toast is shown.
                        if (getActivity() == null) {
                            return;
                        }

                        submitButton.stopLoading();
                        // Inputs are re-enabled before the result is examined, so a failure leaves
                        // the form editable for another try.
                        enableInputs();

                        // 失败：显示错误原因
                        if (!result) {
                            ToastUtils.show(getActivity(), msg);
                            return;
                        }

                        // 成功：提示并关闭页面
                        ToastUtils.show(getActivity(), ResourceUtils.getString("m4399_ope_bind_id_success"));
                        // finish() only schedules the close, so getActivity() below still returns
                        // the same activity for startActivation.
                        getActivity().finish();

                        UserModel user = OperateSession.getInstance().getUser();
                        // Activation takes priority: with shouldActivate true and an unactivated
                        // user, activation starts; otherwise a user whose getState() is 2 is
                        // marked activated and the floating controller refreshed; any other state
                        // changes nothing more.
                        if (shouldActivate && !user.isActivated()) {
                            // 未完成激活 -> 激活
                            AccountNavigator.startActivation(getActivity());
                        } else if (user.getState() == 2) {
                            OperateSession.getInstance().setActivated(true);
                            OperateSession.getInstance().getFloatController().refresh();
                        }
                    }
                });
            }
        });

        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.取消按钮：关闭页面
                if (showCancel) {
                    getActivity().finish();
                    return;
                }

                // 2.切换账号
                switchAccountButton.setClickable(false); // 避免重复点击
                OperateCenter.getInstance().switchAccount(OperateSession.getInstance()
                        .getGameActivity(), new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean result, int code, User user) {
                        // Clickability comes back on every login result, success or failure.
                        switchAccountButton.setClickable(true);
                        if (result) {
                            // 1. 登录成功，返回（页面已关闭时跳过）
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            // 2. 清除会话
                            OperateSession.getInstance().getLoginController().clearSession();
                            // 3. 通知切换账号完成
                            OperateCenter.OnInitGloabListener listener = OperateCenter.getInstance()
                                    .getOnInitGloabListener();
                            // Listeners are told the switch finished, with false as the first
                            // argument and the newly logged-in user.
                            if (listener != null) {
                                listener.onSwitchUserAccountFinished(false, user);
                            }

                        } else {
                            // 登录失败：清空当前用户
                            OperateSession.getInstance().getUser().clear();
                            // After the current user is cleared, the logged-out flag in
                            // AccountCenterState is set as well.
                            AccountCenterState.setLoggedOut(true);
                        }
                    }
                });
            }
        });

        // onTextChanged only toggles the clear icon and the submit button; filtering and the
        // length limit happen in afterTextChanged, where the Editable can be changed.
        realNameInput.addTextChangedListener(new TextWatcher() {

            // Cursor range captured at the start of afterTextChanged; after a filter both are
            // moved to the end of the text.
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (clearRealNameView.getVisibility() == View.GONE) {
                        clearRealNameView.setVisibility(View.VISIBLE);
                    }
                    // 两个输入框都有值时激活确定按钮
                    if (!TextUtils.isEmpty(idCardInput.getText().toString())) {
                        submitButton.setEnabled(true);
                    }
                } else {
                    if (clearRealNameView.getVisibility() == View.VISIBLE) {
                        clearRealNameView.setVisibility(View.GONE);
                    }
                    // 输入框为空禁用确定按钮
                    submitButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = realNameInput.getSelectionStart();
                selectionEnd = realNameInput.getSelectionEnd();

                // 过滤特殊字符
                String realNameStr = s.toString();
                if (!RegexUtils.matches("^[A-Za-z\\u4e00-\\u9fa5|']+$", realNameStr) && !TextUtils.isEmpty(realNameStr)) {
                    // 提示
                    ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
                    // 过滤除汉字之外的所有字符
                    String realNameRegex = "[^\\u4E00-\\u9FA5]";
                    String filtered = RegexUtils.filter(realNameRegex, realNameStr);
                    // 去除空格并设置光标
                    realNameInput.removeTextChangedListener(this);// 先去掉监听
                    s.replace(0, s.length(), filtered.trim());// 替换
                    realNameInput.addTextChangedListener(this);// 重新监听
                    realNameStr = s.toString();// 按过滤后的文本计算长度
                    selectionStart = s.length();
                    selectionEnd = s.length();
                }

                // 长度上限为 30
                int overflow = RegexUtils.byteLength(realNameStr) - 30;
                if (overflow > 0) {
                    // 从光标处往前删除，超出长度每 2 删除一个字符（向上取整）
                    int delStart = selectionStart - (overflow % 2 != 0 ? overflow / 2 + 1 : overflow / 2);
                    if (delStart > s.length()) {
                        delStart = s.length();
                    }
                    s.delete(delStart, selectionEnd);
                    // setText runs the attached watchers again on the shortened text, this one
                    // included, since it is not removed here.
                    realNameInput.setText(s);

                    realNameStr = s.toString();
                    realNameStr = realNameStr.trim();

                    // 重置光标到最新的位置
                    realNameInput.setSelection(realNameStr.length());
                    // 提示最大长度
                    ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_max"));
                }

            }
        });

        // This watcher is kept in a field because checkIdCard must detach and re-attach this exact
        // instance.
        idCardInput.addTextChangedListener(idCardWatcher);

        clearRealNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through onTextChanged, which hides the clear icon and disables
                // submit.
                realNameInput.setText("");
            }
        });

        clearIdCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardInput.setText("");
            }
        });
    }

    /**
     * Enforces digits with an optional final X or x and an 18-character cap, in that order:
     * checkIdCard filters first, then any excess is cut.
     */
    private TextWatcher idCardWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                if (clearIdCardView.getVisibility() == View.GONE) {
                    clearIdCardView.setVisibility(View.VISIBLE);
                }
                // 两个输入框都有值时激活确定按钮
                if (!TextUtils.isEmpty(realNameInput.getText().toString())) {
                    submitButton.setEnabled(true);
                }
            } else {
                if (clearIdCardView.getVisibility() == View.VISIBLE) {
                    clearIdCardView.setVisibility(View.GONE);
                }
                // 输入框为空禁用确定按钮
                submitButton.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = idCardInput.getSelectionStart();
            selectionEnd = idCardInput.getSelectionEnd();

            // When checkIdCard reports that it filtered the text, the saved cursor no longer
            // matches, so it is moved to the end.
            if (!TextUtils.isEmpty(s.toString())
                    && checkIdCard(s)) {// 输入不合格式时已被过滤，光标移到末尾
                selectionStart = s.length();
                selectionEnd = s.length();
            }
            // 超出18位，删除多余部分字符串
            if (s.length() - 18 > 0) {
                int delStart = selectionStart - (s.length() - 18);
                if (delStart > s.length()) {
                    delStart = s.length();
                }
                s.delete(delStart, selectionEnd);
                // setText reruns this watcher on the cut text, and the cursor is then placed at
                // the end.
                idCardInput.setText(s);
                idCardInput.setSelection(s.length());
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_card_max"));
            }
        }
    };

    /**
     * 检查身份证号码输入，不合格式时提示并过滤掉非数字字符
     *
     * @param s 输入框中的字符串
     * @return 真，表示输入不合格式，已被过滤
     */
    private boolean checkIdCard(Editable s) {
        // result starts true and is cleared only when the text passes: empty text and 1 to 17
        // digits pass, 18 characters pass with 17 digits plus 0-9, X or x, and anything longer
        // than 18 is filtered without a toast.
        boolean result = true;
        if (s.length() > 0 && s.length() <= 17) {
            if (!RegexUtils.matches("[0-9]+", s.toString())) {
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
            } else {
                result = false;
            }
        } else if (s.length() == 18) {
            if (!RegexUtils.matches("[0-9]+", s.toString().substring(0, 17))) {
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
            } else if (!RegexUtils.matches("[0-9Xx]", s.toString().substring(17, 18))) {
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_card_last"));
            } else {
                result = false;
            }
        } else if (s.length() <= 18) {
            result = false;
        }

        // 过滤身份证中的非数字字符，并去除空格
        if (result) {
            String idCardStr = s.toString();
            // Removes every non-digit, including a trailing X or x, whenever the check failed.
            String idCardRegex = "[^\\d]";
            idCardStr = RegexUtils.filter(idCardRegex, idCardStr);
            idCardInput.removeTextChangedListener(idCardWatcher);// 先去掉监听
            s.replace(0, s.length(), idCardStr.trim());// 替换
            idCardInput.addTextChangedListener(idCardWatcher);// 重新监听
        }
        return result;
    }
}
