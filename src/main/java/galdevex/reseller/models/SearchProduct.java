/*
 * Holds search suggestions as three lists of one shared entry type, each entry with a main
 * category, sub category and product name. Nothing here assigns the lists, so each is null unless
 * filled reflectively, as a JSON mapper does.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * Search suggestions: main categories (searchedList1), sub categories (searchedList2) and product
 * names (searchedList4).
 */
public class SearchProduct {
    private ArrayList<Searched> searchedList1;
    private ArrayList<Searched> searchedList2;
    private ArrayList<Searched> searchedList4;

    public ArrayList<Searched> getSearchedList1() {
        return searchedList1;
    }

    public ArrayList<Searched> getSearchedList2() {
        return searchedList2;
    }

    public ArrayList<Searched> getSearchedList4() {
        return searchedList4;
    }

    /**
     * Static, so entries can be created without a SearchProduct instance.
     */
    public static class Searched {
        private String mainCat;
        private String pcat1;
        private String prodName;

        public String getMainCat() {
            return mainCat;
        }

        public String getPcat1() {
            return pcat1;
        }

        public String getProdName() {
            return prodName;
        }
    }
}
