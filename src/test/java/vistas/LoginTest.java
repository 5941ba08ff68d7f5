package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherOpensWithFieldsAndButton() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.txtUsuario));
        assertNotNull((EditText) login.findViewById(R.id.txtPassword));
        assertEquals("Acceder", ((Button) login.findViewById(R.id.botonAcceder)).getText().toString());
    }
}
