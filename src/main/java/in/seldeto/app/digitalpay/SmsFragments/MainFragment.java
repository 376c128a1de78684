package in.seldeto.app.digitalpay.SmsFragments;

/**
 * The SMS dashboard's home screen, the same as the online one.
 */
public class MainFragment extends in.seldeto.app.digitalpay.fragments.MainFragment {
}
