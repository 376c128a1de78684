/*
 * Holds one dispute report row as seven plain strings (date, transaction id, recharge number,
 * amount, refund request, remark and status), with a getter and a setter for each. No value is
 * parsed or checked, so amounts and dates stay exactly as they were passed in.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

public class DisputeReportHelper {
    String RECHARGENO;
    String AMOUNT;
    String REFUNDREQUEST;
    String REMARK;
    String STATUS;
    String RDATE;
    String TID;
    /**
     * The parameters come in a different order from the fields: RDATE and TID come first, then the
     * remaining fields in the order they are declared. Callers must follow this order, because
     * every argument is a String and a swapped pair still compiles.
     */
    public DisputeReportHelper(String RDATE,String TID,String RECHARGENO,String AMOUNT,String REFUNDREQUEST,String REMARK,String STATUS){
        setRDATE(RDATE);
        setTID(TID);
        setRECHARGENO(RECHARGENO);
        setAMOUNT(AMOUNT);
        setREFUNDREQUEST(REFUNDREQUEST);
        setREMARK(REMARK);
        setSTATUS(STATUS);
    }
    public String getRECHARGENO() {
        return RECHARGENO;
    }

    public void setRECHARGENO(String RECHARGENO) {
        this.RECHARGENO = RECHARGENO;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getREFUNDREQUEST() {
        return REFUNDREQUEST;
    }

    public void setREFUNDREQUEST(String REFUNDREQUEST) {
        this.REFUNDREQUEST = REFUNDREQUEST;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

}
