package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The signed-in user as the server sends it: {"user":[{...}]}.
 */
public class User {
    private ArrayList<User_detail> user;

    public ArrayList<User_detail> getUser() {
        return user;
    }
}
