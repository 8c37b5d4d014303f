/*
 * Holds detail rows as public title, count and status lists that callers fill and read directly;
 * clear empties all three in place for reuse.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataDetail {

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> counts = new ArrayList<>();
    public ArrayList<Integer> statuses = new ArrayList<>();

    public DataDetail() {

    }

    public void clear() {
        titles.clear();
        counts.clear();
        statuses.clear();
    }
}
