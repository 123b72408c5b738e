package drarolio.bean;

/**
 * 我的卡劵使用的Bean对象
 */
public class MyCard {
}
