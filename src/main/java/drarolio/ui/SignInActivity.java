/*
 * Runs a three-step phone registration. The user enters a phone number and gets an SMS code,
 * submits the code for checking, then sets a password. A RadioGroup marks the current step, and a
 * ScrollLayout moves across screens 0, 1 and 2 as each ApiClient call succeeds. A server result
 * code of -1 stops the flow at the current step. The number saved by the first step in phoneStr is
 * sent again by the resend, code-check and password calls, so those calls depend on that step
 * having run. A header button doubles as the resend button and is locked during a 60-second
 * countdown; a worker thread runs the countdown and posts ticks to a Handler.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.common.StringUtils;
import drarolio.common.UiHelper;
import drarolio.widget.ScrollLayout;

import org.apache.http.Header;

/**
 * 用户注册新管理
 */
public class SignInActivity extends BaseActivity {
    private Button headBack;
    private TextView headTitle;
    private Button headOther;
    /**
     * Lets the anonymous listeners reach this activity's fields and pass it as a Context.
     */
    private SignInActivity context = this;

    private RadioGroup rg;
    private ScrollLayout sl;
    private EditText phone;
    private EditText code;
    private EditText pass;
    private EditText repass;

    private Button getCode;
    private CheckBox agree;
    private Button agreement;
    private Button joinUs;
    private Button sendCode;

    private PopupWindow agreementPopu;

    /**
     * Assigned only in the get-code click handler; every later request sends this value, which is
     * null until that handler has run.
     */
    private String phoneStr;
    private String uid;


    /**
     * Spinner built on the first password submit and reused for later submits.
     */
    private ProgressDialog dialog;
    /**
     * Builder for the success dialog, built once on the first successful registration.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Seconds left in the resend countdown. The timer thread counts it down, and the handler sets
     * it back to 60 once it reaches 0, ready for the next countdown.
     */
    private int recLen = 60;

