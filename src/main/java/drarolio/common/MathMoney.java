/*
 * Turns an order list into a payable amount. setMoneyListener totals the items at full price,
 * takes a discount and a promotion id from the promotions and coupons, and reprices the items. It
 * then adds and subtracts coupon amounts and reports the result through OnMoneyListener,
 * formatting every amount with one shared two-digit NumberFormat. Sums use BigDecimal built from
 * strings so double rounding error does not build up.
 */
package drarolio.common;

import drarolio.bean.CartBean;
import drarolio.bean.HuoDong;
import drarolio.bean.MyOrderBean;
import drarolio.bean.MyOrderList;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

public class MathMoney {
	/**
	 * Uses the default locale and allows at most two fraction digits. It is shared by every method
	 * and passed to the listener, so strings follow that locale's separators.
	 */
	private static NumberFormat format;
	static{
		if(format==null){
			format=NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
		}
	}
	public static String getMoney(double money){
		return format.format(money);
	}
	public static String getOneMoney(double money,double discount){
		// discount is in tenths of the full price: 8 becomes 0.8, so a price of 20 yields "16".
		BigDecimal discountD=new BigDecimal(String.valueOf(discount/10));
		BigDecimal moneyD=new BigDecimal(String.valueOf(money));
		BigDecimal oneMoneyD=moneyD.multiply(discountD);
		return format.format(oneMoneyD);
	}
	public static void setMoneyListener(MyOrderList data,OnMoneyListener onMoneyListener){
		double discount=10;
		boolean isHuodong=false;
		double money=0;
		double oldMoney=0;
		double jy=0;
		double qby=0;
		String huoDongId="";
		for(MyOrderBean mb:data.getOrders()){
			money=new BigDecimal(String.valueOf(money)).add(new BigDecimal(String.valueOf(mb.getOldPrice())).multiply(new BigDecimal(mb.getNumber()))).doubleValue();
		}
		// Later entries override earlier ones. A type 2 entry sets the discount and stops coupons
		// below from changing it.
		for(HuoDong hd:data.getShopAcList()){
			switch (hd.getActivityType()) {
			case 1:
				if(money >= hd.getXianZhi()){
					huoDongId=hd.getId();
				}
				break;
			case 2:
				discount=hd.getPosition();
				isHuodong=true;
				huoDongId=hd.getId();
				break;
			}
		}
		// jy is added and qby subtracted at the end. An isSubmit of 2 clears an amount set by an
		// earlier coupon of the same type.
		for(CartBean cb:data.getCouponList()){
			switch (cb.getCouponType()) {
			case 1:
			case 3:
				if(!isHuodong){
					discount=cb.getPosition();
				}
				break;
			case 2:
				switch (cb.getIsSubmit()) {
				case 1:
					jy=cb.getPosition();
					break;
				case 2:
					jy=0;
					break;
				}
				break;
			case 4:
				switch (cb.getIsSubmit()) {
				case 1:
					qby=cb.getPosition();
					break;
				case 2:
					qby=0;
					break;
				}
				break;
			}
		}
		for(MyOrderBean mb:data.getOrders()){
			// A discount of 10, or one not above 0, means no discount, so the full total is used.
			if(discount<=0 || discount==10){
				oldMoney=money;
				break;
			}
			try {
				switch (mb.getLabel()) {
				case 1:
					oldMoney=new BigDecimal(String.valueOf(oldMoney)).add(new BigDecimal(String.valueOf(mb.getOldPrice())).multiply(new BigDecimal(String.valueOf(mb.getNumber())))).doubleValue();
					break;
				default:
					// The discounted unit price is rounded through format before it is multiplied;
					// for example, oldPrice 20, discount 8 and number 3 add 48. Label 1 items keep
					// full price, and an item whose parse fails adds nothing.
					oldMoney=new BigDecimal(String.valueOf(oldMoney)).add(new BigDecimal(format.parse(getOneMoney(mb.getOldPrice(), discount)).toString()).multiply(new BigDecimal(String.valueOf(mb.getNumber())))).doubleValue();
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		String preferentialMoney = format.format(new BigDecimal(String.valueOf(oldMoney)).add(new BigDecimal(String.valueOf(jy)))
				.subtract(new BigDecimal(String.valueOf(qby))));
		onMoneyListener.onMoney(format, preferentialMoney,discount,huoDongId);
	}
	public interface OnMoneyListener{
		public void onMoney(NumberFormat format,String preferentialMoney,double discount,String huoDongId);
	}
}
