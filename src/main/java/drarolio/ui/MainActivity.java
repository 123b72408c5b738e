/*
 * Runs the app's main screen: three tab pages held in one ScrollLayout (0 = personal, 1 = home
 * banner, 2 = activity/coupon list), switched by the footer RadioGroup. onCreate reads
 * SharedPreferences, then sets up the header through a UiHelper callback, then initFrame builds
 * each page. Each loader checks the "user.login" flag and sends "user.id" through ApiClient. On
 * success it clears a field list, refills it and notifies the adapter that wraps that list. All
 * loaders share one lazily created ProgressDialog, shown in onStart and dismissed in onFinish.
 */
package drarolio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import drarolio.adapter.ListViewHomeMessageAdapter;
import drarolio.adapter.ListViewMyAttentionAdapter;
import drarolio.adapter.ListViewMyCardAdapter;
import drarolio.adapter.ListViewMyCardbagAdapter;
import drarolio.adapter.ListViewMyOrderAdapter;
import drarolio.adapter.ListViewMyPointsAdapter;
import drarolio.adapter.PicturesIndextAdaper;
import drarolio.adapter.ViewPagerAdapter;
import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.BaseActivity;
import drarolio.bean.Coupons;
import drarolio.bean.HDMsgBean;
import drarolio.bean.JSONBean;
import drarolio.bean.MyAttention;
import drarolio.bean.MyCouponListBean;
import drarolio.bean.MyOrder;
import drarolio.bean.MyPoints;
import drarolio.bean.SettingBarBean;
import drarolio.bean.Walls;
import drarolio.common.SQLite.DBManager;
import drarolio.common.UiHelper;
import drarolio.common.UpdateManager;
import drarolio.common.zxing.CaptureActivity;
import drarolio.widget.IndexBarLinearLayout;
import drarolio.widget.PopuWindowMenuMyself;
import drarolio.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity keeps its widgets, the backing lists and the adapters wrapping them in fields. The
 * anonymous listeners and HTTP handlers below read and write these fields long after onCreate
 * returns.
 */
public class MainActivity extends BaseActivity {

    /**
     * Alias of this, so the anonymous classes can name the activity and assign its fields (for
     * example context.headSetting) without qualified this.
     */
    private MainActivity context = this;
    /**
     * One spinner shared by the four list loaders; it stays null until the first loader reaches
     * onStart, then that instance is reused.
     */
    private ProgressDialog dialog;
    private AppContext appContext;
    /**
     * Preference keys read here are "user.city", "user.wifi", "user.login" and "user.id"; only
     * "user.wifi" is written in this class, through editor.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Tab pager: screen 1 is home, 0 is the personal page, 2 is the activity list, matching the
     * footer cases in initFrame.
     */
    private ScrollLayout slContent;
    private RadioGroup footBar;

    private ImageButton headSetting;
    private TextView headTitleTv;
    private View headTitle;
    private ImageButton headMessage;

    // Home 1
    private ViewPager walls;
    /**
     * Pages of the banner pager; setPicturesView appends to this list and its size is passed to
     * the index bar as the page count.
     */
    private List<View> wallsViewsData = new ArrayList<>();
    private ViewPagerAdapter wallsVPAdapter;
    private PicturesIndextAdaper wallsPIAdapter;
    private IndexBarLinearLayout wallsIndext;

    /**
     * Mirrors the "user.wifi" preference, default true, and flips on each tap of WiFiBt;
     * onActivityResult reads the preference rather than this field.
     */
    private boolean isWiFi;
    private ImageView WiFiBt;
    private ImageButton QRBt;

    // Self 0
    private View myOrder;
    private View myCard;

    private PopuWindowMenuMyself myselfPopu;
    private ImageView ivMyOrder;
    private ImageView ivMyCard;

    /**
     * Items shown in the popup menu: the options of the clicked header minus the one whose title
     * is currently displayed, so popup positions index into this list, not leftdata or rightdata.
     */
    private List<SettingBarBean> myselfPopuData = new ArrayList<>();
    /**
     * R.id of the header view that last opened the popup (setting_view_myorder or
     * setting_view_mycard); 0 until one is clicked. Dismiss and item-click handling switch on it.
     */
    private int myselfId = 0;
    private TextView left;
    private ScrollLayout selectbar;

