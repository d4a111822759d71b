/*
 * Pairs a journal id with the kind of service call whose last date is wanted. Both fields are
 * final and set only by the constructor, so an instance cannot change after it is created.
 */
package com.valronor.gmr.ajom.bean;

/**
 * Which stored last-call date to read: a journal and the kind of service call.
 */
public class LastServiceDate {
    private final int journalId;
    private final LastServiceDateType type;

    public LastServiceDate(int journalId, LastServiceDateType type) {
        this.journalId = journalId;
        this.type = type;
    }

    public int getJournalId() {
        return journalId;
    }

    public LastServiceDateType getType() {
        return type;
    }

    /**
     * Kind of service call; each kind has its own column in the dates table.
     */
    public enum LastServiceDateType {
        LAST_SERVICE_DATE_TYPE_ISSUE("issue_date"),
        LAST_SERVICE_DATE_TYPE_AIP("aip_date");

        /**
         * The column a kind stands for, fixed per constant; renaming a column means changing the
         * string here, not the constant.
         */
        private final String columnName;

        LastServiceDateType(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}
