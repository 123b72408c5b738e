/*
 * Data holder for one activity: an id, a title, a limit amount, a Position amount and an int type.
 * XianZhi and Position are boxed Double, so they stay null until set, and unboxing them before
 * that throws NullPointerException.
 */
package drarolio.bean;

/**
 * 我的优惠里面的活动bean
 */
public class HuoDong {
    private String id; // 活动id
    private String ActivityInfoTitle; // 活动名称
    private Double XianZhi; // 限制金额
    private Double Position; // 满XX减XX
    /**
     * Defaults to 0 when never set, and callers cannot tell that apart from an explicitly stored
     * 0.
     */
    private int ActivityType; // 用来判定那种活东类型

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getActivityInfoTitle() {
        return ActivityInfoTitle;
    }
    public void setActivityInfoTitle(String activityInfoTitle) {
        ActivityInfoTitle = activityInfoTitle;
    }
    public Double getXianZhi() {
        return XianZhi;
    }
    public void setXianZhi(Double xianZhi) {
        XianZhi = xianZhi;
    }
    public Double getPosition() {
        return Position;
    }
    public void setPosition(Double position) {
        Position = position;
    }
    public int getActivityType() {
        return ActivityType;
    }
    public void setActivityType(int activityType) {
        ActivityType = activityType;
    }

}
