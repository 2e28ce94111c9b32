/*
 * Tests the screens the app opens first: the login button's enabling, and a new customer's path
 * from registration through login to the home screen's category grid. Registration and login run
 * against the stub server, and the home screen's grid is compared with the server's own category
 * list.
 */
package www.natefood.com;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Common.RegisterActivity;
import www.natefood.com.Dashboard.Fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as the manifest starts it: the login screen, and a new customer's way to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static {
        // Touching the server here starts it and sets the server property before any test creates
        // an app screen.
        Backend.server.url();
    }

    @Test
    public void loginScreenEnablesItsButtonForAValidPhoneAndAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.user);
        EditText password = login.findViewById(R.id.pass);
        assertTrue(phone.isShown() && password.isShown());
        // The login button starts disabled and is enabled once a ten-digit phone and a password
        // are typed.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        phone.setText("9123456789");
        password.setText("pw");
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void newCustomerRegistersLogsInAndSeesTheCategories() throws Exception {
        String phone = Backend.newPhone();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.name)).setText("Nina Rao");
        ((TextView) register.findViewById(R.id.email)).setText(phone + "@mail.example");
        ((TextView) register.findViewById(R.id.phonenumber)).setText(phone);
        ((TextView) register.findViewById(R.id.password)).setText("nina123");
        ((TextView) register.findViewById(R.id.confpassword)).setText("nina123");
        register.findViewById(R.id.registerbutton).performClick();
        // A successful registration finishes the register screen, and the next started screen must
        // be login.
        Backend.waitUntil(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Backend.logIn(LoginActivity.class, R.id.user, R.id.pass, phone, "nina123");
        // The screen started after login is expected to be MainFragment.
        assertTrue(home instanceof MainFragment);
        RecyclerView grid = home.findViewById(R.id.categoryRecyclerView);
        Backend.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // One grid item per server category, and the first cell shows the name of the first
        // category in the server map's iteration order.
        assertEquals(Backend.server.categories().size(), grid.getAdapter().getItemCount());
        TextView first = grid.getChildAt(0).findViewById(R.id.categoryname);
        assertEquals(Backend.server.categories().values().iterator().next().categoryName, first.getText().toString());
    }
}
