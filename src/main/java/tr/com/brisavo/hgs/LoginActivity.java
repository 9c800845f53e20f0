package tr.com.brisavo.hgs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tr.com.brisavo.core.Auth;
import tr.com.brisavo.core.HgsActivity;

/**
 * Login screen of the older version: core.Auth checks the user name and password, keeps the user
 * in SQLite and opens MainActivity, or shows its error.
 */
public class LoginActivity extends HgsActivity {
    EditText txtUsername;
    EditText txtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_legacy);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Auth(LoginActivity.this, txtUsername.getText().toString(), txtPassword.getText().toString());
            }
        });
        sendScreenName("Giriş Yap");
    }
}
