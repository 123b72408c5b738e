/*
 * Shows one coupon's details and lets a logged-in user claim the coupon and follow or unfollow its
 * shop. onCreate reads the coupon id and shop name from the launching Intent, then builds the
 * header bar, binds the views and their click handlers, and finally requests the details. The
 * fetched CouponsDetails supplies shopId and the phone number that the follow and dial handlers
 * use later, so those stay empty until the request succeeds. The isFocus flag is shared by three
 * places: the header heart button, setLV's failure rollback and the details callback.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.CouponsDetails;
import drarolio.bean.JSONBean;
import drarolio.common.UiHelper;

import org.apache.http.Header;

/**
 * 类说明：优惠券详情
 */
public class CouponActivity extends BaseActivity {
    /**
     * Self reference so the anonymous listeners below can reach the activity's fields and pass it
     * wherever a Context is expected.
     */
    private CouponActivity context = this;
    private AppContext appContext;
    /**
     * Preferences holding the login flag, user id and password that every request on this screen
     * reads.
     */
    private SharedPreferences sp;
    /**
     * Spinner shared by the details request and the claim request; it is created lazily on the
     * first onStart and then reused.
     */
    private ProgressDialog dialog;
    /**
     * Separate spinner for follow and unfollow requests, also created lazily and kept for later
     * taps.
     */
    private ProgressDialog dialogLove;

    private View vPhone;//电话视图
    private ImageView image;//图片
    private TextView positionName;//优惠类型
    private TextView position;//优惠额度
    private Button receive;//领取
    private TextView couponname;//优惠券名称
    private TextView date;//日期
    private TextView phone;//电话
    private TextView address;//地址
    private TextView content;//内容
    private TextView use;//使用说明

