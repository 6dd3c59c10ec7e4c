/*
 * Checks that carts are stored per user id, with null as the guest key. A guest line moves to the
 * user's cart when that user is set, leaving the guest cart and other users' carts empty. Clearing
 * empties the signed-in user's cart, and setting a null user removes the stored user.
 */
package galdevex.reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * An id with no stored cart gives an empty cart, not null.
     */
    private static int lines(Context context, String userId) {
        return PrefUtils.getCartList(context, userId).getCartListArrayList().size();
    }

    @Test
    public void cartIsKeptPerUserAndTheGuestCartFollowsSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        CartListArray guestCart = PrefUtils.getCartList(context, null);
        guestCart.getCartListArrayList().add(new CartList("7", "Shirt", "500", "500", "img.png", "s@shop", "M", "1", "Red", "1", "40"));
        PrefUtils.setCartList(guestCart, context, null);
        assertEquals(1, lines(context, null));
        assertEquals(0, lines(context, "u1"));

        PrefUtils.setuser(new Gson().fromJson("{\"user\":[{\"user_id\":\"u1\"}]}", User.class), context);
        assertEquals("Shirt", PrefUtils.getCartList(context, "u1").getCartListArrayList().get(0).getProductName());
        assertEquals(0, lines(context, null));
        assertEquals(0, lines(context, "u2"));

        PrefUtils.clearCartListArray(context);
        assertEquals(0, lines(context, "u1"));

        PrefUtils.setuser(null, context);
        assertNull(PrefUtils.getUser(context));
    }
}
