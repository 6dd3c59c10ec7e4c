/*
 * One element of Product_detail's imagearray, holding one image string from JSON.
 */
package galdevex.reseller.models;

public class Product_image_detail {
    private String image;

    public String getImage() {
        return image;
    }
}
