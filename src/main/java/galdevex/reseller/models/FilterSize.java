/*
 * Gson fills sizeList. ViewAllProdActivity reads each item's size1, skipping null items and null
 * or empty values.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The sizes offered for a search: {"sizeList":[{"size1":..}]}.
 */
public class FilterSize {
    /**
     * Null when the response has no sizeList key.
     */
    private ArrayList<Size> sizeList;

    public ArrayList<Size> getSizeList() {
        return sizeList;
    }

    public static class Size {
        private String size1;

        public String getSize1() {
            return size1;
        }
    }
}
