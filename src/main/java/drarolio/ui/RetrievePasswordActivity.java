/*
 * Runs a three-step password reset: request an SMS code for a phone number, verify the code, then
 * submit a new password. Each successful step checks the next radio button in `rg` and slides `sl`
 * to the next screen. `phoneStr` is captured when the code is first requested, and verification,
 * resend and the final submit all send that value. A background countdown thread decrements
 * `recLen` once a second and posts to `timerTaskHandler`, which redraws and finally re-enables the
 * header's resend button on the main thread. After a successful change, the stored password is
 * replaced if that phone is the logged-in one, and the activity is then finished.
 */
package drarolio.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.common.UiHelper;
import drarolio.widget.ScrollLayout;

import org.apache.http.Header;

/**
 * 找回密码：手机号 → 验证码 → 新密码
 */
public class RetrievePasswordActivity extends BaseActivity {
    private Button headBack;
    private TextView headTitle;
    private Button headOther;
    /**
     * Anonymous listeners and callbacks use this reference both to reach the activity's fields and
     * as the `Context` for toasts and dialogs.
     */
    private RetrievePasswordActivity context = this;

    private RadioGroup rg;
    private ScrollLayout sl;
    private EditText phone;
    private EditText code;
    private EditText pass;
    private EditText repass;

    private Button getCode;
    private Button sendCode;
    private Button submit;

    /**
     * This is set only when the get-code button is clicked with a non-empty number. Editing the
     * phone field afterwards has no effect on what the later steps send.
     */
    private String phoneStr;

