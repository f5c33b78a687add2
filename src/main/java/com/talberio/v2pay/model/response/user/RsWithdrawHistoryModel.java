/*
 * Holds a list of withdrawal records, each with an amount, a time, bank details, a status and an
 * id. The WITHDRAW_STATUS constants are ints that line up with each record's int deal_status, so
 * they are compared with ==.
 */
package com.talberio.v2pay.model.response.user;

import java.util.List;

public class RsWithdrawHistoryModel {

    /**
     * Values run from 0 to 3. Because deal_status is a primitive int, a record whose status was
     * never set reads as 0 and matches WITHDRAW_STATUS_ASKING.
     */
    public static final int WITHDRAW_STATUS_ASKING = 0;
    public static final int WITHDRAW_STATUS_OPERATED = 1;
    public static final int WITHDRAW_STATUS_SUCCESS = 2;
    public static final int WITHDRAW_STATUS_FAIL = 3;

    /**
     * Null until setWithdraw_list is called, and the getter hands back this same list rather than
     * a copy.
     */
    private List<WithdrawListEntity> withdraw_list;

    public void setWithdraw_list(List<WithdrawListEntity> withdraw_list) {
        this.withdraw_list = withdraw_list;
    }

    public List<WithdrawListEntity> getWithdraw_list() {
        return withdraw_list;
    }

    public static class WithdrawListEntity {
        /**
         * The amount is a String and must be parsed before any arithmetic.
         */
        private String amount;
        /**
         * Typed as Object, so it holds whatever value was set, and callers must check its runtime
         * type before casting.
         */
        private Object deal_type;
        private String withdraw_time;
        private String bank_account_name;
        /**
         * 0 申请中; 1 已转账; 2 已确认; 3 已作废
         */
        private int deal_status;
        private String withdraw_id;
        private String bank_name;

        public void setWithdraw_id(String withdraw_id) {
            this.withdraw_id = withdraw_id;
        }

        public void setDeal_type(Object deal_type) {
            this.deal_type = deal_type;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBank_account_name(String bank_account_name) {
            this.bank_account_name = bank_account_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setDeal_status(int deal_status) {
            this.deal_status = deal_status;
        }

        public void setWithdraw_time(String withdraw_time) {
            this.withdraw_time = withdraw_time;
        }

        public String getWithdraw_id() {
            return withdraw_id;
        }

        public Object getDeal_type() {
            return deal_type;
        }

        public String getAmount() {
            return amount;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }

        public String getBank_name() {
            return bank_name;
        }

        public int getDeal_status() {
            return deal_status;
        }

        public String getWithdraw_time() {
            return withdraw_time;
        }
    }
}
