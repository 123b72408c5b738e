package drarolio.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.common.UiHelper;

/**
 * 类说明：更多
 */
public class MoreActivity extends BaseActivity {
    private MoreActivity context = this;

    private ImageButton headBack;
    private TextView headTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initHeadView();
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
                context.headTitleTv.setText("更多");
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
     * 重写系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