    /**
     * The dialog is created lazily in the first submit's `onStart` and reused on later submits.
     * `onFinish` only dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Seconds left on the resend countdown, as in SignInActivity.
     */
    private int recLen = 60;

    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * `handleMessage` runs there even though the ticks come from the countdown thread. For
     * example, `recLen` goes from 60 to 59 after one second and the button reads "(59s)重新发送". On
     * the tick where `recLen` reaches 0, the label is first set to "(0s)" and then immediately
     * replaced by the reset branch.
     */
    final Handler timerTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    context.headOther.setText("(" + recLen + "s)重新发送");
            }
            // The reset branch restores the white colour, the plain label and clickability. It
            // also puts `recLen` back to 60, so the next `startCountdown` runs a full minute.
            if (recLen <= 0) {
                context.headOther.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                context.headOther.setText("重新发送");
                context.headOther.setFocusable(true);
                context.headOther.setClickable(true);
                recLen = 60;
            }
        }
    };

    /**
     * The loop sleeps one second, decrements `recLen` and posts `what = 1`, and it stops once
     * `recLen` reaches 0. An interrupt is printed and the loop simply carries on.
     */
    class timerTask implements Runnable {

        public void run() {
            while (recLen > 0) {
                try {
                    Thread.sleep(1000);
                    recLen--;
                    Message msg = new Message();
                    msg.what = 1;
                    timerTaskHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        // `initHeadBar` assigns the header buttons that `startCountdown` and the code-verification
        // callback use later.
        initHeadBar();
        init();
    }

    /**
     * 设置标题内容
     */
    private void initHeadBar() {
        // `UiHelper` hands the header views over through this callback, and they are kept in the
        // activity's fields. `headOther` is made visible only by `startCountdown` and hidden again
        // once the code is verified.
        UiHelper.loginHeadBar(context, new UiHelper.LoginHeadView() {
            @Override
            public void headView(Button headBack, TextView headTitle,
                                 Button headOther) {
                context.headBack = headBack;
                context.headTitle = headTitle;
                context.headOther = headOther;
                context.headBack.setVisibility(View.VISIBLE);
                context.headTitle.setVisibility(View.VISIBLE);
                context.headBack.setText("返回");
                context.headTitle.setText("找回密码");

                context.headBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getAppManager().finishActivity();
                    }
                });

                // Resend button: unclickable while a countdown runs. The server's answer is
                // ignored, as in SignInActivity.
                context.headOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 重新发送验证码
                         */
                        ApiClient.getRetrieveCode(phoneStr, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                            }
                        });
                        // The countdown starts as soon as the request is issued, whatever the
                        // request returns.
                        startCountdown();
                    }
                });
            }
        });
    }

    /**
     * Disables the resend button and starts one 60 s countdown thread.
     */
    private void startCountdown() {
        // Making the button unfocusable and unclickable stops repeated taps from starting another
        // countdown thread while one is running. The handler re-enables the button when the count
        // reaches zero.
        context.headOther.setFocusable(false);
        context.headOther.setClickable(false);
        context.headOther.setVisibility(View.VISIBLE);
        context.headOther.setTextColor(Color.argb(0xff, 0xff, 0x90, 0x00));
        // Each call starts a new thread that shares the `recLen` field.
        new Thread(new timerTask()).start();
    }

    private void init() {
        rg = (RadioGroup) context.findViewById(R.id.retrieve_rg);
        sl = (ScrollLayout) context.findViewById(R.id.retrieve_sl);
        // Screen 0 phone, 1 code, 2 new password; the radio group shows the current step.
        rg.check(R.id.retrieve_bt_phone);
        // `setToScreen` jumps without animation. If no width is known yet, `onLayout` applies the
        // stored screen later.
        sl.setToScreen(0);
        initPhone();
        initCode();
        initPass();
    }

    private void initPhone() {
        phone = (EditText) context.findViewById(R.id.retrieve_phone);
        getCode = (Button) context.findViewById(R.id.retrieve_getcode);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field does nothing and shows no message.
                if (!phone.getText().toString().equals("")) {
                    phoneStr = phone.getText().toString();
                    ApiClient.getRetrieveCode(phoneStr, new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // Result code -1: no code was sent for this number. The user stays
                            // on the phone screen.
                            if (jsonBean.getResult().getCode() == -1) {
                                UiHelper.alertToastLong(context, "获取验证码失败，请确认手机号已注册");
                            } else {
                                rg.check(R.id.retrieve_bt_code);
                                sl.scrollToScreen(1);
                                // The countdown starts only when a code was actually sent, after
                                // the view has moved to the code screen.
                                startCountdown();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Only the HTTP status is shown, as plain digits (for example "500").
                            UiHelper.alertToastLong(context, statusCode + "");
                        }
                    });
                }
            }
        });
    }

    private void initCode() {
        code = (EditText) context.findViewById(R.id.retrieve_code);
        sendCode = (Button) context.findViewById(R.id.retrieve_sendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code field is ignored without any message.
                if (!code.getText().toString().equals("")) {
                    // The phone sent here is the one captured in the first step, not the current
                    // text of the phone field.
                    ApiClient.validationRetrieve(phoneStr, code.getText().toString(), new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // Result code -1 means a wrong code. The user stays on this screen.
                            if (jsonBean.getResult().getCode() == -1) {
                                UiHelper.alertToastLong(context, "您输入的短信验证码与手机号不匹配，请重新获取短信验证码");
                            } else {
                                // No further code is needed, so the resend button is hidden. A
                                // countdown that is still running keeps updating the hidden
                                // button.
                                context.headOther.setVisibility(View.INVISIBLE);
                                rg.check(R.id.retrieve_bt_pass);
                                sl.scrollToScreen(2);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            UiHelper.alertToastLong(context, statusCode + "");
                        }
                    });
                }
            }
        });
    }

    private void initPass() {
        pass = (EditText) context.findViewById(R.id.retrieve_pass);
        repass = (EditText) context.findViewById(R.id.retrieve_repass);
        submit = (Button) context.findViewById(R.id.retrieve_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two fields are compared with each other, so two empty fields count as
                // equal and are sent.
                if (!pass.getText().toString().equals(repass.getText().toString())) {
                    UiHelper.alertToastLong(context, "两次输入的密码不一致");
                } else {
                    ApiClient.setPass(phoneStr, pass.getText().toString(), new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Because the dialog is built once and reused, repeated submits do not
                            // stack up dialogs.
                            if (dialog == null) {
                                dialog = new ProgressDialog(context);
                                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                dialog.setMessage("提交中...");
                                dialog.setCanceledOnTouchOutside(false);
                            }
                            if (!dialog.isShowing())
                                dialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            if (jsonBean.getResult().getCode() == -1) {
                                UiHelper.alertToastLong(context, "密码修改失败，请稍后重试");
                            } else {
                                // The logged-in user's calls send user.pass: keep it the new one.
                                SharedPreferences sp = AppContext.getSharedPreferences(context);
                                // The stored password is replaced only when a user is logged in
                                // and the stored phone matches `phoneStr`. If no phone is stored,
                                // the empty default never matches a phone that was typed in.
                                if (sp.getBoolean(UiHelper.IS_LOGIN, false) && phoneStr.equals(sp.getString(UiHelper.USER_PHONE, "")))
                                    sp.edit().putString(UiHelper.USER_PASS, pass.getText().toString()).commit();
                                UiHelper.alertToastLong(context, "密码修改成功");
                                AppManager.getAppManager().finishActivity();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // `onFinish` is reached after both success and failure, and it closes
                            // the dialog that `onStart` showed.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first down event, so holding the key does not
        // finish several activities. The event still goes on to `super`.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
