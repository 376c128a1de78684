/*
 * Gives each service method a typed Java call. The inner classes pair the method's arguments with
 * fixed field names and pass them to the private call, which does all the HTTP work. Because the
 * inner classes are not static, they are created through an instance, as in services.new
 * ReportService(). Replies are returned unparsed, except in doLogin, which splits on "|".
 */
package in.seldeto.app.digitalpay.Services;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the recharge web service. Each part posts its method's parameters as an HTML form to
 * SERVICE_URL followed by the method name, over plain HTTP, and returns the service's text reply.
 * A call that can't reach the service returns "-1". Calls block: run them off the main thread.
 */
public class SeldetoServices {

    /**
     * The service's address; this machine unless set otherwise.
     */
    public static String SERVICE_URL = "http://localhost:8090/";

    /**
     * NamesAndValues alternates field name and value. Names are sent as they are, and values are
     * URL-encoded, with null sent as empty. For example, ("UName", "98100 12345", "Password",
     * "a&b") gives "UName=98100+12345&Password=a%26b". An odd count fails on the last name and so
     * returns "-1".
     */
    private String call(String Method, String... NamesAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < NamesAndValues.length; i += 2) {
                form.append(i > 0 ? "&" : "").append(NamesAndValues[i]).append("=")
                        .append(URLEncoder.encode(NamesAndValues[i + 1] == null ? "" : NamesAndValues[i + 1], "UTF-8"));
            }
            // SERVICE_URL is read on each call, so a change to it applies to the next request.
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + Method).openConnection();
            // Connecting waits up to 15 seconds and reading up to 30; a timeout throws, and the
            // call returns "-1".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Writing a body turns the request into a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status, getInputStream throws, so such replies also come back as
            // "-1" rather than as the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk is
            // appended, so replies of any length are kept whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, from encoding to reading, is reduced to this one value.
            return "-1";
        }
    }

    public class HelloWorld {
        public String HelloWorld() {
            return call("HelloWorld");
        }
    }

    public class SeldetoLoginService {
        /**
         * [0] "1" for a good login, [1] role, [2] OTP, [3] the value that later calls append to
         * the password, [4] "True" when the OTP step is due.
         */
        public String[] doLogin(String UName, String Password) {
            // The -1 limit keeps trailing empty fields, so "1|A|||" still gives five entries. An
            // unreachable service gives the one-entry array {"-1"}.
            return call("doLogin", "UName", UName, "Password", Password).split("\\|", -1);
        }
    }

    public class BankDetailService {
        public String getBankDetail(String UName, String Password) {
            return call("getBankDetail", "UName", UName, "Password", Password);
        }
    }

    public class BalanceCheck {
        public String CheckBal(String UMobile, String Password) {
            // The mobile is sent under the field name UName, as in the other methods.
            return call("CheckBal", "UName", UMobile, "Password", Password);
        }
    }

    public class RechargeServices {
        public String doRecharge(String UMobile, String Password, String RechargeNo, String Amount, String OpAutoID, String IMEI) {
            return call("doRecharge", "UName", UMobile, "Password", Password, "RechargeNo", RechargeNo,
                    "Amount", Amount, "OpAutoID", OpAutoID, "IMEI", IMEI);
        }
    }

    public class FundTransferService {
        public String doFundTransfer(String UMobile, String Password, String Receiver, String Amount) {
            return call("doFundTransfer", "UName", UMobile, "Password", Password, "Receiver", Receiver, "Amount", Amount);
        }
    }

    public class PaymentRequestService {
        public String doPaymentRequest(String UMobile, String Password, String BankName, String Amount, String Reference) {
            return call("doPaymentRequest", "UName", UMobile, "Password", Password, "BankName", BankName,
                    "Amount", Amount, "Reference", Reference);
        }
    }

    public class UserCreationService {
        public String createUser(String UMobile, String Password, String Name, String Mobile, String UserPassword) {
            return call("createUser", "UName", UMobile, "Password", Password, "Name", Name,
                    "Mobile", Mobile, "UserPassword", UserPassword);
        }
    }

    /**
     * The reports come back as JSON: an object holding one array of rows.
     */
    public class ReportService {
        public String getRechargeReport(String UMobile, String Password) {
            return call("getRechargeReport", "UName", UMobile, "Password", Password);
        }

        public String getSpecificRechargeReport(String UMobile, String Password, String NumberOrTID) {
            return call("getSpecificRechargeReport", "UName", UMobile, "Password", Password, "NumberOrTID", NumberOrTID);
        }

        public String getLedger(String UMobile, String Password) {
            return call("getLedger", "UName", UMobile, "Password", Password);
        }

        public String getDisputeReport(String UMobile, String Password) {
            return call("getDisputeReport", "UName", UMobile, "Password", Password);
        }

        public String getFundReceiveStatement(String UMobile, String Password) {
            return call("getFundReceiveStatement", "UName", UMobile, "Password", Password);
        }
    }
}
