/*
 * Binds the views of the login layout to fields of LoginActivity and attaches the click and focus
 * handlers that call back into it, in the form ButterKnife expects of a generated binder. bind
 * looks up each required view by id through the Finder, casts it into the matching field on the
 * target, and attaches listeners that call the activity's methods. unbind later clears the same
 * fields. The quoted strings passed to the Finder label each view in its failure messages.
 */
package in.seldeto.app.digitalpay;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends in.seldeto.app.digitalpay.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, so a layout lacking any of these ids stops
   * binding at that point instead of leaving a null field behind. Local view is reused so the
   * listener set after each cast goes on the view just found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_app_selection, "field 'lay_app_selection'");
    target.lay_app_selection = finder.castView(view, R.id.lay_app_selection, "field 'lay_app_selection'");
    view = finder.findRequiredView(source, R.id.loginlay, "field 'lay_login'");
    target.lay_login = finder.castView(view, R.id.loginlay, "field 'lay_login'");
    view = finder.findRequiredView(source, R.id.otplay, "field 'lay_otp'");
    target.lay_otp = finder.castView(view, R.id.otplay, "field 'lay_otp'");
    view = finder.findRequiredView(source, R.id.login_id, "field 'txtLoginID' and method 'getRemembered'");
    target.txtLoginID = finder.castView(view, R.id.login_id, "field 'txtLoginID'");
    // The focus listener ignores which way focus moved, so getRemembered runs both when the login
    // id field gains focus and when it loses it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.getRemembered();
      }
    });
    view = finder.findRequiredView(source, R.id.login_password, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.login_password, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.txtOTP, "field 'txtOTP'");
    target.txtOTP = finder.castView(view, R.id.txtOTP, "field 'txtOTP'");
    view = finder.findRequiredView(source, R.id.tv_otpmsg, "field 'tv_otpmsg'");
    target.tv_otpmsg = finder.castView(view, R.id.tv_otpmsg, "field 'tv_otpmsg'");
    view = finder.findRequiredView(source, R.id.chb_remeber_me, "field 'chb_remeber_me'");
    target.chb_remeber_me = finder.castView(view, R.id.chb_remeber_me, "field 'chb_remeber_me'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    // DebouncingOnClickListener passes the click to doClick and drops clicks that arrive in quick
    // succession, so a fast double tap does not call login twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.btnOTP, "field 'btnOTP' and method 'otpClick'");
    target.btnOTP = finder.castView(view, R.id.btnOTP, "field 'btnOTP'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.otpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'CancelClick'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.CancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_chooseApp, "field 'btnChooseApp' and method 'ChooseApp'");
    target.btnChooseApp = finder.castView(view, R.id.btn_chooseApp, "field 'btnChooseApp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.ChooseApp();
        }
      });
    view = finder.findRequiredView(source, R.id.rdo_gprsmode, "field 'rdo_gprsmode'");
    target.rdo_gprsmode = finder.castView(view, R.id.rdo_gprsmode, "field 'rdo_gprsmode'");
    view = finder.findRequiredView(source, R.id.rdo_smsmode, "field 'rdo_smsmode'");
    target.rdo_smsmode = finder.castView(view, R.id.rdo_smsmode, "field 'rdo_smsmode'");
    // fab_login gets only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fab_login, "method 'fabAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.fabAction();
        }
      });
  }

  /**
   * Nulls the fourteen fields bind assigned so the activity stops holding the views. The listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.lay_app_selection = null;
    target.lay_login = null;
    target.lay_otp = null;
    target.txtLoginID = null;
    target.txtPassword = null;
    target.txtOTP = null;
    target.tv_otpmsg = null;
    target.chb_remeber_me = null;
    target.btnLogin = null;
    target.btnOTP = null;
    target.btnCancel = null;
    target.btnChooseApp = null;
    target.rdo_gprsmode = null;
    target.rdo_smsmode = null;
  }
}