    /**
     * Created as a field of the activity, so it is bound to the main thread's Looper and may touch
     * views. A message with what 1 writes the remaining seconds into the resend label.
     */
    final Handler timerTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    context.headOther.setText("(" + recLen + "s)重新发送");
            }
            // Checked on every message. On the last tick the label first shows 0s and is then
            // replaced, in the same call, by the plain resend text in white.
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
     * Sleeps one second per step, decrements recLen and posts one message per step, because only
     * the main thread may update the label. Starting from 60, it sends 60 messages over about 60
     * seconds and then ends.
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
        setContentView(R.layout.activity_signin);
        // initHeadBar obtains the header views through the UiHelper callback; the get-code and
        // code-check handlers set up by init() later use headOther.
        initHeadBar();
        init();
    }

    /**
     * 设置标题内容
     */
    private void initHeadBar() {
        // 标题栏
        UiHelper.loginHeadBar(context, new UiHelper.LoginHeadView() {
            @Override
            public void headView(Button headBack, TextView headTitle,
                                 Button headOther) {
                // Stores the header views in fields so the countdown handler and the later step
                // handlers can reach headOther.
                context.headBack = headBack;
                context.headTitle = headTitle;
                context.headOther = headOther;
                context.headBack.setVisibility(View.VISIBLE);
                context.headTitle.setVisibility(View.VISIBLE);
                context.headBack.setText("登录");
                context.headTitle.setText("注册");

                context.headBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.finish();
                    }
                });

                // Resend button. It stays unclickable and orange while a countdown runs, so only
                // one timerTask thread is started per countdown. A failed request shows its status
                // code; a success needs nothing more here.
                context.headOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 重新发送验证码
                         */
                        ApiClient.getCode(phoneStr, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                                UiHelper.alertToastLong(context, statusCode + "");
                            }
                        });
                        // The button is locked as soon as the request is sent, and a failed
                        // request does not unlock it; only the countdown does.
                        context.headOther.setFocusable(false);
                        context.headOther.setClickable(false);
                        context.headOther.setVisibility(View.VISIBLE);
                        // Orange marks the locked state; the handler restores white when the count
                        // reaches 0.
                        context.headOther.setTextColor(Color.argb(0xff, 0xff, 0x90, 0x00));
                        new Thread(new timerTask()).start();
                    }
                });
            }
        });

    }

    /**
     * Starts on the phone step, with its radio button checked and the ScrollLayout on screen 0,
     * and then wires each screen's views and listeners.
     */
    private void init() {
        rg = (RadioGroup) context.findViewById(R.id.signin_rg);
        sl = (ScrollLayout) context.findViewById(R.id.signin_sl);
        rg.check(R.id.signin_bt_pong);
        sl.setToScreen(0);
        initPhone();
        initCode();
        initPass();
    }

    private void initPhone() {
        phone = (EditText) context.findViewById(R.id.signin_phone);
        getCode = (Button) context.findViewById(R.id.signin_getcode);
        agree = (CheckBox) context.findViewById(R.id.signin_agree);
        agreement = (Button) context.findViewById(R.id.signin_agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreemnentActivity.class);
                startActivity(intent);
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank number or an unchecked agreement box does nothing and shows no message;
                // the number's format is not checked.
                if (!phone.getText().toString().equals("") && agree.isChecked()) {
                    // Saved when the request is sent, so later steps use this number even if the
                    // field is edited afterwards.
                    phoneStr = phone.getText().toString();
                    ApiClient.getCode(phoneStr, new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // Going by the dialog text, -1 means the number is already registered.
                            // Any other code moves the user to the code screen.
                            if (jsonBean.getResult().getCode() == -1) {
                                new AlertDialog.Builder(context).setCancelable(false)
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setTitle("您的手机号已注册，请返回登陆！")
                                        .setPositiveButton("返回登陆", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog is not cancelable, so this button is
                                                // its only way out; it closes the activity through
                                                // AppManager.
                                                AppManager.getAppManager().finishActivity();
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // Moves to the code screen and starts the same countdown as the
                                // resend button, so the resend button stays disabled for 60 s. A second
                                // answer while that countdown runs starts no second one.
                                boolean counting = !context.headOther.isClickable();
                                rg.check(R.id.signin_bt_code);
                                sl.scrollToScreen(1);
                                context.headOther.setFocusable(false);
                                context.headOther.setClickable(false);
                                context.headOther.setVisibility(View.VISIBLE);
                                context.headOther.setTextColor(Color.argb(0xff, 0xff, 0x90, 0x00));
                                if (!counting)
                                    new Thread(new timerTask()).start();
                            }
                        }
                    });
                }
            }
        });
    }

    private void initCode() {
        code = (EditText) context.findViewById(R.id.signin_code);
        sendCode = (Button) context.findViewById(R.id.sigin_sendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank code field does nothing.
                if (!code.getText().toString().equals("")) {
                    // Sends the code as an int, converted by StringUtils.toInt, together with the
                    // saved phoneStr.
                    ApiClient.validationSignIn(phoneStr, StringUtils.toInt(code.getText().toString()), new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // -1 means the code does not match the number. The user stays on the
                            // code screen and is told to request a new code.
                            if (jsonBean.getResult().getCode() == -1) {
                                UiHelper.alertToastLong(context, "您输入的短信验证码与手机号不匹配，请重新获取短信验证码");
                            } else {
                                // The resend button is hidden on the password screen; a countdown
                                // that is still running keeps going.
                                context.headOther.setVisibility(View.INVISIBLE);
                                rg.check(R.id.signin_bt_pass);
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
        pass = (EditText) context.findViewById(R.id.signin_pass);
        repass = (EditText) context.findViewById(R.id.signin_repass);
        joinUs = (Button) context.findViewById(R.id.signin_join);

        joinUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only checks that the two fields are equal, so two empty fields pass and are
                // sent.
                if (!pass.getText().toString().equals(repass.getText().toString())) {
                    UiHelper.alertToastLong(context, "两次输入的密码不一致");
                } else {
                    // Registers by sending the saved phone number with the new password.
                    ApiClient.setRePass(phoneStr, pass.getText().toString(), new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The spinner is built once; the isShowing check keeps a later submit
                            // from showing it a second time.
                            if (dialog == null) {
                                dialog = new ProgressDialog(context);
                                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                dialog.setMessage("注册中...");
                                dialog.setCanceledOnTouchOutside(false);
                            }
                            if (!dialog.isShowing())
                                dialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // On -1 the user stays on the password screen and can submit again.
                            if (jsonBean.getResult().getCode() == -1) {
                                UiHelper.alertToastLong(context, "注册失败，请稍后重新注册");
                            } else {
                                // The builder is configured only once. Each later success calls
                                // show() on it again, which creates a new dialog from the same
                                // settings.
                                if (alertDialog == null) {
                                    alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                                    alertDialog.setTitle("注册成功！");
                                    alertDialog.setPositiveButton("返回登陆", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppManager.getAppManager().finishActivity();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure and closes the spinner created in
                            // onStart. This handler overrides no failure method, so a failed
                            // request only closes the spinner here.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled here; key repeats are ignored.
        // Every event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
