/*
 * Collects a delivery address, contact details, a delivery option and two confirmation checkboxes,
 * checks them when the place-order button is tapped, and sends them to the server through
 * CallRequestToServer with this activity as the callback. The button is disabled while a request
 * is out. response re-enables it when the message is empty or the status is not recognised;
 * otherwise it opens a result dialog. The dialog's button leads back to MainActivity through
 * dialogBtnClicked. One PlaceOrderParams object is kept and overwritten on every valid tap.
 */
package synevik.com.synevik.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.PlaceOrderParams;
import synevik.com.synevik.PlaceOrderInterface;
import synevik.com.synevik.R;

public class PlaceOrderActivity extends AppCompatActivity implements View.OnClickListener ,PlaceOrderInterface{
    EditText firstnameET,lastnameET,address1ET,cityET,stateET,zipET,emailET,phone_numberET;
    Button placeOrderBtn;
    CheckBox completAboveChkBox,ageChkBox;
    RadioGroup radioDelivery;
    RadioButton selectedRadioBtn;
    Dialog dialog;
    /**
     * Reused across taps: each valid tap overwrites all nine fields before sending, so nothing
     * from an earlier attempt survives.
     */
    PlaceOrderParams placeOrderParams=new PlaceOrderParams();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order);
        init_views();
        setListeners();
    }

    private void init_views() {
        firstnameET=(EditText)findViewById(R.id.firstnameET);
        lastnameET=(EditText)findViewById(R.id.lastnameET);
        address1ET=(EditText)findViewById(R.id.address1ET);
        cityET=(EditText)findViewById(R.id.cityET);
        stateET=(EditText)findViewById(R.id.stateET);
        zipET=(EditText)findViewById(R.id.zipET);
        emailET=(EditText)findViewById(R.id.emailET);
        phone_numberET=(EditText)findViewById(R.id.phone_numberET);
        radioDelivery=(RadioGroup)findViewById(R.id.radioDelivery);
        placeOrderBtn=(Button)findViewById(R.id.placeOrderBtn);
        // The button starts enabled. onClick disables it just before sending, and response turns
        // it back on for an empty message or an unknown status.
        placeOrderBtn.setEnabled(true);
        ageChkBox=(CheckBox)findViewById(R.id.ageChkBox);
        completAboveChkBox=(CheckBox)findViewById(R.id.completAboveChkBox);
    }

    private void setListeners() {
        placeOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.placeOrderBtn:
                // Every field is read and passed to setEmptyFieldsError before the combined check
                // below, so each tap marks all empty fields at once instead of stopping at the
                // first.
                String firstname=GlobalMethods.getEditTextValue(firstnameET);
                GlobalMethods.setEmptyFieldsError(firstnameET,firstname);
                String lastname=GlobalMethods.getEditTextValue(lastnameET);
                GlobalMethods.setEmptyFieldsError(lastnameET,lastname);
                String address1=GlobalMethods.getEditTextValue(address1ET);
                GlobalMethods.setEmptyFieldsError(address1ET,address1);
                String city=GlobalMethods.getEditTextValue(cityET);
                GlobalMethods.setEmptyFieldsError(cityET,city);
                String state=GlobalMethods.getEditTextValue(stateET);
                GlobalMethods.setEmptyFieldsError(stateET,state);
                String zip=GlobalMethods.getEditTextValue(zipET);
                GlobalMethods.setEmptyFieldsError(zipET,zip);
                String email=GlobalMethods.getEditTextValue(emailET);
                GlobalMethods.setEmptyFieldsError(emailET,email);
                // This setError runs after the empty-field check on the same field, so the error
                // it sets, or the null that clears it, is what the field keeps.
                if(!GlobalMethods.isEmailValid(email)){
                    emailET.setError("Not valid email.");
                }
                else{
                    emailET.setError(null);
                }
                String phone_number=GlobalMethods.getEditTextValue(phone_numberET);
                GlobalMethods.setEmptyFieldsError(phone_numberET,phone_number);
                // getCheckedRadioButtonId gives -1 when no option is checked, and findViewById
                // then returns null, which the next line handles.
                selectedRadioBtn = (RadioButton)findViewById(radioDelivery.getCheckedRadioButtonId());

                // No delivery option checked leaves the delivery type empty.
                String deliveryType=selectedRadioBtn != null ? selectedRadioBtn.getText().toString().trim() : "";

                // The second checkbox is tested only when the first returns false, so a tap flags
                // at most one checkbox.
                boolean checkBoxUnchecked=GlobalMethods.setErrorOnCheckBox(ageChkBox);
                if(!checkBoxUnchecked){
                    checkBoxUnchecked=GlobalMethods.setErrorOnCheckBox(completAboveChkBox);
                }

                // Every text field must be non-empty, the email must be valid, neither checkbox
                // may be flagged and a delivery option must be chosen; failing any one skips the
                // request.
                if(!firstname.isEmpty() && !lastname.isEmpty() && !address1.isEmpty() && !city.isEmpty() &&
                        !state.isEmpty() && !zip.isEmpty() && !email.isEmpty() && !phone_number.isEmpty() &&
                        !checkBoxUnchecked && GlobalMethods.isEmailValid(email) && !deliveryType.isEmpty()){
                    // Disabled before the call so a second tap cannot send a duplicate order while
                    // this one is pending.
                    placeOrderBtn.setEnabled(false);
                    placeOrderParams.firstname=firstname;
                    placeOrderParams.lastname=lastname;
                    placeOrderParams.address1=address1;
                    placeOrderParams.city=city;
                    placeOrderParams.state=state;
                    placeOrderParams.zip=zip;
                    placeOrderParams.email=email;
                    placeOrderParams.phone_number=phone_number;
                    placeOrderParams.delivery=deliveryType;
                    // Passing this as the PlaceOrderInterface routes the server's answer to
                    // response below.
                    CallRequestToServer.PlaceOrderCall(PlaceOrderActivity.this,
                            GlobalFields.page_place_order,placeOrderParams, this);
                }else{
                    // The user sees only the field errors set above; this log line is the only
                    // other trace.
                    Log.e("Place order: ","Some field is empty request not called.");
                }

                break;
        }
    }

    @Override
    public void response(String status,String msg) {
        // An empty message ends here with no dialog or toast, whatever the status, and the button
        // takes a tap again.
        if(GlobalMethods.isEmptyStr(msg)){
            placeOrderBtn.setEnabled(true);
            return;
        }else{
            // The instance from getInstance is also stored in the static field, so later calls
            // read the same object.
            CustomProgress.customProgress=CustomProgress.getInstance();
            // "success" and "failure" differ only in the 1 or 0 passed to the dialog. Any other
            // status shows the message as a toast and lets the order be sent again.
            switch (status){
                case "success":
                    dialog=CustomProgress.customProgress.placeOrderDialog(this,1,msg,false,this);
                    break;
                case "failure":
                    dialog=CustomProgress.customProgress.placeOrderDialog(this,0,msg,false,this);
                    break;
                default:
                    placeOrderBtn.setEnabled(true);
                    GlobalMethods.showToast(this,""+msg);
                    break;
            }
        }
    }

    @Override
    public void dialogBtnClicked(String afterOrder) {
        // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity in the back stack receive this
        // intent, removing the screens above it, and finish then closes this screen as well.
        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
