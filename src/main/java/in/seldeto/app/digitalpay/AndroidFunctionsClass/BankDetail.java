/*
 * Holds the id, bank name and account number of one bank; it has setters only, so code in this
 * package reads the fields directly.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

/**
 * One row of bank_detail, as BankDBHelper.getAllBanks reads it.
 */
public class BankDetail {
    int ID;
    String BankName;
    String AccountNo;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }
}
