/*
 * Holds one user record: id, email and own code can only be read, while name, password and phone
 * can only be set, not read back.
 */
package galdevex.reseller.models;

public class User_detail {
    private String user_id;
    private String email_id;
    private String ownCode;
    private String name;
    private String password;
    private String phone;

    public String getUser_id() {
        return user_id;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getOwnCode() {
        return ownCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