    private ListView lvMyAttention;
    private List<MyAttention> lvMyAttentionsData = new ArrayList<>();
    private ListViewMyAttentionAdapter lvMyAttentionAdapter;

    private ListView lvMyOrder;
    private List<MyOrder> lvMyOrderData = new ArrayList<>();
    private ListViewMyOrderAdapter lvMyOrderAdapter;

    private ListView lvMyPoints;
    private List<MyPoints> lvMyPointsData = new ArrayList<>();
    private ListViewMyPointsAdapter lvMyPointsAdapter;

    private ListView lvMyCardbag;
    /**
     * Filled by getCouponListData(1); lvMyCardData below is filled by getCouponListData(2).
     */
    private List<MyCouponListBean> lvMyCardbagData = new ArrayList<>();
    private ListViewMyCardbagAdapter lvMyCardbagAdapter;

    private ListView lvMyCard;
    private List<MyCouponListBean> lvMyCardData = new ArrayList<>();
    private ListViewMyCardAdapter lvMyCardAdapter;

    private TextView right;
    private DBManager dbManager;
    private TextView headCity;

    // Message 2
    private ListView lvMessage;
    private ListViewHomeMessageAdapter lvMsgAdapter;
    private List<HDMsgBean> lvMsgData = new ArrayList<>();

    /**
     * Popup option lists built once by setData: leftdata holds ids 001–003, rightdata holds
     * 004–006.
     */
    private List<SettingBarBean> leftdata = new ArrayList<>();
    private List<SettingBarBean> rightdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The preferences must be loaded before startBaiduPush and initHeadView, since both read
        // sp.
        appContext = (AppContext) context.getApplication();
        dbManager = new DBManager(context);
        sp = AppContext.getSharedPreferences(context);
        editor = sp.edit();

        // 百度推送
        UiHelper.startBaiduPush(context, sp);

