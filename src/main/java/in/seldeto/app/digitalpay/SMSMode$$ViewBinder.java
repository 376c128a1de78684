/*
 * Connects SMSMode's three annotated views to its fields from the given source. It routes
 * debounced clicks on the save button to SettingClick.
 */
package in.seldeto.app.digitalpay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SMSMode$$ViewBinder<T extends SMSMode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted description
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.btn_save_setting, "field 'btn_save_setting' and method 'SettingClick'");
    target.btn_save_setting = finder.castView(view, R.id.btn_save_setting, "field 'btn_save_setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.SettingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txtLongCode, "field 'txtLongCode'");
    target.txtLongCode = finder.castView(view, R.id.txtLongCode, "field 'txtLongCode'");
    view = finder.findRequiredView(source, R.id.txtKeyword, "field 'txtKeyword'");
    target.txtKeyword = finder.castView(view, R.id.txtKeyword, "field 'txtKeyword'");
  }

  /**
   * Setting the fields to null drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.btn_save_setting = null;
    target.txtLongCode = null;
    target.txtKeyword = null;
  }
}
