/*
 * Edits either the user's nickname or the delivery address and recipient name. The integer extra
 * "code" picks which one by making one of two panels visible. Each field's hint shows the value
 * currently stored in preferences. Submitting sends the new text with the stored user id and
 * password, and on success writes it back to preferences and finishes. Every exit path (back
 * arrow, hardware back and a successful save) sets RESULT_OK with an "edite" extra of true, so the
 * caller gets the same signal whether or not anything changed.
 */
package drarolio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.common.UiHelper;

import org.apache.http.Header;

/**
 * 类说明：修改昵称和原地址
 */
public class EditeActivity extends BaseActivity{
    /**
     * Self reference so the anonymous listeners can reach the views and use the activity as a
     * Context.
     */
    private EditeActivity context = this;
    private AppContext appContext;
    private SharedPreferences sp;
    /**
     * One editor shared by both save paths; values are written only through it.
     */
    private SharedPreferences.Editor editor;

    private ImageButton headBack;
    private TextView headTitleTv;
    private View nameView;//更改姓名视图
    private EditText name;//昵称
    private Button nameBt;//更改昵称按钮
    private View addressView;//更改地址视图
    private EditText address;//原地址
    private EditText aname;//收货人姓名
    private Button addressBt;//更改地址按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite);
        //获得全局变量以及创建Preferences数据流
        appContext = (AppContext)getApplication();
        sp = AppContext.getSharedPreferences(context);
        editor = sp.edit();//获得编辑器
        // Both panels are bound before the switch, so their views exist when their visibility is
        // set.
        initHeadView();
        initName();
        initAddress();
        Intent intent = getIntent();
        // Code 1 shows the nickname panel and code 2 the address panel. Any other value changes
        // neither panel's visibility and leaves the title unset.
        switch (intent.getExtras().getInt("code")) {
            case 1:
               nameView.setVisibility(View.VISIBLE);
               addressView.setVisibility(View.GONE);
                context.headTitleTv.setText("修改昵称");
                break;
            case 2:
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.VISIBLE);
                context.headTitleTv.setText("修改地址和姓名");
                break;
        }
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
                // The title view is stored so onCreate's switch can set the text that matches the
                // chosen panel.
                context.headTitleTv = headTitleTv;
                context.headBack.setImageResource(R.drawable.bg_back);
                context.headBack.setVisibility(View.VISIBLE);
                context.headTitleTv.setVisibility(View.VISIBLE);
                //返回个人中心
                context.headBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The Intent only carries the edite extra for setResult, so the caller
                        // sees RESULT_OK even when nothing was saved.
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("edite", true);
                        context.setResult(RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }
        });
    }
    /**
     * 修改昵称
     */
    private void initName(){
        nameView = context.findViewById(R.id.edit_view_name);
        name = (EditText)context.findViewById(R.id.edit_name);
        // Falls back to a generic label when no nickname is stored, so the field never has an
        // empty hint.
        if(sp.getString("user.name","").equals("")) {
            name.setHint("昵称");
        }else{
            name.setHint(sp.getString("user.name", ""));
        }
        nameBt = (Button)context.findViewById(R.id.edit_name_submit);
        nameBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored with no message, and no request is sent.
                if(!name.getText().toString().equals("")) {
                    ApiClient.editeName(sp.getString("user.id", ""), sp.getString("user.pass",""),name.getText().toString(), new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            UiHelper.alertToastLong(context,statusCode+"");
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Preferences change only after the server accepts, so a failed
                            // request leaves the stored nickname unchanged; commit writes
                            // synchronously before the screen finishes.
                            editor.putString("user.name",name.getText().toString());
                            editor.commit();
                            Intent intent = new Intent(context, SettingActivity.class);
                            intent.putExtra("edite", true);
                            context.setResult(RESULT_OK, intent);
                            AppManager.getAppManager().finishActivity();
                        }
                    });
                }
            }
        });
    }
    /**
     * 修改地址和联系人
     */
    private void initAddress(){
        addressView = context.findViewById(R.id.edit_view_address);
        address = (EditText)context.findViewById(R.id.edit_adress);
        // Same hint rule as the nickname: the stored address, or a generic label when none is
        // stored.
        if(sp.getString("user.address", "").equals("")){
            address.setHint("地址");
        }else {
            address.setHint( sp.getString("user.address", ""));
        }
        aname = (EditText)context.findViewById(R.id.edit_aname);
        if(sp.getString("user.aname", "").equals("")){
            aname.setHint("姓名");
        }else {
            aname.setHint( sp.getString("user.aname", ""));
        }
        addressBt = (Button)context.findViewById(R.id.edit_address_submit);
        addressBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the address and the recipient name must be non-empty; otherwise the tap
                // does nothing.
                if(!address.getText().toString().equals("") && !aname.getText().toString().equals("")){
                    ApiClient.editeAddress(sp.getString("user.id", ""),sp.getString("user.pass",""),address.getText().toString(),aname.getText().toString(),new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            UiHelper.alertToastLong(context,statusCode+"");
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // Each value is committed separately through the shared editor,
                                // giving two synchronous writes before the result is set.
                                editor.putString("user.address", address.getText().toString()).commit();
                                editor.putString("user.aname", aname.getText().toString()).commit();
                                context.setResult(RESULT_OK, new Intent(context, SettingActivity.class).putExtra("edite", true));
                                AppManager.getAppManager().finishActivity();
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
        // On the first back press this returns the same RESULT_OK and edite extra as the arrow
        // button, then still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("edite", true);
            context.setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