        this.initHeadView();//初始化头部
        // initFrame follows initHeadView because the footer listener it installs uses headTitleTv,
        // headTitle, headSetting and headMessage, which are assigned in the header callback.
        this.initFrame();
        // Starts an update check on each creation of this activity.
        new UpdateManager(context).checkUpdate2();
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {

        // UiHelper.mainHeadBar passes the header's widgets into this callback; the callback stores
        // them in fields and attaches their click actions.
        UiHelper.mainHeadBar(context, new UiHelper.MainHeadView() {
            @Override
            public void headView(ImageButton setting, TextView title, View select, ImageButton message) {

                headCity = (TextView) context.findViewById(R.id.city_name);
                // An empty or missing "user.city" shows the choose-city prompt in place of a city
                // name; onActivityResult repeats this check after CityActivity returns.
                if (sp.getString("user.city", "").equals("")) {
                    headCity.setText("选择城市");
                } else {
                    headCity.setText(sp.getString("user.city", ""));
                }

                // Kept in fields so the footer listener can later hide or show these header
                // widgets per tab.
                context.headSetting = setting;
                context.headTitleTv = title;
                context.headTitle = select;

                context.headMessage = message;

                context.headSetting.setVisibility(View.VISIBLE);
                context.headTitle.setVisibility(View.VISIBLE);
                context.headMessage.setVisibility(View.VISIBLE);

                // 头部设置
                context.headSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        startActivity(intent);
                    }
                });

                // 城市选择
                context.headTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CityActivity.class);
                        // Request code 250 is matched in onActivityResult to refresh the city
                        // label from preferences.
                        startActivityForResult(intent, 250);
                    }
                });

                // 消息
                context.headMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MessageActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 初始化页面框
     */
    private void initFrame() {
        slContent = (ScrollLayout) context.findViewById(R.id.tab_layout);
        // Starts on the home screen, in step with the home radio button checked below.
        slContent.setToScreen(1);
        footBar = (RadioGroup) context.findViewById(R.id.main_footbar);
        // Checked before the listener is registered, so this initial selection triggers no tab
        // change and no data load.
        footBar.check(R.id.main_footbar_home);
        footBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.main_footbar_home:

                        // The home tab shows the city selector, settings and message buttons
                        // instead of the plain title text.
                        context.headTitleTv.setVisibility(View.GONE);
                        context.headTitle.setVisibility(View.VISIBLE);
                        context.headSetting.setVisibility(View.VISIBLE);
                        context.headMessage.setVisibility(View.VISIBLE);
                        slContent.setToScreen(1);
                        break;
                    case R.id.main_footbar_setting:

                        // The personal tab hides the header buttons and shows a fixed title. On
                        // each selection it reloads the card bag, code 1, because the personal
                        // page starts on screen 0 with tag 001.
                        context.headTitleTv.setText("用户名称");
                        context.headTitle.setVisibility(View.GONE);
                        context.headSetting.setVisibility(View.GONE);
                        context.headMessage.setVisibility(View.GONE);
                        context.headTitleTv.setVisibility(View.VISIBLE);
                        slContent.setToScreen(0);
                        getCouponListData(1);//默认的优惠券
                        break;
                    case R.id.main_footbar_message:

                        // The activity tab reloads its coupon list on each selection. If the user
                        // is not logged in, loadMessage shows a toast and the old list stays.
                        context.headTitleTv.setText("活动列表");  // 문자 설정
                        context.headTitle.setVisibility(View.GONE);
                        context.headMessage.setVisibility(View.GONE);
                        context.headSetting.setVisibility(View.GONE);
                        context.headTitleTv.setVisibility(View.VISIBLE);
                        slContent.setToScreen(2);
                        loadMessage();
                        break;
                }
            }
        });
        // The pages are built after the footer is wired; each init method finds its widgets in the
        // already inflated activity_main layout.
        this.initHomeView();
        this.initMyself();
        this.initMessage();
    }

    /**
     * 初始化HomeView视图
     */
    private void initHomeView() {
        walls = (ViewPager) context.findViewById(R.id.content_home_viewpager);
        wallsIndext = (IndexBarLinearLayout) context.findViewById(R.id.content_home_indexbar);
        WiFiBt = (ImageView) context.findViewById(R.id.content_home_wifi);
        QRBt = (ImageButton) context.findViewById(R.id.content_home_qr);

        // The assignment inside the condition loads the saved flag into isWiFi and picks the
        // matching icon in one step; if the key is absent the flag defaults to on.
        if (isWiFi = sp.getBoolean("user.wifi", true)) {
            WiFiBt.setImageResource(R.drawable.home_wifi_a);
        } else {
            WiFiBt.setImageResource(R.drawable.home_wifi_b);
        }

        // The adapter is given wallsViewsData itself, so pages appended later become visible once
        // notifyDataSetChanged runs in setPicturesView.
        wallsVPAdapter = new ViewPagerAdapter(wallsViewsData);
        walls.setAdapter(wallsVPAdapter);
        wallsPIAdapter = new PicturesIndextAdaper(context);

        walls.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dot indicator with the current page count and the newly selected
                // page, e.g. 3 pages with position 2 highlights the last dot.
                wallsIndext.setIndexAdapter(wallsPIAdapter, wallsViewsData.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the asynchronous banner request; the pager stays empty until its success callback
        // fills wallsViewsData.
        getWallsData();//获取广告位数据
        WiFiBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag, swaps the icon and persists the value; commit writes
                // synchronously, so the value QR handling reads later is already stored.
                if (isWiFi) {
                    isWiFi = false;
                    WiFiBt.setImageResource(R.drawable.home_wifi_b);
                    editor.putBoolean("user.wifi", false);
                    editor.commit();
                } else {
                    isWiFi = true;
                    WiFiBt.setImageResource(R.drawable.home_wifi_a);
                    editor.putBoolean("user.wifi", true);
                    editor.commit();
                }
            }
        });

        QRBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                // The request code is matched in onActivityResult to handle the scan result.
                startActivityForResult(intent, UiHelper.RESPONSE_CODE_QR);
            }
        });
    }

    /**
     * 获取广告位数据
     */
    private void getWallsData() {

        // On success the returned banner list goes to setPicturesView. On failure only the
        // superclass handler runs, so no page is added.
        ApiClient.getWallsData(new ApiClient.JSONBeanHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);

                setPicturesView(jsonBean.getWalls());//获取广告位数据
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 设置广告位图片
     */
    private void setPicturesView(List<Walls> walllist) {
        // An empty banner list still yields one page with the bundled default image, so the pager
        // and indicator never have zero pages after a successful response.
        if (walllist.size() <= 0) {
            ImageView wallImg = new ImageView(context);
            wallImg.setScaleType(ImageView.ScaleType.FIT_XY);//设置铺满方式
            wallImg.setImageResource(R.drawable.bg_home_face);
            wallsViewsData.add(wallImg);
        } else {
            for (Walls wall : walllist) {
                // One FIT_XY ImageView per banner entry; 3 entries give 3 pages, and the indicator
                // is reset to count 3 at position 0 below.
                ImageView wallImg = new ImageView(context);
                wallImg.setScaleType(ImageView.ScaleType.FIT_XY);//设置铺满方式
                try {
                    // Picasso loads asynchronously into wallImg and shows bg_home_face if the load
                    // fails. The empty catch drops exceptions thrown while building the request,
                    // so the loop still adds a page for every entry.
                    Picasso.with(context).load("http://www.cardapp.example/images/bannerImg/" + wall.getImgAddress()).error(R.drawable.bg_home_face).into(wallImg);
                } catch (Exception e) {
                }
                wallsViewsData.add(wallImg);
            }
        }
        // The pager is refreshed before the indicator, and the indicator is reset to the first
        // page with the new count.
        wallsVPAdapter.notifyDataSetChanged();
        wallsIndext.setIndexAdapter(wallsPIAdapter, wallsViewsData.size(), 0);
    }

    /**
     * 初始化myselfView视图
     */
    private void initMyself() {
        // selectView runs first because the handlers below call selectbar.setToScreen; setData
        // must fill leftdata/rightdata before any popup is opened.
        this.selectView();
        setData();
        myOrder = context.findViewById(R.id.setting_view_myorder);
        myCard = context.findViewById(R.id.setting_view_mycard);

        ivMyOrder = (ImageView) context.findViewById(R.id.setting_myorder);
        ivMyCard = (ImageView) context.findViewById(R.id.setting_mycard);

        myselfPopu = new PopuWindowMenuMyself(context);
        right = (TextView) context.findViewById(R.id.setting_right);
        left = (TextView) context.findViewById(R.id.setting_left);
        // Initial state: the left header is highlighted and the two labels carry the first option
        // of each group (tags 001 and 004), matching selectbar on screen 0.
        myOrder.setBackgroundResource(R.color.orange_01);
        myCard.setBackgroundResource(R.color.white);
        // Tags hold SettingBarBean ids. 001 goes to screen 0 and loads coupons with code 1; 002
        // goes to screen 1 with no load; 003 goes to screen 2 and loads code 2. 004 goes to screen
        // 3 and loads followed shops; 005 goes to screen 4 and loads orders; 006 goes to screen 5
        // with no load.
        left.setTag("001");
        left.setText("我的卡包");
        right.setTag("004");
        right.setText("我的关注");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrder.setBackgroundResource(R.color.orange_01);
                myCard.setBackgroundResource(R.color.white);
                // Tapping the label re-runs whatever option it currently shows, reloading its list
                // where that option has a loader.
                if (left.getTag().equals("001")) {
                    selectbar.setToScreen(0);
                    getCouponListData(1);

                } else if (left.getTag().equals("002")) {
                    selectbar.setToScreen(1);
                } else if (left.getTag().equals("003")) {
                    selectbar.setToScreen(2);
                    getCouponListData(2);
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right-group counterpart: highlights the card header and dispatches on ids
                // 004–006 to screens 3–5.
                myCard.setBackgroundResource(R.color.orange_01);
                myOrder.setBackgroundResource(R.color.white);
                if (right.getTag().equals("004")) {
                    selectbar.setToScreen(3);

                    getLoveListData();
                } else if (right.getTag().equals("005")) {
                    selectbar.setToScreen(4);
                    getMyOrderListData();
                } else if (right.getTag().equals("006")) {
                    selectbar.setToScreen(5);
                }
            }
        });

        myselfPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismissal the down-arrow icon of whichever header opened the popup is
                // restored; myselfId 0 matches neither case, so nothing changes.
                switch (myselfId) {
                    case R.id.setting_view_myorder:
                        ivMyOrder.setImageResource(R.drawable.setting_down_a);
                        break;
                    case R.id.setting_view_mycard:
                        ivMyCard.setImageResource(R.drawable.setting_down_a);
                        break;
                }
            }
        });

        myselfPopu.setOnItemClickListener(new PopuWindowMenuMyself.OnItemClickListener() {

            @Override
            public void onItemClick(int position, String id) {


                // position refers to myselfPopuData, the filtered list. Example: the left label
                // shows the 001 title, so the popup holds 002 and 003, and position 1 selects 003,
                // giving screen 2 and getCouponListData(2).
                switch (myselfId) {
                    case R.id.setting_view_myorder:
                        myOrder.setBackgroundResource(R.color.orange_01);
                        myCard.setBackgroundResource(R.color.white);
                        // The label takes the chosen id and title, so the next popup omits this
                        // option and a tap on the label repeats it.
                        left.setTag(myselfPopuData.get(position).getId());

                        left.setText(myselfPopuData.get(position).getTitle());
                        if (left.getTag().equals("001")) {
                            selectbar.setToScreen(0);
                            getCouponListData(1);
                        } else if (left.getTag().equals("002")) {
                            selectbar.setToScreen(1);
                        } else if (left.getTag().equals("003")) {
                            selectbar.setToScreen(2);
                            getCouponListData(2);
                        }
                        break;

                    case R.id.setting_view_mycard:
                        myCard.setBackgroundResource(R.color.orange_01);
                        myOrder.setBackgroundResource(R.color.white);
                        right.setTag(myselfPopuData.get(position).getId());
                        right.setText(myselfPopuData.get(position).getTitle());
                        if (right.getTag().equals("004")) {
                            selectbar.setToScreen(3);

                            getLoveListData();
                        } else if (right.getTag().equals("005")) {
                            selectbar.setToScreen(4);
                            getMyOrderListData();
                        } else if (right.getTag().equals("006")) {
                            selectbar.setToScreen(5);
                        }

                        break;
                }
                // Dismissing here also fires the dismiss listener above, which resets the arrow
                // icon.
                myselfPopu.dismiss();
            }
        });

        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the popup list by comparing each option's title with the label text;
                // titles, not ids, decide which option is left out.
                myselfPopuData.clear();
                for (SettingBarBean settingBarBean : leftdata) {
                    if (!settingBarBean.getTitle().equals(left.getText().toString())) {
                        myselfPopuData.add(settingBarBean);
                    }
                }
                // myselfId is set before the popup appears so the dismiss and item-click handlers
                // route to the left group.
                myselfId = R.id.setting_view_myorder;
                ivMyOrder.setImageResource(R.drawable.setting_domn_b);
                myselfPopu.showAsDropDown(myOrder);
                myselfPopu.setViewData(myselfPopuData);

            }
        });

        myCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same filtering for the right group against the right label's current title.
                myselfPopuData.clear();
                for (SettingBarBean settingBarBean : rightdata) {
                    if (!settingBarBean.getTitle().equals(right.getText().toString())) {
                        myselfPopuData.add(settingBarBean);
                    }
                }
                myselfId = R.id.setting_view_mycard;
                ivMyCard.setImageResource(R.drawable.setting_domn_b);
                myselfPopu.setViewData(myselfPopuData);
                myselfPopu.showAsDropDown(myCard);
            }
        });

    }

    /**
     * Appends three options to each group list; it is called once from initMyself, and a second
     * call would add each option twice to the popups.
     */
    private void setData() {

        SettingBarBean settingBarBean = new SettingBarBean();
        settingBarBean.setId("001");
        settingBarBean.setTitle("我的卡包");
        leftdata.add(settingBarBean);

        SettingBarBean settingBarBean1 = new SettingBarBean();
        settingBarBean1.setId("002");
        settingBarBean1.setTitle("我的积分");
        leftdata.add(settingBarBean1);

        SettingBarBean settingBarBean2 = new SettingBarBean();
        settingBarBean2.setId("003");
        settingBarBean2.setTitle("已用卡券");
        leftdata.add(settingBarBean2);

        SettingBarBean settingBarBean3 = new SettingBarBean();
        settingBarBean3.setId("004");
        settingBarBean3.setTitle("我的关注");
        rightdata.add(settingBarBean3);

        SettingBarBean settingBarBean4 = new SettingBarBean();
        settingBarBean4.setId("005");
        settingBarBean4.setTitle("我的订单");
        rightdata.add(settingBarBean4);

        SettingBarBean settingBarBean5 = new SettingBarBean();
        settingBarBean5.setId("006");
        settingBarBean5.setTitle("我的收藏");
        rightdata.add(settingBarBean5);

    }

    /**
     * Binds the five list views of the personal page to adapters over the field lists, so the
     * loaders only need to mutate those lists and call notifyDataSetChanged.
     */
    private void selectView() {

        selectbar = (ScrollLayout) context.findViewById(R.id.setting_selectbar);

        // Starts on screen 0, matching the initial left tag 001.
        selectbar.setToScreen(0);

        lvMyAttention = (ListView) context.findViewById(R.id.lv_item_myattention);
        lvMyAttentionAdapter = new ListViewMyAttentionAdapter(context, lvMyAttentionsData);
        lvMyAttention.setAdapter(lvMyAttentionAdapter);

        lvMyOrder = (ListView) context.findViewById(R.id.lv_item_myorder);
        lvMyOrderAdapter = new ListViewMyOrderAdapter(context, lvMyOrderData);
        lvMyOrder.setAdapter(lvMyOrderAdapter);

        lvMyPoints = (ListView) context.findViewById(R.id.lv_item_mypoints);
        lvMyPointsAdapter = new ListViewMyPointsAdapter(context, lvMyPointsData);
        lvMyPoints.setAdapter(lvMyPointsAdapter);

        lvMyCardbag = (ListView) context.findViewById(R.id.lv_item_mycardbag);
        lvMyCardbagAdapter = new ListViewMyCardbagAdapter(context, lvMyCardbagData);
        lvMyCardbag.setAdapter(lvMyCardbagAdapter);

        lvMyCard = (ListView) context.findViewById(R.id.lv_item_mycard);
        lvMyCardAdapter = new ListViewMyCardAdapter(context, lvMyCardData);
        lvMyCard.setAdapter(lvMyCardAdapter);

        lvMyAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A followed shop opens ShopPayActivity with the shop id and a fixed code of 1.
                Intent intent = new Intent(context, ShopPayActivity.class);
                intent.putExtra("id", lvMyAttentionsData.get(position).getId());
                intent.putExtra("code", 1);
                context.startActivity(intent);
            }
        });

        lvMyOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An order opens its detail screen with the order id and shop name.
                Intent intent = new Intent(context, MyOrderdetailActivity.class);
                intent.putExtra("orderInfoId", lvMyOrderData.get(position).getId());
                intent.putExtra("shopName", lvMyOrderData.get(position).getShopName());
                context.startActivity(intent);
            }
        });

        lvMyCardbag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Card-bag coupons and used coupons (below) both open CouponActivity with the
                // coupon id and shop name.
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("id", lvMyCardbagData.get(position).getId());
                intent.putExtra("shopName", lvMyCardbagData.get(position).getShopName());
                context.startActivity(intent);
            }
        });

        lvMyCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("id", lvMyCardData.get(position).getId());
                intent.putExtra("shopName", lvMyCardData.get(position).getShopName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 获得优惠券列表（1：卡包，2：已用卡券）
     */

    private void getCouponListData(final int code) {
        // Without a logged-in flag the request is not sent: a toast is shown and the target list
        // keeps its previous contents.
        if (!sp.getBoolean("user.login", false)) {
            UiHelper.alertToastLong(context, "请先登录！");
            return;
        }

        ApiClient.getCouponListData(sp.getString("user.id", ""), code, new ApiClient.JSONBeanHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);
                // Clear before addAll so a reload replaces the list rather than appending a second
                // copy of the same coupons.
                if (code == 1) {
                    lvMyCardbagData.clear();
                    // 获取
                    lvMyCardbagData.addAll(jsonBean.getCoupon());
                    lvMyCardbagAdapter.notifyDataSetChanged();
                } else if (code == 2) {
                    lvMyCardData.clear();
                    // 获取
                    lvMyCardData.addAll(jsonBean.getCoupon());
                    lvMyCardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                //프로그래스바 ON
                if (dialog == null) {
                    // Created on first use by any loader; later loaders reuse this same instance.
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("加载中...");
                    dialog.setCanceledOnTouchOutside(false);
                }
                // Overlapping requests, e.g. tab switch plus label tap, share the dialog; this
                // check avoids calling show on an already visible one.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or failure, so the spinner is taken down in
                // both cases; the first request to finish dismisses it even if another is still
                // pending.
                super.onFinish();
                //프로그래스바 OFF
                dialog.dismiss();
            }


        });
    }

    /**
     * 获得我关注的门店
     */

    private void getLoveListData() {
        // Same login gate as the coupon loader; the followed-shop list is left untouched when not
        // logged in.
        if (!sp.getBoolean("user.login", false)) {
            UiHelper.alertToastLong(context, "请先登录！");
            return;
        }

        ApiClient.getLoveListData(sp.getString("user.id", ""), new ApiClient.JSONBeanHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);

                // Replaces the followed shops with the response's shop list and refreshes the
                // adapter.
                lvMyAttentionsData.clear();

                lvMyAttentionsData.addAll(jsonBean.getListShopInfo());

                lvMyAttentionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                super.onStart();

                //프로그래스바 ON
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("加载中...");
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //프로그래스바 OFF
                dialog.dismiss();
            }


        });
    }

    /**
     * 获得我的门店订单
     */

    private void getMyOrderListData() {
        if (!sp.getBoolean("user.login", false)) {
            UiHelper.alertToastLong(context, "请先登录！");
            return;
        }

        // Loads the user's orders into lvMyOrderData, shown on selectbar screen 4.
        ApiClient.getMyOrderListData(sp.getString("user.id", ""), new ApiClient.JSONBeanHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);

                lvMyOrderData.clear();

                lvMyOrderData.addAll(jsonBean.getOrdersList());

                lvMyOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the HTTP status code is shown as a toast; the empty-string prefix
                // turns the int into text.
                UiHelper.alertToastLong(context, "" + statusCode);

            }

            @Override
            public void onStart() {
                super.onStart();

                //프로그래스바 ON
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("加载中...");
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //프로그래스바 OFF
                dialog.dismiss();
            }


        });
    }

    /**
     * Only binds the adapter and click handling; the list is filled when the activity tab is
     * selected.
     */
    private void initMessage() {

        lvMsgAdapter = new ListViewHomeMessageAdapter(context, lvMsgData);
        lvMessage = (ListView) context.findViewById(R.id.content_message_lv);
        lvMessage.setAdapter(lvMsgAdapter);
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An activity entry opens the same coupon detail screen as the personal-page
                // coupon lists.
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("id", lvMsgData.get(position).getId());
                intent.putExtra("shopName", lvMsgData.get(position).getShopName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获得优惠券
     */
    private void loadMessage() {
        if (!sp.getBoolean("user.login", false)) {
            UiHelper.alertToastLong(context, "请先登录！");
            return;
        }

        // Unlike getCouponListData, this response nests the list inside a Coupons object, which is
        // unwrapped before refilling lvMsgData.
        ApiClient.getCoupon(sp.getString("user.id", ""), new ApiClient.JSONBeanHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
                super.onSuccess(statusCode, headers, responseString, jsonBean);

                Coupons couponsData = jsonBean.getCoupons();
                lvMsgData.clear();

                //优惠券列表
                lvMsgData.addAll(couponsData.getCoupon());
                lvMsgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                super.onStart();

                //프로그래스바 ON
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("加载中...");
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //프로그래스바 OFF
                dialog.dismiss();
            }


        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // No extra handling beyond the superclass for a new intent delivered to this instance.
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity resumes, the stored user id (empty if absent) is sent through
        // upBack; both callbacks ignore the outcome.
        ApiClient.upBack(sp.getString("user.id", ""), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent skips both branches, so the city label is refreshed only when
        // CityActivity returns an intent.
        if (data != null) {
            // A scan is handled only with RESULT_OK. The scanned text from the "result" extra goes
            // to UiHelper.QRMessage together with the saved Wi-Fi flag, which defaults to on.
            if (requestCode == UiHelper.RESPONSE_CODE_QR && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                UiHelper.QRMessage(context, appContext, bundle.getString("result"), sp.getBoolean("user.wifi", true));
            }

            // For the city request the result code is not checked; the label is re-read from
            // preferences, falling back to the choose-city prompt when empty.
            if (requestCode == 250) {
                if (sp.getString("user.city", "").equals("")) {
                    headCity.setText("选择城市");
                } else {
                    headCity.setText(sp.getString("user.city", ""));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to doubleExit, whose return value decides whether the
        // key is consumed; held-key repeats and other keys fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return UiHelper.doubleExit(context);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
