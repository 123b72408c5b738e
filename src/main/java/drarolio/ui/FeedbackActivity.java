/*
 * Collects a feedback text and a contact entry and posts them with the stored user id and
 * password. A spinner covers the request. On success a confirmation dialog that can't be cancelled
 * appears, and its only button closes the screen. The back arrow and the hardware back key simply
 * finish through AppManager without setting a result.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.common.UiHelper;

import org.apache.http.Header;

/**
 * 类说明：意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Self reference used by the nested listeners and handlers as the activity and its Context.
     */
    private FeedbackActivity context = this;
    private AppContext appContext;
    private SharedPreferences sp;
    /**
     * Spinner created lazily on the first submit and reused if the user submits again.
     */
    private ProgressDialog dialog;

    private ImageButton headBack;
    private TextView headTitleTv;
    private EditText content;
    private EditText call;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        //获得全局变量以及创建Preferences数据流
        appContext = (AppContext) getApplication();
        sp = AppContext.getSharedPreferences(context);
        initHeadView();
        init();
    }

    /**
     * 顶部标题栏
     */
    private void initHeadView() {
        UiHelper.mainHeadBar(context, new UiHelper.MainHeadView() {
            @Override
            public void headView(ImageButton headSetting, TextView headTitleTv,
                                 View headTitle, ImageButton headMessage) {
                context.headBack = headSetting;
                context.headTitleTv = headTitleTv;
                context.headBack.setImageResource(R.drawable.bg_back);
                context.headTitleTv.setText("意见反馈");
                context.headBack.setVisibility(View.VISIBLE);
                context.headTitleTv.setVisibility(View.VISIBLE);
                //返回个人中心
                context.headBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }
        });
    }

    /**
     * 数据
     */
    private void init() {
        // These views come from the layout set in onCreate, so init must follow setContentView.
        content = (EditText) context.findViewById(R.id.feedback_content);
        call = (EditText) context.findViewById(R.id.feedback_call);
        submit = (Button) context.findViewById(R.id.feedback_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; otherwise nothing is sent and no message is
                // shown.
                if (!content.getText().toString().equals("") && !call.getText().toString().equals("")) {
                    // No onFailure is overridden here, so failures are handled entirely by the
                    // base JSONBeanHttpResponseHandler.
                    ApiClient.feedback(sp.getString("user.id", ""), sp.getString("user.pass", ""), content.getText().toString(), call.getText().toString(), new ApiClient.JSONBeanHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                            // Calls the base handler first, then builds the confirmation.
                            super.onSuccess(statusCode, headers, responseString, jsonBean);
                            // setCancelable(false) means the dialog can only be closed with its
                            // button, which also closes the screen.
                            new AlertDialog.Builder(context).setCancelable(false).setIcon(android.R.drawable.ic_dialog_info)
                                    .setTitle("反馈成功").setMessage("我们会虚心的接受您的批评与意见，努力为您改正")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Finishes the activity through AppManager, then
                                            // dismisses the dialog.
                                            AppManager.getAppManager().finishActivity();
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog is built once; the isShowing check keeps a repeated start
                            // from showing it twice.
                            if (dialog == null) {
                                dialog = new ProgressDialog(context);
                                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                dialog.setMessage("提交中...");
                                dialog.setCanceledOnTouchOutside(false);
                            }
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes the spinner whatever the request's outcome.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 重写系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key finishes the screen; the event still goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
