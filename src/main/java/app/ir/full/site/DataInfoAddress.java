/*
 * Holds address entries as public lists of text, long ids, integer statuses and boolean check
 * flags; clear empties all four in place so the instance can be refilled.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataInfoAddress {

    public ArrayList<String> addresses = new ArrayList<>();
    public ArrayList<Long> ides = new ArrayList<>();
    public ArrayList<Integer> status = new ArrayList<>();
    public ArrayList<Boolean> checks = new ArrayList<>();

    public DataInfoAddress() {
     
    }

    public void clear() {
        addresses.clear();
        ides.clear();
        status.clear();
        checks.clear();
    }

}
