/*
 * Declares an activity with no behaviour of its own.
 */
package galdevex.reseller;

import androidx.appcompat.app.AppCompatActivity;

public class ReviewActivity extends AppCompatActivity {
}
