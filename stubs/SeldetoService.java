/*
 * STAND-IN for the recharge web service, which can't be had here: a small working replacement that
 * answers the methods the app's SeldetoServices posts to it over plain HTTP. It keeps its users,
 * banks, operators and history in memory, starting from the seed data in stubs/seed.txt, checks
 * every login and the value the app appends to the password, moves balances and records what it
 * did. The OTP it makes is printed here, as the SMS gateway would send it to the phone.
 *
 * Start it with: java stubs/SeldetoService.java [port] (port 8090 by default, the app's default
 * address). The tests start it in their own process on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SeldetoService {

    private static final String NBSP = "\u00A0";
    /** Users by login id: Password, Role, Balance, OTP (True when the OTP step is due), Name, Parent, Token. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Everything else, oldest first: each record has its KIND (bank, operator, recharge, ledger, fund, dispute, payment) and USER. */
    private final List<Map<String, String>> records = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int lastTid;

    public static void main(String[] args) throws IOException {
        SeldetoService service = new SeldetoService(args.length > 0 ? Integer.parseInt(args[0]) : 8090, "stubs/seed.txt");
        System.out.println("Service stand-in listening on http://localhost:" + service.port() + "/");
    }

    public SeldetoService(int port, String seedFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 2; i < fields.length; i++) {
                record.put(fields[i].substring(0, fields[i].indexOf('=')), fields[i].substring(fields[i].indexOf('=') + 1));
            }
            if (fields[0].equals("user")) {
                users.put(fields[1], record);
            } else {
                record.put("KIND", fields[0]);
                record.put("USER", fields[1]);
                records.add(record);
                if (record.containsKey("TID")) {
                    lastTid = Math.max(lastTid, Integer.parseInt(record.get("TID")));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.contains("=")) {
                params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private String answer(String method, Map<String, String> p) {
        if (method.equals("HelloWorld")) {
            return "Hello World";
        }
        if (method.equals("doLogin")) {
            return login(p.getOrDefault("UName", ""), p.getOrDefault("Password", ""));
        }
        String id = loginId(p.getOrDefault("UName", ""));
        Map<String, String> user = users.get(id);
        if (user == null || user.getOrDefault("Token", "").isEmpty()
                || !p.getOrDefault("Password", "").equals(user.get("Password") + NBSP + user.get("Token"))) {
            return "-1";
        }
        switch (method) {
            case "getBankDetail":
                return json("banks", find("bank", id, null), true);
            case "CheckBal":
                return "1|" + user.get("Balance");
            case "doRecharge":
                return recharge(id, user, p);
            case "doFundTransfer":
                return transfer(id, user, p);
            case "doPaymentRequest":
                return paymentRequest(id, p);
            case "createUser":
                return createUser(id, p);
            case "getRechargeReport":
                return json("recharges", find("recharge", id, null), false);
            case "getSpecificRechargeReport":
                return json("recharges", find("recharge", id, p.getOrDefault("NumberOrTID", "").trim()), false);
            case "getLedger":
                return json("ledger", find("ledger", id, null), false);
            case "getDisputeReport":
                return json("disputes", find("dispute", id, null), false);
            case "getFundReceiveStatement":
                return json("funds", find("fund", id, null), false);
            default:
                return "-1";
        }
    }

    /** UName is the app id, the login id and the device id, joined by no-break spaces. */
    private static String loginId(String UName) {
        String[] parts = UName.split(NBSP);
        return parts.length > 1 ? parts[1] : "";
    }

    /** Replies role, OTP, session value and whether the OTP step is due; the session value replaces the last one. */
    private String login(String UName, String Password) {
        String id = loginId(UName);
        Map<String, String> user = users.get(id);
        if (user == null || !Password.equals(user.get("Password") + NBSP)) {
            return "0";
        }
        String token = Long.toHexString(random.nextLong());
        user.put("Token", token);
        boolean otpDue = "True".equals(user.get("OTP"));
        String otp = otpDue ? String.valueOf(1000 + random.nextInt(9000)) : "";
        if (otpDue) {
            System.out.println("SMS to " + id + ": your OTP is " + otp);
        }
        return "1|" + user.get("Role") + "|" + otp + "|" + token + "|" + (otpDue ? "True" : "False");
    }

    private String recharge(String id, Map<String, String> user, Map<String, String> p) {
        double amount = amount(p.get("Amount"));
        double balance = Double.parseDouble(user.get("Balance"));
        String operator = null;
        for (Map<String, String> record : find("operator", "-", null)) {
            if (record.get("ID").equals(p.get("OpAutoID"))) {
                operator = record.get("Name");
            }
        }
        if (amount <= 0 || operator == null || p.getOrDefault("RechargeNo", "").trim().isEmpty()) {
            return "ERROR Invalid " + (amount <= 0 ? "amount" : operator == null ? "operator" : "number") + "|" + money(balance);
        }
        String tid = String.valueOf(++lastTid);
        String status = amount > balance ? "FAILED" : "SUCCESS";
        String number = p.get("RechargeNo").trim();
        if (status.equals("SUCCESS")) {
            balance = move(id, user, -amount, tid, "Recharge " + number);
        }
        add("recharge", id, "RDATE", now(), "TID", tid, "RECHARGENO", number, "OPERATOR", operator,
                "AMOUNT", money(amount), "STATUS", status);
        return "Recharge " + status + (status.equals("FAILED") ? " Insufficient balance" : "") + " TID " + tid + " "
                + number + " " + operator + " Rs " + money(amount) + "|" + money(balance);
    }

    private String transfer(String id, Map<String, String> user, Map<String, String> p) {
        double amount = amount(p.get("Amount"));
        double balance = Double.parseDouble(user.get("Balance"));
        String receiverId = p.getOrDefault("Receiver", "").trim();
        Map<String, String> receiver = users.get(receiverId);
        if (receiver == null || receiverId.equals(id)) {
            return "FAILED Invalid receiver " + receiverId + "|" + money(balance);
        }
        if (amount <= 0) {
            return "ERROR Invalid amount|" + money(balance);
        }
        if (amount > balance) {
            return "FAILED Insufficient balance|" + money(balance);
        }
        String tid = String.valueOf(++lastTid);
        balance = move(id, user, -amount, tid, "Fund transfer to " + receiverId);
        move(receiverId, receiver, amount, tid, "Fund received from " + id);
        add("fund", receiverId, "FDATE", now(), "TID", tid, "FROM", id, "AMOUNT", money(amount));
        return "Fund transfer SUCCESS TID " + tid + " to " + receiverId + " Rs " + money(amount) + "|" + money(balance);
    }

    private String paymentRequest(String id, Map<String, String> p) {
        String bank = p.getOrDefault("BankName", "");
        double amount = amount(p.get("Amount"));
        boolean known = false;
        for (Map<String, String> record : find("bank", id, null)) {
            known |= record.get("BankName").equals(bank);
        }
        if (!known || amount <= 0) {
            return "FAILED Invalid " + (known ? "amount" : "bank");
        }
        String tid = String.valueOf(++lastTid);
        add("payment", id, "PDATE", now(), "TID", tid, "BANKNAME", bank, "AMOUNT", money(amount),
                "REFERENCE", p.getOrDefault("Reference", ""), "STATUS", "PENDING");
        System.out.println("Payment request " + tid + " from " + id + ": Rs " + money(amount) + " into " + bank);
        return "Payment request SUCCESS TID " + tid + ": Rs " + money(amount) + " into " + bank + " is waiting for approval";
    }

    /** Users created here are retailers (role 4) under the creator, with no balance and no OTP step. */
    private String createUser(String id, Map<String, String> p) {
        String mobile = p.getOrDefault("Mobile", "").trim();
        String name = p.getOrDefault("Name", "").trim();
        String password = p.getOrDefault("UserPassword", "").trim();
        if (mobile.isEmpty() || name.isEmpty() || password.isEmpty()) {
            return "FAILED Name, mobile and password are needed";
        }
        if (users.containsKey(mobile)) {
            return "FAILED Mobile " + mobile + " is already registered";
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("Password", password);
        user.put("Role", "4");
        user.put("Balance", "0.00");
        user.put("OTP", "False");
        user.put("Name", name);
        user.put("Parent", id);
        users.put(mobile, user);
        return "User SUCCESS: " + name + " can log in with " + mobile;
    }

    /** Adds the amount to the user's balance, writes the ledger line and returns the new balance. */
    private double move(String id, Map<String, String> user, double amount, String tid, String particulars) {
        double balance = Double.parseDouble(user.get("Balance")) + amount;
        user.put("Balance", money(balance));
        add("ledger", id, "LDATE", now(), "TID", tid, "PARTICULARS", particulars, "DEBIT", money(Math.max(0, -amount)),
                "CREDIT", money(Math.max(0, amount)), "BALANCE", money(balance));
        return balance;
    }

    private void add(String kind, String id, String... namesAndValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        record.put("KIND", kind);
        record.put("USER", id);
        records.add(record);
    }

    /** The user's records of a kind, oldest first; with a number or TID, only the recharges of that number or TID. */
    private List<Map<String, String>> find(String kind, String id, String numberOrTid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (record.get("KIND").equals(kind) && record.get("USER").equals(id) && (numberOrTid == null
                    || numberOrTid.equals(record.get("RECHARGENO")) || numberOrTid.equals(record.get("TID")))) {
                found.add(record);
            }
        }
        return found;
    }

    /** {"key":[{...},...]}, newest first unless in order; KIND and USER stay out. */
    private static String json(String key, List<Map<String, String>> rows, boolean inOrder) {
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        for (int i = 0; i < rows.size(); i++) {
            Map<String, String> row = rows.get(inOrder ? i : rows.size() - 1 - i);
            json.append(i > 0 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (!field.getKey().equals("KIND") && !field.getKey().equals("USER")) {
                    json.append(separator).append('"').append(field.getKey()).append("\":\"")
                            .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    separator = ",";
                }
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
