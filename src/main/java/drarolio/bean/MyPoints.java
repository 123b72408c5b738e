package drarolio.bean;

/**
 * 我的积分使用的Bean对象
 */
public class MyPoints {
}
