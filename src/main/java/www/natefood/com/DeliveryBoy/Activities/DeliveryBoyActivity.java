/*
 * Hosts the delivery screens in one container and keeps the user anchored on DeliveryMainFragment.
 * onCreate publishes this activity's context and fragment manager through static fields, so other
 * classes can call the static showFragment to swap the container's fragment, each swap going on
 * the back stack. On a back press the activity exits only if the previous non-exiting press was
 * under two seconds ago.
 */
package www.natefood.com.DeliveryBoy.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import www.natefood.com.DeliveryBoy.fragments.DeliveryMainFragment;
import www.natefood.com.R;
import www.natefood.com.Utils.ConnectivityUtils;

public class DeliveryBoyActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last back press that did not exit; it starts at 0, so the first
     * press never exits.
     */
    private long lastBackPressTime;
    /**
     * Both are set in onCreate; showFragment needs onCreate to have run first, while
     * clearBackStack skips its work while fragmentManager is still null.
     */
    public static FragmentManager fragmentManager,secondaryFragmentManager;
    private Toolbar toolbar;
    public static Context appContext;

    public static void showFragment(Fragment fragment){
        if(ConnectivityUtils.isConnected(appContext)){
            new DeliveryMainFragment();
        }
        // Replaces whatever the container shows and records the swap on the back stack.
        fragmentManager.beginTransaction()
                .replace(R.id.deliveyBoyContainer,fragment)
                .addToBackStack(null)
                .commit();
    }

    public static void clearBackStack(){
        if(fragmentManager != null) {
            // pop every entry of the back stack, then run the pending transactions
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms after one at 9000 ms gives 11000 > 10000, so the activity
        // exits; a press at 12000 ms falls through and restarts the two-second window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
            return;
        }
        // On a first back press the stack is emptied and DeliveryMainFragment is shown again, so
        // back never walks through earlier screens.
        clearBackStack();
        Fragment fragment = new DeliveryMainFragment();
        showFragment(fragment);
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Must be set before the showFragment call below, which reads appContext and
        // fragmentManager.
        appContext = this;
        fragmentManager = getSupportFragmentManager();
        secondaryFragmentManager = getSupportFragmentManager();
        Fragment fragment = new DeliveryMainFragment();
        showFragment(fragment);
    }
}
