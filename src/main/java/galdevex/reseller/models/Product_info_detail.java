/*
 * Gson target for one element of Product_info_Data's detail list, holding a product's text fields
 * as strings with no setters. Options arrive as numbered keys instead of arrays: ten size slots,
 * five colour slots and a few variant slots, each with its own getter. A reader therefore has to
 * walk the getters one by one and skip slots that are null or empty.
 */
package galdevex.reseller.models;

public class Product_info_detail {
    private String product_id;
    private String product_name;
    private String product_description;
    /**
     * Price, mrp and shipCharge are kept as text, so any arithmetic needs parsing and a plan for
     * null or non-numeric values.
     */
    private String price;
    private String mrp;
    private String shipCharge;
    private String seller_email;
    private String image1;
    /**
     * The slots are independent fields. Nothing here makes them fill in order, so a reader should
     * check all ten rather than stop at the first null.
     */
    private String size1;
    private String size2;
    private String size3;
    private String size4;
    private String size5;
    private String size6;
    private String size7;
    private String size8;
    private String size9;
    private String size10;
    /**
     * The colour slots follow the same rule, with five fields from color1 to color5.
     */
    private String color1;
    private String color2;
    private String color3;
    private String color4;
    private String color5;
    /**
     * Only the numbered variant fields declared here are read: types 4 and 5, and values 4, 5 and
     * 8. Gson ignores any other keys in the JSON.
     */
    private String variant_type4;
    private String variant_type5;
    private String variant_value4;
    private String variant_value5;
    private String variant_value8;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public String getSeller_email() {
        return seller_email;
    }

    public String getImage1() {
        return image1;
    }

    public String getSize1() {
        return size1;
    }

    public String getSize2() {
        return size2;
    }

    public String getSize3() {
        return size3;
    }

    public String getSize4() {
        return size4;
    }

    public String getSize5() {
        return size5;
    }

    public String getSize6() {
        return size6;
    }

    public String getSize7() {
        return size7;
    }

    public String getSize8() {
        return size8;
    }

    public String getSize9() {
        return size9;
    }

    public String getSize10() {
        return size10;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }

    public String getColor3() {
        return color3;
    }

    public String getColor4() {
        return color4;
    }

    public String getColor5() {
        return color5;
    }

    public String getVariant_type4() {
        return variant_type4;
    }

    public String getVariant_type5() {
        return variant_type5;
    }

    public String getVariant_value4() {
        return variant_value4;
    }

    public String getVariant_value5() {
        return variant_value5;
    }

    public String getVariant_value8() {
        return variant_value8;
    }
}
