/*
 * Gson fills colorList. ViewAllProdActivity reads each item's color1 and drops null items and null
 * or empty values.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The colours offered for a search: {"colorList":[{"color1":..}]}.
 */
public class FilterColor {
    /**
     * Null when the response has no colorList key.
     */
    private ArrayList<ColorItem> colorList;

    public ArrayList<ColorItem> getColorList() {
        return colorList;
    }

    public static class ColorItem {
        private String color1;

        public String getColor1() {
            return color1;
        }
    }
}
