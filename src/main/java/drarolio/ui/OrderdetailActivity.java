/*
 * Shows one table order, lets the user pay for it or switch tables, and confirms the payment with
 * the server. onCreate reads the shop, table and order ids from the intent, binds the views and
 * requests the order detail. The response fills lvData, sets the header, totals, discount, coupon
 * list and change-of-price notice, and decides from the pay code what the submit button does. A
 * tap on that button runs checkOrder first; a clear result leads to sendOrder directly or to
 * AliPay, whose status listener then calls sendOrder. While the screen is resumed, a polling
 * service asks the server whether the order has closed and finishes the screen if so.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import drarolio.adapter.ListViewCardAdapter;
import drarolio.adapter.ListViewOrderAdapter;
import drarolio.app.ApiClient;
import drarolio.app.ApiClient.JSONBeanHttpResponseHandler;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.CartBean;
import drarolio.bean.JSONBean;
import drarolio.bean.OrderdetailList;
import drarolio.bean.QrCode;
import drarolio.bean.Result;
import drarolio.common.PollingUtils;
import drarolio.common.UiHelper;
import drarolio.common.alipay.AliPay;
import drarolio.common.zxing.CaptureActivity;
import drarolio.widget.LinearLayoutForListView;

import org.apache.http.Header;

public class OrderdetailActivity extends BaseActivity {
    /**
     * Kept as a field so the many anonymous listeners and HTTP handlers can reach the activity's
     * views and fields as context.x without writing OrderdetailActivity.this.
     */
    private OrderdetailActivity context=this;

    private AppContext appContext;
    private SharedPreferences sp;
    /**
     * Shared spinner for the detail load, the server notification in sendOrder and the table
     * switch; each handler creates it lazily and only changes its message, so one dialog object is
     * reused across all three.
     */
    private ProgressDialog dialog;
    /**
     * Separate spinner for the check-and-pay phase; it stays up from checkOrder until AliPay
     * reports back or sendOrder starts, so it is dismissed on every branch that ends that phase.
     */
    private ProgressDialog checkDialog;

    private String shopId = "";
    /**
     * Table number sent with every order call; it is replaced after a successful table switch, and
     * later detail loads and back navigation use the new value.
     */
    private int ramadhin = -1;
   private String orderInfoId="";

    private TextView orderTitle, money,tvHuodong;
   private View vHuoDong;


    private TextView headTitleTv;
    private Button headHuanZhuo,orderOk;

    private LinearLayoutForListView lvOrder;

    private ListViewOrderAdapter lvOrderAdapter;

    private LinearLayoutForListView lvCard;
    private ListViewCardAdapter lvCardAdapter;

    /**
     * Filled in place by the detail response; both adapters are built from its lists in initFrame,
     * before any data arrives.
     */
    private OrderdetailList lvData = new OrderdetailList();

    private AliPay aliPay;
    private double discount;// 购物车折扣
    private View changeView;
    private TextView oldprice, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        appContext = (AppContext)getApplication();
        sp = AppContext.getSharedPreferences(context);
        aliPay=new AliPay(context);
        // getStringExtra gives null for a missing key, so shopId and orderInfoId can end up null
        // rather than the empty defaults; a missing ramadhin falls back to -1.
        try {
            Intent intent=getIntent();
            shopId=intent.getStringExtra("id");
            ramadhin=intent.getIntExtra("ramadhin",-1);
            orderInfoId=intent.getStringExtra("orderInfoId");
        }catch (Exception e) {
            Log.i("Orderdetail",""+e);
        }
        // The header and footer views must be bound before initData, because its response handler
        // writes to headTitleTv, headHuanZhuo and orderOk.
        initHead();
        initFootView();
        initFrame();
        initData();
    }

    private void initData(){
        // Loads the order with the stored user id and password. It is also called again after a
        // table switch and when checkOrder reports a newer order, so every field and visibility
        // below is set on both branches and a reload fully redraws the screen.
        ApiClient.orderdetail(sp.getString("user.id",""),sp.getString("user.pass",""),shopId,ramadhin,orderInfoId,new JSONBeanHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                }
                dialog.setMessage("加载中...");
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);
                Log.i("json","str/"+responseString);
                // Copies the parsed detail into the existing lvData instead of replacing the
                // object, so the adapters created earlier keep pointing at the same holder.
                lvData.setOrderdetailList(jsonBean.getOrderdetailList());
                context.headTitleTv.setText("订单详情");
                // Two lines: the order data, then shop name and table number, for example "...
                // \n<shop> 5桌" when the table number is 5.
                orderTitle.setText(lvData.getOrderData()+"\n"+lvData.getShopName()+" "+lvData.getTableNum()+"桌");
                money.setText("共计:"+lvData.getMoney()+"元");
                // Pay code 1 is the only state that leaves the submit button clickable. Code 0
                // shows a finished order and code 2 a greyed-out button. Codes 1 and 2 show the
                // table-switch button, and code 0 hides it. No other value changes the button.
                switch (lvData.getPayCode()){
                    case 0:
                        // headHuanZhuo is assigned only inside the header callback from UiHelper,
                        // hence the null check.
                        if (context.headHuanZhuo!=null)
                            context.headHuanZhuo.setVisibility(View.INVISIBLE);
                        // The click listener was attached in initFootView, before this response
                        // arrives. That order matters: setOnClickListener makes a view clickable
                        // again, so calling it after setClickable(false) would undo the lock.
                        orderOk.setFocusable(false);
                        orderOk.setClickable(false);
                        orderOk.setText("完成");
                        orderOk.setBackgroundResource(R.drawable.bg_button_login);
                        break;
                    case 1:
                        if (context.headHuanZhuo!=null)
                            context.headHuanZhuo.setVisibility(View.VISIBLE);
                        orderOk.setFocusable(true);
                        orderOk.setClickable(true);
                        orderOk.setText("支付");
                        orderOk.setBackgroundResource(R.drawable.bg_button_login);
                        break;
                    case 2:
                        if (context.headHuanZhuo!=null)
                            context.headHuanZhuo.setVisibility(View.VISIBLE);
                        orderOk.setFocusable(false);
                        orderOk.setClickable(false);
                        orderOk.setText("不支持网付");
                        orderOk.setBackgroundResource(R.color.black_06);
                        break;
                }
                // Resets to 10 on every load so a discount from a previous load does not carry
                // over when this response has none.
                lvOrderAdapter.setDiscount(10);

                // 初始化折扣
                if (lvData.getShopActivityInfo().getActivityType() == 2) {
                    lvOrderAdapter.setDiscount(lvData.getShopActivityInfo().getPosition());
                }else {
                    for (CartBean cb : lvData.getCouponList()) {
                        switch (cb.getCouponType()) {
                            case 1:
                            case 3:
                                lvOrderAdapter.setDiscount(cb.getPosition());
                                break;
                        }

                    }
                }
                // The adapter is set again so the list redraws with the data just copied into
                // lvData.
                lvOrder.setAdapter(lvOrderAdapter);
                // The coupon list is attached only when coupons exist; with none the whole block
                // is removed from layout with GONE.
                if (lvData.getCouponList().size()>0){
                    lvCard.setVisibility(View.VISIBLE);
                    lvCard.setAdapter(lvCardAdapter);
                }
                else
                    lvCard.setVisibility(View.GONE);
                // The activity banner appears only for a non-null, non-empty title.
                if (lvData.getShopActivityInfo().getActivityInfoTitle()!=null&&!lvData.getShopActivityInfo().getActivityInfoTitle().equals("")) {
                    vHuoDong.setVisibility(View.VISIBLE);
                    tvHuodong.setText(lvData.getShopActivityInfo().getActivityInfoTitle());
                }else {
                    vHuoDong.setVisibility(View.GONE);
                }

                // A non-zero old price means the amount was changed, so the original price and the
                // reason are shown, with a fixed notice as the fallback reason. With no change the
                // block is INVISIBLE, so it still keeps its space.
                if (lvData.getOldMoney()!=0){
                    changeView.setVisibility(View.VISIBLE);
                    oldprice.setText("原价:"+lvData.getOldMoney()+"元");
                    if (lvData.getChangeReason()!=null&&!lvData.getChangeReason().equals("")) {
                        content.setText("改价原因:" + lvData.getChangeReason());
                    }else {
                        content.setText("若发现与实收金额不符请联系商家");
                    }
                }else {
                    changeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // dialog is always created in onStart before this runs, so it is not null here.
                dialog.dismiss();
            }
        });
    }

    private void initHead(){
        // UiHelper hands back the shared header widgets; they are stored on the activity so the
        // detail response can retitle the header and show or hide the table-switch button.
        UiHelper.menuHeadBar(context, new UiHelper.MenuHeadView() {
            @Override
            public void headView(ImageButton headback, Button headTitelBt, TextView headTitelTv, ImageButton headLove, ImageButton headService, Button headHuanZhuo) {
                context.headTitleTv=headTitelTv;
                context.headHuanZhuo=headHuanZhuo;
                headback.setVisibility(View.VISIBLE);
                headTitelTv.setVisibility(View.VISIBLE);
                // Hidden until the detail response shows it for pay codes 1 and 2.
                headHuanZhuo.setVisibility(View.INVISIBLE);
                headback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back returns to the menu under the extra key "ramadhins", passing the
                        // current, possibly switched, table, then finishes this screen.
                        Intent intent = new Intent(context, MenuActivity.class);
                        intent.putExtra("ramadhins", ramadhin);
                        context.startActivity(intent);
                        AppManager.getAppManager().finishActivity();
                    }
                });
                headTitelTv.setText("订单编号");
                headHuanZhuo.setText("换桌");
                headHuanZhuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, CaptureActivity.class);
                        // The scan result comes back through onActivityResult under the same
                        // request code and goes to QRMessage.
                        startActivityForResult(intent,UiHelper.RESPONSE_CODE_QR);
                    }
                });
            }
        });

    }

    private void initFootView(){
        money = (TextView)context.findViewById(R.id.myorder_money);

        orderOk = (Button)context.findViewById(R.id.myorder_submit);

        // AliPay reports its result here. Status 9000 goes straight to sendOrder, whose onStart
        // closes checkDialog. Any other status closes checkDialog first. Status 8000 still
        // notifies the server but warns that the result is being confirmed; every other status
        // only shows a failure toast.
        this.aliPay.setOnStatusListener(new AliPay.OnStatusListener() {
            @Override
            public void onStatus(String statusCode) {
                if (TextUtils.equals(statusCode, "9000")) {
                    sendOrder();
                }else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    if (checkDialog!=null)
                        checkDialog.dismiss();
                    if (TextUtils.equals(statusCode, "8000")) {
                        sendOrder();
                        Toast.makeText(context,
                                "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void isExist(boolean isExist) {
                Toast.makeText(context,
                        "检查结果为：" + isExist,
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Even when the button is clickable, a zero or negative total does nothing, so a free
        // order never reaches checkOrder or payment.
        orderOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvData.getMoney()<=0){
                    return;
                }
               checkOrder();
            }
        });
    }

    private void initFrame(){
        vHuoDong=context.findViewById(R.id.orderdetail_huodong_view);
        tvHuodong=(TextView)context.findViewById(R.id.orderdetail_huodong);
        orderTitle=(TextView)context.findViewById(R.id.orderdetail_title);
        changeView=context.findViewById(R.id.orderdetail_chageview);
        oldprice=(TextView)context.findViewById(R.id.orderdetail_oldprice);
        content=(TextView)context.findViewById(R.id.orderdetail_content);
        initLvOrder();
        initLvCart();
    }

    private void initLvOrder(){
        // Built with the initial, possibly empty, lists; initData later fills lvData and
        // re-attaches the adapters.
        lvOrderAdapter=new ListViewOrderAdapter(context,lvData.getOrders());
        lvOrder=(LinearLayoutForListView)context.findViewById(R.id.orderdetail_order);
        lvOrder.setAdapter(lvOrderAdapter);
    }

    private void initLvCart(){
        lvCardAdapter=new ListViewCardAdapter(context,lvData.getCouponList());
        lvCard=(LinearLayoutForListView)context.findViewById(R.id.orderdetail_cart);
        lvCard.setAdapter(lvCardAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan can return no Intent, so only a non-null result is passed on.
        if (requestCode == UiHelper.RESPONSE_CODE_QR && data != null) {
            QRMessage(data.getStringExtra("result"));
        }
    }

    /**
     * Number of retries left for sendOrder after a failure; it is reset to 3 after a success and
     * after the final failure.
     */
    private int sendCount=3;

    private void checkOrder(){
        // Asks the server whether this user may still submit the order, then chooses the next step
        // from the result code.
        ApiClient.checkOrder(sp.getString("user.id",""), lvData.getOrderId(), new JSONBeanHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);
                Result result=jsonBean.getResult();
                switch (result.getCode()){
                    case 1:
                        // Code 1 means the order can go ahead. Pay code 0 notifies the server
                        // without payment. Pay code 1 starts AliPay with the order id, shop name,
                        // a fixed subject and the total as text; the listener in initFootView
                        // picks it up from there.
                        switch (lvData.getPayCode()){
                            case 0:
                               sendOrder();
                                break;
                            case 1:
                                aliPay.pay(lvData.getOrderId(),lvData.getShopName(),"通过点通服务消费",String.valueOf(lvData.getMoney()));
                                break;
                            case 2:

                                break;
                        }
                        break;
                    case 2:
                        if (checkDialog!=null)
                            checkDialog.dismiss();
                        // Code 2 ends the screen: after the user confirms, the activity is
                        // finished because another person at the table has already submitted the
                        // order.
                        new AlertDialog.Builder(context).setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle("提交订单失败")
                                .setMessage("同桌好友已经提交了本次订单！")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppManager.getAppManager().finishActivity();
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 3:
                        if (checkDialog!=null)
                            checkDialog.dismiss();
                        // Code 3 reloads the detail so the user sees the newer order from the
                        // table before trying again; the dialog only informs.
                        initData();
                        new AlertDialog.Builder(context).setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle("提交订单失败")
                                .setMessage("同桌好友已经提交了新的订单，请先确认！")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    default:
                        // Any other code just closes the spinner, leaving the button available for
                        // another attempt.
                        if (checkDialog!=null)
                            checkDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (checkDialog == null) {
                    checkDialog = new ProgressDialog(context);
                    checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    checkDialog.setMessage("请稍后...");
                    checkDialog.setCanceledOnTouchOutside(false);
                }
                if (!checkDialog.isShowing()) {
                    checkDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (checkDialog!=null)
                    checkDialog.dismiss();
                // The toast shows only the HTTP status code, so a failure with no response shows
                // whatever number the client reports.
                UiHelper.alertToastLong(context, "" + statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void sendOrder(){
        // Tells the server the order is paid or closed, using the order id, shop and current
        // table.
        ApiClient.sendOrder2(sp.getString("user.id", ""), sp.getString("user.pass", ""), lvData.getOrderId(), shopId, ramadhin, new JSONBeanHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                }
                dialog.setMessage("正在通知后台...");
                // Closes the check spinner left open by checkOrder or by the payment phase before
                // the notification spinner takes over.
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);
                // Any successful reply, whatever its code, restores the full retry count.
                sendCount = 3;
                Result result = jsonBean.getResult();
                switch (result.getCode()) {
                    case 1:
                        orderOk.setText("完成");
                        orderOk.setFocusable(false);
                        orderOk.setClickable(false);
                        new AlertDialog.Builder(context).setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle("订单已付款")
                                .setMessage("支付成功。感谢您的惠顾，谢谢！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    default:
                        break;
                }
                // Only a success dismisses the spinner; a retried failure leaves it showing across
                // attempts, because the next onStart reuses it.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
               // Retries by calling itself. Starting from 3, failures leave 2, 1 and 0 retries,
               // and the fourth failure in a row shows the error dialog, so there are at most four
               // attempts.
               if (sendCount<=0) {
                   dialog.dismiss();
                   sendCount=3;
                   new AlertDialog.Builder(context).setCancelable(false)
                           .setIcon(android.R.drawable.ic_dialog_info)
                           .setTitle("订单异常")
                           .setMessage("抱歉，订单处理异常！请联系商家或我们的客服，给您带来的不便，我们深感抱歉！")
                           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           }).show();
               }else {
                   sendCount--;
                   sendOrder();
               }
            }
        });
    }

    //扫描完成二维码之后进行的操作
    public void QRMessage(String code) {
        // Only text containing "code" or "ramadhin" is parsed; any other scan result is ignored
        // without feedback.
        if (code.contains("code") || code.contains("ramadhin")) {
            final QrCode qrCode;
            try {
                // Text that is not valid JSON, or has no QR block, ends the method quietly.
                qrCode = JSON.parseObject(code, JSONBean.class).getQrMessage();
            } catch (JSONException e) {
                return;
            }
            if (qrCode == null)
                return;
            // Sends the shop, the current table and the scanned table; the field is only updated
            // once the server accepts the switch.
            ApiClient.huanZhuo(shopId, ramadhin, qrCode.getRamadhin(), new JSONBeanHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                    super.onSuccess(statusCode, headers, responseString, jsonBean);
                    Log.i("ssssss", responseString);
                    Result result = jsonBean.getResult();
                    switch (result.getCode()) {
                        case 1:
                            // From here on, later order calls, back navigation and the reload
                            // below use the new table.
                            ramadhin = qrCode.getRamadhin();
                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setTitle("换桌成功")
                                    .setMessage("现已经换到" + ramadhin + "桌,请通知同桌好友退出桌面重新扫描新的桌面二维码！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The reload waits for the user to confirm, so the
                                            // detail is fetched for the new table after the dialog
                                            // closes.
                                            initData();
                                            dialog.dismiss();
                                        }
                                    }).show();
                            break;
                        // Only -1 shows a failure toast; any other code except 1 leaves the screen
                        // unchanged.
                        case -1:
                            UiHelper.alertToastLong(context, "换桌失败！");
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    UiHelper.alertToastLong(context, "换桌失败！");

                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (dialog == null) {
                        dialog = new ProgressDialog(context);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    dialog.setMessage("正在换桌...");
                    dialog.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void pollBack() {
        // Replaces the polling callback each time the screen resumes, so the service always calls
        // into the current activity.
        PollingService.setOnPolling(new PollingService.OnPolling() {
            @Override
            public void poll() {
                ApiClient.pollBack(sp.getString("user.id", ""), shopId, new JSONBeanHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                        super.onSuccess(statusCode, headers, responseString, jsonBean);
                        Result result=jsonBean.getResult();
                        switch (result.getCode()){
                            case 3:
                                // Result code 3 from a poll closes this screen without asking the
                                // user.
                                AppManager.getAppManager().finishActivity(OrderdetailActivity.class);
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered before the service starts so that the first poll already has
        // a handler. The argument 3 is passed to PollingUtils as given.
        pollBack();
        PollingUtils.startPollingService(this,3, PollingService.class, "cn.pedbeq.common.PollingService");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling runs only while the screen is in the foreground; the same service class and
        // action string as in onResume must be used for the stop to match.
        PollingUtils.stopPollingService(this, PollingService.class, "cn.pedbeq.common.PollingService");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press goes to the menu with the current table, so
        // holding the key does not open several menus.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(context, MenuActivity.class);
            intent.putExtra("ramadhins", ramadhin);
            context.startActivity(intent);
            AppManager.getAppManager().finishActivity();
        }
        // The event is still passed to the base class after the custom navigation.
        return super.onKeyDown(keyCode, event);
    }
}
