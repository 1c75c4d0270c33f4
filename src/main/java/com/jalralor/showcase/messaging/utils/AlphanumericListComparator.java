/*
 * Sorts string ids so that embedded numbers order by value and everything else by character code,
 * and is itself the Comparator used for that sort. get() sorts the list given to the constructor
 * in place and returns that same list. compare walks both strings side by side and takes each
 * whole digit run as one unit. Nulls sort first, and strings equal by number fall back to plain
 * string order, so the result does not depend on input order.
 */
package com.jalralor.showcase.messaging.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts a list of ids (badge ids) in natural order: runs of digits compare by their number, so
 * "9" comes before "10", and other characters compare as text. The list is sorted in place, so
 * the caller's list and the one returned by get() are the same, and two devices that hold the
 * same ids get the same order.
 */
public class AlphanumericListComparator implements Comparator<String> {

    private final List<String> list;

    public AlphanumericListComparator(List<String> list) {
        this.list = list;
    }

    public List<String> get() {
        Collections.sort(list, this);
        return list;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            // Null sorts before non-null: compare(null, "a") is -1 and compare(null, null) is 0.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            // Both sides start a digit run here, so each run is read to its end and compared as a
            // number; for example, "a9" against "a10" reaches "9" and "10" at this point.
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) {
                    endA++;
                }
                int endB = j;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) {
                    endB++;
                }
                String numberA = stripLeadingZeros(a.substring(i, endA));
                String numberB = stripLeadingZeros(b.substring(j, endB));
                // Once zeros are stripped, a longer run is a bigger number, so "9" against "10"
                // gives 1 - 2 = -1 without parsing, which also works for runs too long for a long.
                if (numberA.length() != numberB.length()) {
                    return numberA.length() - numberB.length();
                }
                // When both runs have the same length, digit-by-digit text order matches numeric
                // order.
                int c = numberA.compareTo(numberB);
                if (c != 0) {
                    return c;
                }
                i = endA;
                j = endB;
            } else {
                // Outside digit runs, or where only one side is a digit, characters compare by
                // code, so "a1" sorts before "ab".
                if (ca != cb) {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        // One string ran out first, and the one with more left sorts later, so "a1" comes before
        // "a1b".
        if (a.length() - i != b.length() - j) {
            return (a.length() - i) - (b.length() - j);
        }
        // Equal by number (e.g. "007" and "7"): plain text order keeps the result fixed.
        return a.compareTo(b);
    }

    private static String stripLeadingZeros(String digits) {
        int k = 0;
        // Stops one short of the end so an all-zero run keeps one digit: "000" becomes "0", not
        // "".
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }
}