    private ImageButton headLove;
    /**
     * Coupon id from the Intent, sent with both the details and the claim requests; getStringExtra
     * returns null when the extra is absent.
     */
    private String id = "";
    /**
     * Filled only from the fetched details, so a follow tap before initData succeeds sends an
     * empty shop id.
     */
    private String shopId = "";
    /**
     * Shop name from the Intent, shown as the header title and inside the dial prompt.
     */
    private String shopName="";
    /**
     * Created empty so the phone handler can query it before data arrives; setCouponsDetails later
     * fills this same instance.
     */
    private CouponsDetails couponsDetails = new CouponsDetails();
    /**
     * Follow state of the shop: set from the server on load, flipped at once when tapped, and
     * reverted when the request fails.
     */
    private boolean isFocus = false;//是否关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        //获得全局变量以及创建Preferences数据流
        appContext = (AppContext) getApplication();
        sp = AppContext.getSharedPreferences(context);
        //优惠券id
        try{
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
            shopName = intent.getStringExtra("shopName");
        }catch (Exception e){
            Log.i("intent", "" + e);
        }
        // The header comes first so headLove is assigned before the details callback sets its
        // image, and the views come next so the claim and dial listeners exist. The data request
        // runs last.
        initHeadBar();
        initFram();
        initData();
    }

    /**
     * 头部工具条
     */
    private void initHeadBar() {
        UiHelper.mainHeadBar(context, new UiHelper.MainHeadView() {
            @Override
            public void headView(ImageButton headSetting, TextView headTitleTv,
                                 View headTitle, ImageButton headMessage) {
                // Kept in a field because both setLV's rollback and initData's result change this
                // button's image.
                context.headLove = headMessage;
                headTitleTv.setVisibility(View.VISIBLE);
                headTitleTv.setText(shopName);
                headSetting.setImageResource(R.drawable.bg_back);
                headSetting.setVisibility(View.VISIBLE);
                context.headLove.setImageResource(R.drawable.menu_header_love_b);
                context.headLove.setVisibility(View.VISIBLE);
                //返回
                headSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppManager.getAppManager().finishActivity();
                    }
                });
                context.headLove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored unless the user is logged in. The flag and icon change
                        // before the request so the UI responds at once, and setLV's onFailure
                        // undoes the change if the server rejects it.
                        if (sp.getBoolean("user.login",false)) {
                            if (isFocus) {
                                isFocus = false;
                                context.headLove.setImageResource(R.drawable.menu_header_love_b);
                                setLV(false);
                            } else {
                                isFocus = true;
                                context.headLove.setImageResource(R.drawable.menu_header_love_a);
                                setLV(true);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * 设置商店关注
     */
    private void setLV(final Boolean isFocus){
        // Sends the stored user id and password with shopId and the requested state. The parameter
        // isFocus is the requested state, separate from the field context.isFocus.
        ApiClient.setLove(sp.getString("user.id", ""), sp.getString("user.pass", ""),shopId,isFocus,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UiHelper.alertToastLong(context,statusCode+"");
                // Rollback: the field becomes the opposite of the requested state. Example: a
                // follow tap (isFocus true) fails, so the field becomes false and the icon returns
                // to love_b.
                context.isFocus = !isFocus;
                context.headLove.setImageResource(isFocus ? R.drawable.menu_header_love_b : R.drawable.menu_header_love_a);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The message depends only on the requested state; the response body is not read.
                if(isFocus) {
                    UiHelper.alertToastLong(context,"您已关注本店铺");
                }else {
                    UiHelper.alertToastLong(context,"您已取消关注本店铺");
                }
            }
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is built once and reused across taps, and show is guarded so a second
                // start while it is visible doesn't show it twice.
                if (dialogLove == null) {
                    dialogLove = new ProgressDialog(context);
                    dialogLove.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialogLove.setMessage("正在取消关注中...");
                    dialogLove.setCanceledOnTouchOutside(false);
                }
                if (!dialogLove.isShowing()) {
                    dialogLove.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either outcome, so the spinner closes whether the request
                // succeeds or fails.
                dialogLove.dismiss();
            }
        });
    }
    /**
     * 界面
     */
    private void initFram(){

        // Looks up views in the layout set in onCreate, so this must run after setContentView.
        vPhone = context.findViewById(R.id.coupon_view_phone);
        image = (ImageView)context.findViewById(R.id.coupon_image);
        positionName = (TextView)context.findViewById(R.id.coupon_positionName);
        position = (TextView)context.findViewById(R.id.coupon_position);
        receive = (Button)context.findViewById(R.id.coupon_receive);
        couponname = (TextView)context.findViewById(R.id.coupon_couponname);
        date = (TextView)context.findViewById(R.id.coupon_date);
        phone = (TextView)context.findViewById(R.id.coupon_phone);
        address = (TextView)context.findViewById(R.id.coupon_address);
        content = (TextView)context.findViewById(R.id.coupon_content);
        use = (TextView)context.findViewById(R.id.coupon_use);
        //领取优惠券
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The claim request sends only the coupon id and the user id. On success the
                // button shows the claimed text and stops taking clicks, so the coupon can't be
                // claimed twice from this screen; a failure only toasts the status code.
                ApiClient.getCouponDetailsReceive(id, sp.getString("user.id", ""), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        receive.setText(R.string.receive);
                        receive.setClickable(false);
                        receive.setFocusable(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        UiHelper.alertToastLong(context,statusCode+"");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Uses the same dialog field as initData, so both requests share one
                        // spinner instance.
                        if (dialog == null) {
                            dialog = new ProgressDialog(context);
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setMessage("请稍后...");
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }
                });
            }
        });
        //拨打电话
        vPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dial prompt appears only when a non-empty phone number is known, which needs
                // a successful details request; otherwise the tap does nothing.
                if (couponsDetails.getShopPhone() != null && !couponsDetails.getShopPhone().equals("")) {
                    new AlertDialog.Builder(context).setCancelable(false).setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("拨号提示").setMessage(shopName + "：" + couponsDetails.getShopPhone())
                            .setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dialog closes before UiHelper.callPhone receives the
                                    // number.
                                    UiHelper.callPhone(context, couponsDetails.getShopPhone());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

    }

    /**
     * 获得优惠券数据
     */
    private void initData() {
        // Without login no request is made; only a toast appears and every view keeps its layout
        // defaults.
        if (!sp.getBoolean("user.login",false)) {
            UiHelper.alertToastLong(context, "请先登录！");
        } else {
            ApiClient.getCouponDetails(id, sp.getString("user.id", ""), new ApiClient.JSONBeanHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                    super.onSuccess(statusCode, headers, responseString, jsonBean);
                    // Copies the result into the existing couponsDetails instance, so listeners
                    // that already hold it see the new values.
                    couponsDetails.setCouponsDetails(jsonBean.getCouponDetails());
                    // From here on, follow requests carry the real shop id.
                    shopId = couponsDetails.getShopInfoId();
                    //优惠券图片
                    try {
                        Picasso.with(context).load("http://www.coupon-shop.example/images/push/"+couponsDetails.getCouponImg()).into(image);
                    } catch (Exception e) {
                        Log.i("image", "" + e);
                    }
                    //是否关注
                    if(isFocus = couponsDetails.getIsFocus()){
                        context.headLove.setImageResource(R.drawable.menu_header_love_a);
                    }else{
                        context.headLove.setImageResource(R.drawable.menu_header_love_b);
                    }
                    // 优惠类型及额度
                    switch (couponsDetails.getCouponType()) {
                        case 1:
                            positionName.setText("打折卡:");
                            position.setText(couponsDetails.getPosition() + "折");
                            break;
                        case 2:
                            positionName.setText("套餐券:");
                            position.setText(couponsDetails.getPosition() + "元");
                            break;
                        case 3:
                            positionName.setText("折扣券:");
                            position.setText(couponsDetails.getPosition() + "折");
                            break;
                        case 4:
                            positionName.setText("代金券:");
                            position.setText(couponsDetails.getPosition() + "元");
                            break;
                    }
                    couponname.setText(couponsDetails.getCouponName());
                    // The button state mirrors the server's receive flag: it is clickable and
                    // focusable only while the coupon is not yet claimed.
                    if (!couponsDetails.getIsReceive()) {
                        receive.setText(R.string.no_receive);
                        receive.setFocusable(true);
                        receive.setClickable(true);
                    } else {
                        receive.setText(R.string.receive);
                        receive.setFocusable(false);
                        receive.setClickable(false);
                    }
                    date.setText("有效期:" + couponsDetails.getEndDate1());
                    phone.setText(couponsDetails.getShopPhone());
                    address.setText(couponsDetails.getShopAddress());
                    content.setText(couponsDetails.getContent());
                    use.setText(couponsDetails.getDescription());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (dialog == null) {
                        dialog = new ProgressDialog(context);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setMessage("请稍后...");
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 重写系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key (repeat count 0) finishes the screen through
        // AppManager; the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
