/*
 * Holds the data of the menu screen: shop info, services, an ad, dish categories and dish entries,
 * plus four Boolean flags. Every object and list starts non-null and each flag starts false, so
 * the getters give usable defaults before any setter runs. Setters store the given references as
 * they are, so passing null brings nulls back.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单界面的信息
 */
public class MenuBean {
    private ShopInfo shopInfo = new ShopInfo();
    /**
     * Starts false, so an unset object reads as not focused rather than null.
     */
    private Boolean isFocus = false;
    private List<ServiceBean> services = new ArrayList<ServiceBean>();
    private Advertising ad = new Advertising();
    private List<ClassName> greensSort = new ArrayList<ClassName>();
    private List<ClassContent> greensInfo = new ArrayList<ClassContent>();
    /**
     * Nothing here links isServices, isFood or isAd to the contents of services, greensInfo or ad.
     * Each flag changes only through its own setter.
     */
    private Boolean isServices = false;
    private Boolean isFood = false;
    private Boolean isAd = false;
    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public Boolean getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(Boolean isFocus) {
        this.isFocus = isFocus;
    }

    public List<ServiceBean> getServices() {
        return services;
    }

    public void setServices(List<ServiceBean> services) {
        this.services = services;
    }

    public Advertising getAd() {
        return ad;
    }

    public void setAd(Advertising ad) {
        this.ad = ad;
    }

    public List<ClassName> getGreensSort() {
        return greensSort;
    }

    public void setGreensSort(List<ClassName> greensSort) {
        this.greensSort = greensSort;
    }

    public List<ClassContent> getGreensInfo() {
        return greensInfo;
    }

    public void setGreensInfo(List<ClassContent> greensInfo) {
        this.greensInfo = greensInfo;
    }
    public Boolean getIsServices() {
        return isServices;
    }
    public void setIsServices(Boolean isServices) {
        this.isServices = isServices;
    }
    public Boolean getIsFood() {
        return isFood;
    }
    public void setIsFood(Boolean isFood) {
        this.isFood = isFood;
    }
    public Boolean getIsAd() {
        return isAd;
    }
    public void setIsAd(Boolean isAd) {
        this.isAd = isAd;
    }
}
