/*
 * One item of HistoryDetail's product list as Gson fills it, with orderStatus, shippingcompany and
 * awbillno alongside name, price, image and qty. Every field is a string and stays null when its
 * key is missing.
 */
package galdevex.reseller.models;

public class HistorySubDetail {
    private String name;
    private String price;
    private String image;
    private String qty;
    private String orderStatus;
    private String shippingcompany;
    private String awbillno;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getQty() {
        return qty;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getShippingcompany() {
        return shippingcompany;
    }

    public String getAwbillno() {
        return awbillno;
    }
}
