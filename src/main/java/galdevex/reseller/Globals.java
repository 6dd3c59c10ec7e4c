package galdevex.reseller;

public class Globals {
    /** The device's push registration token, sent with a login. */
    public static String str_registrationId;
}
