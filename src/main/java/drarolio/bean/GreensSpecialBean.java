/*
 * Plain data holder for a special entry of a dish: its own id, a greensInfoId, a text and a price.
 * Nothing is validated. The strings start null and price starts at 0.0 until a setter runs.
 */
package drarolio.bean;

public class GreensSpecialBean {
    private String id;
    private String greensInfoId;
    private String specialContent;
    private double price;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getGreensInfoId() {
        return greensInfoId;
    }
    public void setGreensInfoId(String greensInfoId) {
        this.greensInfoId = greensInfoId;
    }

    public String getSpecialContent() {
        return specialContent;
    }

    public void setSpecialContent(String specialContent) {
        this.specialContent = specialContent;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
