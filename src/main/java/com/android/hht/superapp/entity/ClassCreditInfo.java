/*
 * Pairs a list of credit log entries with one member's credit summary, all stored as public
 * strings. creditlogs starts as an empty list, while member starts null until it is assigned.
 */
package com.android.hht.superapp.entity;

import java.util.ArrayList;
import java.util.List;

public class ClassCreditInfo {
    public List<CreditInfo> creditlogs = new ArrayList<>();

    public MyCreditDetailInfo member;

    /**
     * This is a non-static inner class, so creating an instance needs an enclosing
     * ClassCreditInfo.
     */
    public class CreditInfo {
        public String credit_desc;

        public String credits_name;

        public String dateline;

        public String wave_credits;
    }

    public class MyCreditDetailInfo {
        public String credits;

        public String realname;

        public String totalcredits;

        public String uid;
    }
}
