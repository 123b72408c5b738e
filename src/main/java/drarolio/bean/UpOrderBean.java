/*
 * Carries an order id and a new amount. newMoney defaults to 0.0 and id to null until set.
 */
package drarolio.bean;

public class UpOrderBean {
    private double newMoney;
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public double getNewMoney() {
        return newMoney;
    }
    public void setNewMoney(double newMoney) {
        this.newMoney = newMoney;
    }

}
