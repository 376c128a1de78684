/*
 * Shows a date field that the keyboard cannot edit. Tapping it opens a DatePickerDialog set to
 * today, and the picked date is written into the field as "dd MMM yyyy". The picker is rebuilt on
 * each tap, so it always opens at the current date rather than the last one chosen.
 */
package in.seldeto.app.digitalpay;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class testActivity extends AppCompatActivity {
    EditText dt1;
    private DatePickerDialog dt_1;
    private SimpleDateFormat dateFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        dt1=findViewById(R.id.dt_pick);
        // TYPE_NULL keeps the soft keyboard from opening, so the field is filled only through the
        // picker.
        dt1.setInputType(InputType.TYPE_NULL);
        dt1.requestFocus();


        // Locale.US keeps month abbreviations such as "Jan" in English whatever language the
        // device uses.
        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        //On Click Listener of the date picker field
        dt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has to be built before show is called, because dt_1 is assigned only
                // inside setDateOnField.
                setDateOnField();
                dt_1.show();
            }
        });
    }
    private void setDateOnField() {
        try {
            final Calendar newCalendar = Calendar.getInstance();
            dt_1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // monthOfYear counts from zero, just like Calendar months, so it is passed on
                    // unchanged. For example, a value of 0 is formatted as "Jan".
                    newDate.set(year, monthOfYear, dayOfMonth);
                    dt1.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        }catch (Exception e){
            Log.e("DateSetError",e.getMessage());
        }
    }

}
