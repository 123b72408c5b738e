/*
 * Wraps every request the app sends to its ordering server. Each public static method copies its
 * arguments into RequestParams under the server's key names and posts them; the banner and version
 * lookups issue a plain GET instead. All requests go through one lazily created AsyncHttpClient
 * shared by every caller. Calls return at once, and results reach the caller only through the
 * AsyncHttpResponseHandler it passes in. The nested JSONBeanHttpResponseHandler is one such
 * handler: it turns a successful text body into a JSONBean and hands it to a four-argument
 * onSuccess for callers to override.
 */
package drarolio.app;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.bean.JSONBean;

import org.apache.http.Header;

public abstract class ApiClient {
	/**
	 * One client serves the whole process. It is null until the first request, after which every
	 * endpoint reuses it, so any setting applied to it affects all calls.
	 */
	private static AsyncHttpClient httpClient; 
	
	/**
	 * Creates the client on first use. Every request path calls this before touching httpClient,
	 * because until then the field is null. Despite its name, it returns nothing.
	 */
	private static void getHttpClient(){
		if(httpClient==null){
			httpClient = new AsyncHttpClient();
		}
	}
	
	/**
	 * GET counterpart of post: the library appends the parameters to the URL as a query string.
	 */
	private static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getHttpClient();
		httpClient.get(url, params, responseHandler);
		
	}

	/**
	 * Sends params as a form body. Every endpoint except the banner and version lookups ends up
	 * here.
	 */
	private static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getHttpClient();
		httpClient.post(url, params, responseHandler);
	}

	/**
	 * @param id
	 * @param responseHandler
	 * @Description:桌台上的物品是否归还
	 */
	public static void upBack(String id,
			AsyncHttpResponseHandler responseHandler) {
		// Posts only the id. Whatever the server answers arrives through responseHandler.
		RequestParams params = new RequestParams();
		params.put("id", id);
		post("http://www.order-api.example/app/User_updateBack.action", params, responseHandler);
	}
	
	/**
	 * @param id
	 * @param shopInfoId
	 * @param responseHandler
	 * @Description:支付轮询检测
	 */
	public static void pollBack(String id, String shopInfoId, 
			AsyncHttpResponseHandler responseHandler) {
		// Sends a single request per call. Repeating it until the payment shows up is left to the
		// caller.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("shopInfoId", shopInfoId);
		post("http://www.order-api.example/app/OrderUser_queryIsBack.action", params, responseHandler);
	}
	/**
	 * @param id  
	 * @param userId
	 * @param shopInfoId
	 * @param responseHandler
	 * @Description:付款
	 */
	public static void usingCoupon(String id, String userId,
			String shopInfoId, AsyncHttpResponseHandler responseHandler) {
		// Posts id, userId and shopInfoId to the order-creation action, matching the payment
		// description above.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userId", userId);
		params.put("shopInfoId", shopInfoId);
		post("http://www.order-api.example/app/OrderInfo_createOrder.action", params, responseHandler);
	}
	/**
	 * @param userId
	 * @param shopInfoId
	 * @param responseHandler
	 * @Description:获取店铺信息
	 */
	public static void getShopPayActivity(String userId,String shopInfoId,
			AsyncHttpResponseHandler responseHandler) {
		// Same two fields as getShopPayActivity2; only the target action differs.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("shopInfoId", shopInfoId);
		post("http://www.order-api.example/app/ShopInfo_queryShopInfo.action", params, responseHandler);
	}
	/**
	 * @param userId
	 * @param shopInfoId
	 * @param responseHandler
	 * @Description:获取店铺信息
	 */
	public static void getShopPayActivity2(String userId,String shopInfoId,
			AsyncHttpResponseHandler responseHandler) {
		// Identical parameters to getShopPayActivity, posted to a different shop query action, so
		// callers pick one by the data they need.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("shopInfoId", shopInfoId);
		post("http://www.order-api.example/app/ShopInfo_queryShopByIdBar.action", params, responseHandler);
	}
	/**
	 * @param responseHandler
	 * @Description:获取启动画面，广告图片等
	 */
	public static void getWallsData(AsyncHttpResponseHandler responseHandler) {
		// Plain GET with no parameters, made directly on the shared client right after making sure
		// it exists.
		getHttpClient();
		httpClient.get("http://www.order-api.example/app/BannerImg_queryList.action", responseHandler);
	}
	
	/**
	 * @param orderInfoId
	 * @param id
	 * @param responseHandler
	 * @Description:返回同步的订单详情
	 */
	public static void myOrderdetail(String id, String password,
			String orderInfoId, AsyncHttpResponseHandler responseHandler) {
		// Nothing in this class keeps a login. Each endpoint that needs the id and password takes
		// them as arguments on every call.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("orderInfoId", orderInfoId);
		post("http://www.order-api.example/app/OrderInfo_queryOrderDetailById.action", params, responseHandler);
	}
	
	/**
	 * @param userId
	 * @param channelId
	 * @param responseHandler
	 * @Description:推送的userId和channelId
	 */
	public static void saveBaiduPushMessage(String userId, String channelId,
			AsyncHttpResponseHandler responseHandler) {
		// Registers the push channelId together with the userId it belongs to.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("channelId", channelId);
		post("http://www.order-api.example/app/UserChannelId_saveChannelId.action", params, responseHandler);
	}
	/**
	 * @param shopInfoId
	 * @param oldRamadhin
	 * @param newRamadhin
	 * @param responseHandler
	 * @Description:换桌
	 */
	public static void huanZhuo(String shopInfoId, int oldRamadhin, int newRamadhin,
			AsyncHttpResponseHandler responseHandler) {
		// Both table numbers are ints and go out as their decimal text next to shopInfoId.
		RequestParams params = new RequestParams();
		params.put("shopInfoId", shopInfoId);
		params.put("oldRamadhin", oldRamadhin);
		params.put("newRamadhin", newRamadhin);
		post("http://www.order-api.example/app/OrderInfo_updateTable.action", params, responseHandler);
	}
	/**
	 * @param id
	 * @param responseHandler
	 * @Description:获取我的订单的数据
	 */
	public static void getMyOrderListData(String id,
			AsyncHttpResponseHandler responseHandler) {
		// The caller's id is sent under the key userId rather than id, unlike most endpoints here.
		RequestParams params = new RequestParams();
		params.put("userId", id);
		post("http://www.order-api.example/app/OrderInfo_queryMyOrderList.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param responseHandler
	 * @Description:获取我关注的店铺数据
	 */
	public static void getLoveListData(String id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Posts the id alone to the followed-shops query.
		params.put("id", id);
		post("http://www.order-api.example/app/UserRelation_queryShopList.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param code
	 * @param responseHandler
	 * @Description:获取我的卡卷的数据
	 */
	public static void getCouponListData(String id, int code,
			AsyncHttpResponseHandler responseHandler) {
		// code is forwarded as an int field beside id, with no checking here.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("code", code);
		post("http://www.order-api.example/app/Coupon_queryMyCouponNoUse.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param shopInfoId
	 * @param ramadhin
	 * @return void
	 * @Description:退出点菜
	 */
	public static void exitDianCan(String id, String shopInfoId, int ramadhin,
			AsyncHttpResponseHandler responseHandler) {
		// Table number goes out under the key ramadhin together with id and shopInfoId.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		post("http://www.order-api.example/app/OrderUser_delUser.action", params, responseHandler);
	}

	/**
	 * @param shopInfoId
	 * @param tableNum
	 * @param userId
	 * @param responseHandler
	 * @Description:设置不使用卡卷
	 */
	public static void unUsedKaQuan(String shopInfoId, int tableNum,
			String userId, AsyncHttpResponseHandler responseHandler) {
		// The table number is sent under tableNum here, not ramadhin as in the order endpoints.
		RequestParams params = new RequestParams();
		params.put("shopInfoId", shopInfoId);
		params.put("tableNum", tableNum);
		params.put("userId", userId);
		post("http://www.order-api.example/app/OrderInfoCoupon_delCoupon.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param shopInfoId
	 * @param tableNum
	 * @param userId
	 * @param responseHandler
	 * @Description:选择使用卡卷
	 */
	public static void useKaQuan(String id, String shopInfoId, int tableNum,
			String userId, AsyncHttpResponseHandler responseHandler) {
		// Same fields as unUsedKaQuan plus id, posted to the use action instead of the delete
		// action.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("shopInfoId", shopInfoId);
		params.put("tableNum", tableNum);
		params.put("userId", userId);
		post("http://www.order-api.example/app/OrderInfoCoupon_useCoupon.action", params, responseHandler);
	}

	/**
	 * Coupon lookup tied to a table: id, shopInfoId and tableNum. getCoupon below sends only id.
	 */
	public static void getKaQuan(String id, String shopInfoId, int tableNum,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("shopInfoId", shopInfoId);
		params.put("tableNum", tableNum);
		post("http://www.order-api.example/app/Coupon_getMyCouponList.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param userId
	 * @param responseHandler
	 * @Description:卡卷详情页的领取卡卷
	 */
	public static void getCouponDetailsReceive(String id, String userId,
			AsyncHttpResponseHandler responseHandler) {
		// Same id and userId pair as getCouponDetails; only the action differs, claiming rather
		// than reading.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userId", userId);
		post("http://www.order-api.example/app/Coupon_receiveCoupon.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param userId
	 * @param responseHandler
	 * @Description:卡卷详情的数据
	 */
	
	public static void getCouponDetails(String id, String userId,
			AsyncHttpResponseHandler responseHandler) {
		// Reads one coupon's details by id, with userId sent alongside.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userId", userId);
		post("http://www.order-api.example/app/Coupon_queryOne.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param responseHandler
	 * @Description:获取卡卷列表
	 */
	public static void getCoupon(String id,
			AsyncHttpResponseHandler responseHandler) {
		// Posts only id to the coupon list action.
		RequestParams params = new RequestParams();
		params.put("id", id);
		post("http://www.order-api.example/app/Coupon_getCouponList.action", params, responseHandler);
	}

	/**
	 * @param responseHandler
	 * @Description:检查更新服务器的版本号
	 */
	public static void UpDataApp(AsyncHttpResponseHandler responseHandler) {
		// Fetches a static XML file by GET instead of posting to an action, so the handler
		// receives XML text, not JSON.
		getHttpClient();
		httpClient.get("http://www.order-api.example/version.xml", responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param messageId
	 * @param responseHandler
	 * @category 获取消息的详情
	 */
	public static void getMessageDetailData(String id, String password,
			String messageId, AsyncHttpResponseHandler responseHandler) {
		// messageId picks the message; id and password are sent with it on every call.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("messageId", messageId);
		post("http://www.order-api.example/app/PushMessage_queryOne.action", params, responseHandler);
	}
	
	/**
	 * @param id
	 * @param password
	 * @param responseHandler
	 * @Description:获取消息列表数据
	 */
	public static void getMessageData(String id, String password,
			AsyncHttpResponseHandler responseHandler) {
		// Same credentials as getMessageDetailData, without a messageId.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		post("http://www.order-api.example/app/PushMessage_queryShopList.action", params, responseHandler);
	}
	
	/**
	 * @param uid
	 * @param password
	 * @param orderInfoId
	 * @param shopInfoId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:发送订单返回的结果
	 */
	public static void sendOrder2(String uid, String password,
			String orderInfoId,String shopInfoId, int ramadhin,
			AsyncHttpResponseHandler responseHandler) {
		// The user is identified under uid rather than id, as in sendOrder and checkOrder.
		// ramadhin is added before shopInfoId, and key order does not matter to the form.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("password", password);
		params.put("orderInfoId", orderInfoId);
		params.put("ramadhin", ramadhin);
		params.put("shopInfoId", shopInfoId);
		post("http://www.order-api.example/app/OrderInfo_updateOrderStatusNET.action", params, responseHandler);
	}
	
	/**
	 * @param uid
	 * @param id
	 * @param responseHandler
	 * @Description:查询订单
	 */
	public static void checkOrder(String uid, String id,
			AsyncHttpResponseHandler responseHandler) {
		// Posts uid and id only, with no password.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("id", id);
		post("http://www.order-api.example/app/OrderInfo_checkOrder.action", params, responseHandler);
	}
	
	/**
	 * @param shopInfoId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:发送订单
	 */
	public static void sendOrder(String uid, String password, String shopInfoId,
			int ramadhin, int payCode, String id,String orderList,
			double money,String activityInfoId, AsyncHttpResponseHandler responseHandler) {
		// orderList is passed as one prebuilt string, and money is sent under the key orderMoneys.
		// payCode and activityInfoId are forwarded unchanged, so building the list text is
		// entirely the caller's job.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		params.put("payCode", payCode);
		params.put("id", id);
		params.put("orderList", orderList);
		params.put("orderMoneys", money);
		params.put("activityInfoId", activityInfoId);
		post("http://www.order-api.example/app/OrderInfo_submitOrder.action", params, responseHandler);
	}
	
	/**
	 * @param id
	 * @param password
	 * @param shopInfoId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:获取订单的详情
	 */
	public static void orderdetail(String id, String password,
			String shopInfoId, int ramadhin, String orderInfoId,
			AsyncHttpResponseHandler responseHandler) {
		// Carries both the table, through shopInfoId and ramadhin, and a specific orderInfoId in
		// one request.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		params.put("orderInfoId", orderInfoId);
		post("http://www.order-api.example/app/OrderInfo_queryOrderDetail.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param shopInfoId
	 * @param ramadhin
	 * @param code
	 * @param responseHandler
	 * @Description:点菜页面中的退菜和加菜
	 */
	public static void caiChange(String id, String password, String shopInfoId,
			String orderGoodId, int ramadhin, int code,
			AsyncHttpResponseHandler responseHandler) {
		// One endpoint serves both removing and adding a dish. The int code is forwarded as is
		// together with orderGoodId and the table.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("orderGoodId", orderGoodId);
		params.put("ramadhin", ramadhin);
		params.put("code", code);
		post("http://www.order-api.example/app/OrderInfo_updateOrderNum.action", params, responseHandler);
	}

	/**
	 * @param shopInfoId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:获取选中餐桌的信息
	 */
	public static void myOrder(String id, String password, String shopInfoId,
			int ramadhin, AsyncHttpResponseHandler responseHandler) {
		// Looks up the order for one table, identified by shopInfoId and ramadhin, along with the
		// credentials.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		post("http://www.order-api.example/app/OrderInfo_queryMyOrder.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param shopInfoId
	 * @param greensInfoId
	 * @param Ramadhin
	 * @param greenSpecialsId
	 * @param content
	 * @param greensGoodNum
	 * @param responseHandler
	 * @Description:加菜的实现
	 */
	public static void dianCai(String id, String password, String shopInfoId,
			String greensInfoId, int Ramadhin, String greenSpecialsId,
			String content, int greensGoodNum,
			AsyncHttpResponseHandler responseHandler) {
		// The table number key is Ramadhin with a capital R here, unlike the lowercase ramadhin
		// used elsewhere. Form keys are sent exactly as written, so changing the case changes the
		// request.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("greensInfoId", greensInfoId);
		params.put("Ramadhin", Ramadhin);
		params.put("greenSpecialsId", greenSpecialsId);
		params.put("content", content);
		params.put("greensGoodNum", greensGoodNum);
		post("http://www.order-api.example/app/OrderInfo_saveOrder.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param responseHandler
	 * @Description:获取菜品的规格
	 */
	public static void getGreensSpecial(String id,
			AsyncHttpResponseHandler responseHandler) {
		// Posts the dish id to fetch its available specifications.
		RequestParams params = new RequestParams();
		params.put("id", id);
		post("http://www.order-api.example/app/GreensInfo_queryGreensSpecial.action", params, responseHandler);
	}

	/**
	 * @param shuaxin
	 * @param id
	 * @param shopInfoId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:点菜首页显示数据
	 */
	public static void getMenuCountData(int shuaxin, String id,
			String password, String shopInfoId, int ramadhin,
			AsyncHttpResponseHandler responseHandler) {
		// shuaxin is forwarded as an int field ahead of the usual credentials, shop and table
		// number.
		RequestParams params = new RequestParams();
		params.put("shuaxin", shuaxin);
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		post("http://www.order-api.example/app/OrderUser_queryMenuCount.action", params, responseHandler);
	}

	/**
	 * @param responseHandler
	 * @Description:获取点菜首页的右表的数据
	 */
	public static void getMenuData(String id, String password,
			String shopInfoId, int ramadhin,
			AsyncHttpResponseHandler responseHandler) {
		// Same credentials, shop and table as getMenuCountData, without shuaxin.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("ramadhin", ramadhin);
		post("http://www.order-api.example/app/MenuBean_getShopInfo.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param shopInfoId
	 * @param isFocus
	 * @param responseHandler
	 * @Description:关注店铺
	 */
	public static void setLove(String id, String password, String shopInfoId,
			boolean isFocus, AsyncHttpResponseHandler responseHandler) {
		// isFocus goes out as the boolean's text form, so one action covers both following and
		// unfollowing.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("shopInfoId", shopInfoId);
		params.put("isFocus", isFocus);
		post("http://www.order-api.example/app/UserRelation_guanzhuShop.action", params, responseHandler);
	}

	/**
	 * @param shopId
	 * @param ramadhin
	 * @param responseHandler
	 * @Description:呼叫服务员
	 */
	public static void setService(String shopId, int ramadhin, String id,
			String userId, AsyncHttpResponseHandler responseHandler) {
		// shopId and ramadhin are renamed on the wire to shopInfoId and tableNum. id and userId
		// are both sent as given.
		RequestParams params = new RequestParams();
		params.put("shopInfoId", shopId);
		params.put("tableNum", ramadhin);
		params.put("id", id);
		params.put("userId", userId);
		post("http://www.order-api.example/app/ServiceUser_saveService.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param pass
	 * @param responseHandler
	 * @Description:实现登陆
	 */
	public static void login(String phone, String pass,
			AsyncHttpResponseHandler responseHandler) {
		// The phone number is sent under the key account, with the password under password.
		RequestParams params = new RequestParams();
		params.put("account", phone);
		params.put("password", pass);
		post("http://www.order-api.example/app/User_login.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param responseHandler
	 * @Description:获取注册验证码
	 */
	public static void getCode(String phone,
			AsyncHttpResponseHandler responseHandler) {
		// Posts the phone number alone to the registration code action.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		post("http://www.order-api.example/app/User_sendSjValidateCode.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param responseHandler
	 * @Description:获取找回密码验证码
	 */
	public static void getRetrieveCode(String phone,
			AsyncHttpResponseHandler responseHandler) {
		// Same single phone field as getCode, posted to the password-recovery action instead.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		post("http://www.order-api.example/app/User_sendCodePassword.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param code
	 * @param responseHandler
	 * @Description:验证注册的验证码
	 */
	public static void validation(String phone, String code,
			AsyncHttpResponseHandler responseHandler) {
		// Posts to the same action as validationSignIn. Here code is a String, while that method
		// takes an int; both are sent as form text.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		post("http://www.order-api.example/app/User_RegisterUser.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param code
	 * @param responseHandler
	 * @Description:验证找回密码的验证码
	 */
	public static void validationRetrieve(String phone, String code,
			AsyncHttpResponseHandler responseHandler) {
		// Phone and code go to the password-recovery check rather than the registration action.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		post("http://www.order-api.example/app/User_VUpdatePassword.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param password
	 * @param responseHandler
	 * @Description:重置密码
	 */
	public static void setRePass(String phone, String password,
			AsyncHttpResponseHandler responseHandler) {
		// Same phone and password fields as setPass, posted to a different action.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		post("http://www.order-api.example/app/User_updatePassword.action", params, responseHandler);
	}
	/**
	 * @param phone
	 * @param password
	 * @param responseHandler
	 * @Description:设置密码
	 */
	public static void setPass(String phone, String password,
			AsyncHttpResponseHandler responseHandler) {
		// Same fields as setRePass, but the target action differs.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		post("http://www.order-api.example/app/User_getUpdatePassword.action", params, responseHandler);
	}

	/**
	 * @param phone
	 * @param code
	 * @param responseHandler
	 * @Description:验证注册
	 */
	public static void validationSignIn(String phone, int code,
			AsyncHttpResponseHandler responseHandler) {
		// int variant of validation. The number is converted to text, so the server sees the same
		// kind of field from both methods.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		post("http://www.order-api.example/app/User_RegisterUser.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param face
	 * @param responseHandler
	 * @Description:发送头像
	 */
	public static void sendFace(String id, String password, String face,
			AsyncHttpResponseHandler responseHandler) {
		// face is a String field, so any image must already be encoded as text by the caller.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("face", face);
		post("http://www.order-api.example/app/User_uploadHeadPic.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param name
	 * @param responseHandler
	 * @Description:编辑姓名
	 */
	public static void editeName(String id, String password, String name,
			AsyncHttpResponseHandler responseHandler) {
		// Sends the new name together with id and password.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("name", name);
		post("http://www.order-api.example/app/User_updateName.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param address
	 * @param responseHandler
	 * @Description:编辑地址
	 */
	public static void editeAddress(String id, String password,
			String address, String name,
			AsyncHttpResponseHandler responseHandler) {
		// Sends name as well as address, so callers must pass the current name even when only the
		// address changes.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("address", address);
		params.put("name", name);
		post("http://www.order-api.example/app/User_updateAddress.action", params, responseHandler);
	}

	/**
	 * @param id
	 * @param password
	 * @param content
	 * @param call
	 * @param responseHandler
	 * @Description:意见反馈
	 */
	public static void feedback(String id, String password, String content,
			String call, AsyncHttpResponseHandler responseHandler) {
		// The feedback text and the contact value call are sent as two separate fields.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("password", password);
		params.put("content", content);
		params.put("call", call);
		post("http://www.order-api.example/app/User_addFeedBack.action", params, responseHandler);
	}

	/**
	 * Handler for JSON responses. Callers extend it and override the four-argument onSuccess, and
	 * onFailure if they need it.
	 */
	public static class JSONBeanHttpResponseHandler extends
			TextHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// 先对返回过来的json字符串进行解析
			JSONBean jsonBean = null;
			// A null or empty body skips parsing, leaving jsonBean null.
			if (responseString != null && !responseString.equals("")) {
				try {
					// A parse failure is caught and logged under the tag "error", and the bean
					// stays null. Overriders must therefore handle a null jsonBean as well as a
					// filled one.
					jsonBean = JSON.parseObject(responseString, JSONBean.class);
				} catch (Exception e) {
					Log.i("error",""+e);
				}
			}

			// 然后调用带有JSONBean类型参数的成功回调
			this.onSuccess(statusCode, headers, responseString, jsonBean);
		}

		/**
		 * Empty by default: a failed request is silently dropped unless the subclass overrides
		 * this.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

		}

		/**
		 * Hook for subclasses. jsonBean is null when the body was empty or could not be parsed as
		 * a JSONBean.
		 */
		public void onSuccess(int statusCode, Header[] headers,
				String responseString, JSONBean jsonBean) {

		}
	}
}
