package drarolio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.bean.LoginBean;
import drarolio.common.UiHelper;

import org.apache.http.Header;

/**
 * 类说明：用户登录
 */
public class LoginActivity extends BaseActivity {
    private LoginActivity context = this;
    private SharedPreferences sp;
    private ProgressDialog dialog;

    private Button headBack;
    private TextView headTitle;
    private Button headOther;
    private EditText phone;//手机号
    private EditText pass;//密码
    private Button login;//登录按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = AppContext.getSharedPreferences(context);
        initHeadBar();
        init();
    }

    /**
     * 顶部标题栏
     */
    private void initHeadBar() {
        UiHelper.loginHeadBar(context, new UiHelper.LoginHeadView() {
            @Override
            public void headView(Button headBack, TextView headTitle,
                                 Button headOther) {
                context.headBack = headBack;
                context.headTitle = headTitle;
                context.headOther = headOther;
                context.headBack.setVisibility(View.VISIBLE);
                context.headTitle.setVisibility(View.VISIBLE);
                context.headOther.setVisibility(View.VISIBLE);
                context.headBack.setText("返回");
                context.headTitle.setText("登录");
                context.headOther.setText("注册");
                //返回，不登录
                context.headBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
                //注册
                context.headOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SignInActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void init() {
        phone = (EditText) context.findViewById(R.id.login_phone);
        pass = (EditText) context.findViewById(R.id.login_pass);
        login = (Button) context.findViewById(R.id.login_submit);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!phone.getText().toString().equals("") && !pass.getText().toString().equals("")) {
                    // The typed password is kept here, because it is what the other screens send
                    // as "password" (user.pass).
                    final String passStr = pass.getText().toString();
                    ApiClient.login(phone.getText().toString(), passStr, new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (dialog == null) {
                                dialog = new ProgressDialog(context);
                                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                dialog.setMessage("登录中...");
                                dialog.setCanceledOnTouchOutside(false);
                            }
                            if (!dialog.isShowing())
                                dialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // Result code -1, or an answer without the user, means the phone and
                            // password were refused. The user stays on this screen.
                            LoginBean bean = jsonBean == null ? null : jsonBean.getLogin();
                            if (jsonBean == null || jsonBean.getResult().getCode() == -1
                                    || bean == null || bean.getId() == null || bean.getId().equals("")) {
                                UiHelper.alertToastLong(context, "手机号或密码错误，请重新输入");
                            } else {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(UiHelper.USER_ID, bean.getId());
                                editor.putString(UiHelper.USER_PASS, passStr);
                                editor.putString(UiHelper.USER_NAME, bean.getName());
                                editor.putString(UiHelper.USER_PHONE, bean.getPhone());
                                editor.putString(UiHelper.USER_FACE, bean.getFace());
                                editor.putString(UiHelper.USER_ADDRESS, bean.getAddress());
                                editor.putString(UiHelper.USER_ANAME, bean.getAname());
                                editor.putBoolean(UiHelper.IS_LOGIN, true);
                                editor.commit();
                                Intent intent = new Intent();
                                context.setResult(RESULT_OK, intent.putExtra("ReLoding", true));
                                AppManager.getAppManager().finishActivity();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            UiHelper.alertToastLong(context, "错误:" + statusCode + "（请检查网络是否可用）");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 不登录返回. SettingActivity and MenuActivity only read the result when data is non-null, so
     * an Intent with ReLoding=false is always returned.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("ReLoding", false);
        context.setResult(RESULT_CANCELED, intent);
        AppManager.getAppManager().finishActivity();
    }

    /**
     * 重写系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
