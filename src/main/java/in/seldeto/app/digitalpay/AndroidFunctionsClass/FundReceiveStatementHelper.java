/*
 * Holds one received-fund statement row as four plain strings: date, transaction id, sender and
 * amount.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

public class FundReceiveStatementHelper {
    String FDATE;
    String  TID;
    String FROM;
    String AMOUNT;
    /**
     * Each argument goes through its setter, and the parameter order matches the order the fields
     * are declared in.
     */
    public FundReceiveStatementHelper(String FDATE,String TID,String FROM,String AMOUNT){
        setFDATE(FDATE);
        setTID(TID);
        setFROM(FROM);
        setAMOUNT(AMOUNT);
    }
    public String getFDATE() {
        return FDATE;
    }
    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }
    public String getTID() {
        return TID;
    }
    public void setTID(String TID) {
        this.TID = TID;
    }
    public String getFROM() {
        return FROM;
    }
    public void setFROM(String FROM) {
        this.FROM = FROM;
    }
    public String getAMOUNT() {
        return AMOUNT;
    }
    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }


}
