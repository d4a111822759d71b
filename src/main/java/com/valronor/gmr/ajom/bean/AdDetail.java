/*
 * Holds only the nested AdLevel enum and has no state of its own.
 */
package com.valronor.gmr.ajom.bean;

/**
 * An ad slot's types.
 */
public class AdDetail {

    /**
     * Whether an ad belongs to the whole app or to one journal.
     */
    public enum AdLevel {
        AD_LEVEL_APP,
        AD_LEVEL_JOURNAL
    }
}
