/*
 * Holds time entries as public lists of text, integer statuses and boolean check flags; clear
 * empties all three in place.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataInfoTime {

    public ArrayList<String> times = new ArrayList<>();
    public ArrayList<Integer> status = new ArrayList<>();
    public ArrayList<Boolean> checks = new ArrayList<>();

    public DataInfoTime() {
     
    }

    public void clear() {
        times.clear();
        status.clear();
        checks.clear();
    }
}
