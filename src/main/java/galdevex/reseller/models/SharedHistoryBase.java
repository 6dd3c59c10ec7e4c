/*
 * Wraps the reseller's share records under one key; the getter returns the stored list, null if
 * never filled.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The reseller's shared products: {"sharedHistoryChildArrayList":[{...}]}.
 */
public class SharedHistoryBase {
    private ArrayList<SharedHistoryChild> sharedHistoryChildArrayList;

    public ArrayList<SharedHistoryChild> getSharedHistoryChildArrayList() {
        return sharedHistoryChildArrayList;
    }
}
