/*
 * Plain holder for one cart line, with every product value kept as a string as supplied to the
 * constructor. The margin values and weight totals start unset and are filled in later through
 * setters. None of the setters derives anything from another field, so a caller changing the
 * quantity must also update the line price itself.
 */
package galdevex.reseller;

/**
 * One cart line. productPrice is the line price (unit price times quantity), totaproductPrice the
 * unit price; margin, marginVal, addedPerc and finalTotal are set by the cart's margin dialog.
 */
public class CartList {
    private String productId;
    private String productName;
    private String productPrice;
    private String totaproductPrice;
    private String productImage;
    private String seller_email;
    private String productsize;
    /**
     * Kept as text; any arithmetic with it needs parsing first.
     */
    private String quantity;
    private String prodColor;
    private String weight;
    private String shipCharge;
    /**
     * Defaults to 0.0 until the margin dialog sets it, as do marginVal and finalTotal.
     */
    private double margin;
    private double marginVal;
    /**
     * Null until set, unlike the numeric margin fields.
     */
    private String addedPerc;
    private double finalTotal;
    private String totalSingleProdWeight;
    private String totalAllProdWeight;

    /**
     * Only the product fields are set here; margin, marginVal and finalTotal stay 0.0, and
     * addedPerc and both weight totals stay null.
     */
    public CartList(String productId, String productName, String productPrice, String totaproductPrice,
                    String productImage, String seller_email, String productsize, String quantity,
                    String prodColor, String weight, String shipCharge) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.totaproductPrice = totaproductPrice;
        this.productImage = productImage;
        this.seller_email = seller_email;
        this.productsize = productsize;
        this.quantity = quantity;
        this.prodColor = prodColor;
        this.weight = weight;
        this.shipCharge = shipCharge;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * Nothing recomputes this from quantity. Raising the quantity from 2 to 3 at a unit price of
     * 250 means calling setQuantity("3") and also setProductPrice("750").
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getTotaproductPrice() {
        return totaproductPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductsize() {
        return productsize;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Updates the count only; productPrice keeps its old value until setProductPrice is called.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProdColor() {
        return prodColor;
    }

    public String getWeight() {
        return weight;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    public double getMarginVal() {
        return marginVal;
    }

    public void setMarginVal(double marginVal) {
        this.marginVal = marginVal;
    }

    public String getAddedPerc() {
        return addedPerc;
    }

    public void setAddedPerc(String addedPerc) {
        this.addedPerc = addedPerc;
    }

    public double getFinalTotal() {
        return finalTotal;
    }

    public void setFinalTotal(double finalTotal) {
        this.finalTotal = finalTotal;
    }

    /**
     * Both weight totals can be written but have no getter here.
     */
    public void setTotalSingleProdWeight(String totalSingleProdWeight) {
        this.totalSingleProdWeight = totalSingleProdWeight;
    }

    public void setTotalAllProdWeight(String totalAllProdWeight) {
        this.totalAllProdWeight = totalAllProdWeight;
    }
}
