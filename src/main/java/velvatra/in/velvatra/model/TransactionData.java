/*
 * Plain holder for one transaction row, with the same shape as CommissionData: an integer id plus
 * order id, date-time, remark and amount as strings.
 */
package velvatra.in.velvatra.model;

public class TransactionData {

    private int rowId;
    private String orderId;
    private String datetime;
    private String remark;
    /**
     * Amount is text, so any sum or comparison needs the caller to parse it first.
     */
    private String amount;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetime() {
        return datetime;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
