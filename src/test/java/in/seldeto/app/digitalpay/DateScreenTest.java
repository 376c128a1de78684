/*
 * Checks that the date field on testActivity opens a DatePickerDialog and, once a date is
 * confirmed, shows it as a two-digit day, a short month name and the year.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DateScreenTest extends AppTest {

    @Test
    public void thePickedDateShowsAsDayMonthYear() {
        testActivity screen = Robolectric.buildActivity(testActivity.class).setup().get();
        click(screen, R.id.dt_pick);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is expected to show as Jan, and day 5 is
        // padded to 05.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's date-set callback write the text into the field before it is
        // read.
        idle();
        assertEquals("05 Jan 2026", text(screen, R.id.dt_pick));
    }
}
