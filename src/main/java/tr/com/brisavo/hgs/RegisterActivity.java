/*
 * Runs the sign-up screen. The register button checks that every field is filled, that the two
 * passwords match and that the agreement box is ticked, then stores the endpoint and form values
 * in the url and postData fields and starts a RegisterTask. That task reads the shared fields on a
 * worker thread, posts them, and shows the server's result in dialogs on the UI thread; a success
 * dialog's OK button opens LoginActivity. The progress dialog is created in onPreExecute and
 * dismissed in onPostExecute, so it stays up for the whole request.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tr.com.brisavo.core.FormValidation;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.HgsHttpClient;
import tr.com.brisavo.core.HgsHttpClientMethod;

/**
 * Acting as a focus listener lets a focused field be scrolled into view, but only for views that
 * are given this activity as their focus listener.
 */
public class RegisterActivity extends HgsActivity implements View.OnFocusChangeListener {
	private JSONObject registerPostData;
	public ProgressDialog progressDialog;
	public HgsAlertDialog alertDialog;
	private EditText txtName, txtSurname, txtEmail, txtTcNo, txtUsername, txtPassword, txtPasswordConfirmation;
	private Button registerButton;
	private CheckBox registerCheck;
	/**
	 * The click handler sets url and postData before starting the task, and doInBackground reads
	 * them on the worker thread, so both must be assigned before execute() is called.
	 */
	private HgsHttpClient request;
	private String url;
	private List<NameValuePair> postData;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		txtName = (EditText)findViewById(R.id.txtName);
		txtSurname = (EditText)findViewById(R.id.txtSurname);
		txtTcNo = (EditText)findViewById(R.id.txtTCNo);
		txtEmail = (EditText)findViewById(R.id.txtEmail);
		txtUsername = (EditText)findViewById(R.id.txtUsername);
		txtPassword = (EditText)findViewById(R.id.txtPassword);
		txtPasswordConfirmation = (EditText)findViewById(R.id.txtPasswordConfirmation);
		registerCheck = (CheckBox)findViewById(R.id.registerCheck);
		registerButton = (Button)findViewById(R.id.registerButton);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FormValidation validation = new FormValidation(RegisterActivity.this);

				validation.required(txtName);
				validation.required(txtSurname);
				validation.required(txtTcNo);
				validation.required(txtEmail);
				validation.required(txtUsername);
				validation.required(txtPassword);
				validation.required(txtPasswordConfirmation);

				// The checks run in a fixed order: required fields first, then an exact,
				// case-sensitive comparison of the two passwords, then the agreement checkbox.
				// Only the first failing check shows a dialog, and nothing is sent until all of
				// them pass.
				if (validation.checkFields()) {
					if (!txtPassword.getText().toString().equals(txtPasswordConfirmation.getText().toString())) {
						AlertDialog.Builder builder = new HgsAlertDialog(RegisterActivity.this).AlertGenerateDialog("Hata", "Girdiğiniz şifreler birbiriyle uyumlu değil. Lütfen kontrol ediniz.", "Tamam");
						AlertDialog alert = builder.create();
						alert.show();
					} else if (!registerCheck.isChecked()) {
						AlertDialog.Builder builder = new HgsAlertDialog(RegisterActivity.this).AlertGenerateDialog("Hata", "Lütfen üyelik sözleşmesini okuduğunuzu onaylayın.", "Tamam");
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						url = HgsGeneral.parseUrl(RegisterActivity.this, "api/api.php");

						// The capacity of 7 matches the seven pairs added below. The keys are the
						// server's form field names, and "type" selects the sign-up operation at
						// api/api.php.
						postData = new ArrayList<NameValuePair>(7);
						postData.add(new BasicNameValuePair("type", "newhgsmember"));
						postData.add(new BasicNameValuePair("username", txtUsername.getText().toString()));
						postData.add(new BasicNameValuePair("email", txtEmail.getText().toString()));
						postData.add(new BasicNameValuePair("password", txtPassword.getText().toString()));
						postData.add(new BasicNameValuePair("name", txtName.getText().toString()));
						postData.add(new BasicNameValuePair("surname", txtSurname.getText().toString()));
						postData.add(new BasicNameValuePair("tckno", txtTcNo.getText().toString()));

						// A fresh task is created on each click because an AsyncTask instance can
						// only be executed once.
						new RegisterTask().execute();
					}
				} else {
					AlertDialog.Builder builder = new HgsAlertDialog(RegisterActivity.this).AlertGenerateDialog("Hata", "Lütfen gerekli alanları eksiksiz doldurunuz.", "Tamam");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		sendScreenName("Kayıt Ol");
	}

	public class RegisterTask extends AsyncTask<Void, Void, String> {
		private boolean success;
		private String message;
		private int code;

		@Override
		protected void onPreExecute() {
			// The dialog is non-cancelable and indeterminate, so the user cannot dismiss it while
			// the request is running.
			progressDialog = new ProgressDialog(RegisterActivity.this);
			progressDialog.setTitle("İşleniyor...");
			progressDialog.setMessage("Lütfen bekleyiniz.");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... voids) {
			request = new HgsHttpClient(RegisterActivity.this, postData, url, HgsHttpClientMethod.POST);

			// Only HTTP 200 is parsed. Any other status skips JSON handling and shows the generic
			// retry error.
			if (request.getStatusCode() == 200) {
				JSONObject result = request.convertJSONObject(request.getResponse());

				try {
					// getBoolean and getString throw when "success" or "message" is missing or has
					// the wrong type. That exception, like any other thrown here, is caught below
					// and turned into the generic error dialog.
					success = result.getBoolean("success");
					message = result.getString("message");

					if (!success) {
						// doInBackground runs off the UI thread, so every dialog is posted through
						// runOnUiThread. The server's message is shown as-is on failure.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								alertDialog = new HgsAlertDialog(RegisterActivity.this);
								AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", message, "Tamam");
								AlertDialog alert = builder.create();
								alert.show();
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonID) {
										// Only the positive "Tamam" button acts. Any other button
										// id falls through the switch and leaves the user on this
										// screen.
										switch (buttonID) {
											case DialogInterface.BUTTON_POSITIVE:
												Intent mainIntent = new Intent(RegisterActivity.this, LoginActivity.class);
												// CLEAR_TOP together with CLEAR_TASK asks for the
												// login screen to replace the activities above it
												// instead of stacking on top of the registration
												// screen.
												mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(mainIntent);
												break;
										}
									}
								};

								new AlertDialog.Builder(RegisterActivity.this).setTitle("Tebrikler").setMessage("Başarıyla kayıt oldunuz. Hesabınızı aktif etmek için, lütfen e-posta kutunuzu kontrol ediniz.").setPositiveButton("Tamam", deleteClickListener).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alertDialog = new HgsAlertDialog(RegisterActivity.this);
							AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alertDialog = new HgsAlertDialog(RegisterActivity.this);
						AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
			}
			// The String result is not used; onPostExecute only dismisses the progress dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String results) {
			// This runs on the UI thread after doInBackground returns. Any result dialog posted
			// earlier stays visible after the progress dialog closes.
			progressDialog.dismiss();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The scroll target is the view's absolute screen Y, not its offset inside the ScrollView.
		// For example, a field drawn at screen y=640 triggers smoothScrollTo(0, 640). Losing focus
		// does nothing.
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		if (hasFocus) {
			scrollView.smoothScrollTo(0, location[1]);
		}

	}
}
