/*
 * Lets the user enter an SMS long code and keyword, which SMSHelper stores as a "longcode|keyword"
 * string. If a saved setting exists and the "sms_session" preferences do not have IsSettingClicked
 * set, onCreate goes straight to SMSDashboard and finishes. Otherwise saving checks the long code,
 * asks for confirmation, stores both values through SMSHelper and then opens the dashboard.
 * Because back presses are ignored, the screen is left only through these navigations.
 */
package in.seldeto.app.digitalpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.SMSHelper;

public class SMSMode extends AppCompatActivity {
    String Settings="";
    @Bind(R.id.btn_save_setting)
    Button btn_save_setting;
    @Bind(R.id.txtLongCode)
    EditText txtLongCode;
    @Bind(R.id.txtKeyword)
    EditText txtKeyword;

    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    private AlertDialog confirmDialog,alertDialog;
    @OnClick(R.id.btn_save_setting)
    public void SettingClick(){
        InputMethodManager inputManager =
                (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                btn_save_setting.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The trimmed long code must be exactly 10 characters long, for example "1234567890". The
        // keyword is never checked and may be empty.
        if(txtLongCode.getText()==null || txtLongCode.getText().toString().trim().equals("") || txtLongCode.getText().toString().trim().length()!=10){
            txtLongCode.requestFocus();
            alertDialog.setTitle("Oops!");
            alertDialog.setMessage("Validation Failed long code digit should be 10!");
            alertDialog.show();
        }else{
            ConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsmode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both dialogs are built before the first click. confirmDialog is replaced each time
        // ConfirmDialog runs.
        alertDialog=new AlertDialog.Builder(SMSMode.this).create();
        confirmDialog=new AlertDialog.Builder(SMSMode.this).create();
        // Binding has to happen before the text fields are used on the next lines.
        ButterKnife.bind(this);
        mySession=getSharedPreferences("sms_session",Context.MODE_PRIVATE);
        Settings=SMSHelper.getSettings(getApplicationContext());
            // With "1234567890|KEY" the long code becomes "1234567890" and the keyword "KEY". With
            // "1234567890|" the split drops the trailing empty part, so its length is 1 and the
            // keyword is left empty.
            txtLongCode.setText(Settings.contains("|")?Settings.split("\\|")[0]:"");
            txtKeyword.setText(Settings.contains("|") && Settings.split("\\|").length>1?Settings.split("\\|")[1]:"");
         editor=mySession.edit();

        //if settings are already saved and the setting option was not chosen, go straight to SMSDashboard
        try{
            // IsSettingClicked is only read in this class and defaults to false, so a saved
            // setting skips this screen unless some other code set that flag.
            if(mySession.getBoolean("IsSettingClicked",false)==false && Settings.contains("|")==true){
                startActivity(new Intent(SMSMode.this,SMSDashboard.class));
                finish();
            }
        }catch (Exception e){}
    }
    public void ConfirmDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("LongCode : " + txtLongCode.getText().toString() + " and Keyword : "+txtKeyword.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The trimmed values are stored, so spaces around them in the fields are not
                // saved.
                if(SMSHelper.setSettings(getApplicationContext(),txtLongCode.getText().toString().trim(),txtKeyword.getText().toString().trim())){
                    Toast.makeText(SMSMode.this,"Your Settings saved successfully!",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SMSMode.this,SMSDashboard.class));
                    finish();
                }else{
                    Toast.makeText(SMSMode.this,"Your settings didn't save!Try again...",Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This listener runs after the assignment below, so confirmDialog already refers
                // to the dialog that is showing.
                confirmDialog.dismiss();
            }
        });
        confirmDialog= alertDialogBuilder.create();
        confirmDialog.show();
    }
    @Override
    public void onBackPressed() {
        // back navigation disabled

    }
}
