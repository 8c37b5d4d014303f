/*
 * Holds category entries as public lists of ids, statuses, values, names and pictures that callers
 * fill directly; clear empties all five in place for the next load.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataInfoCat {

    public ArrayList<Integer> ides = new ArrayList<>();
    public ArrayList<Integer> status = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> pictures = new ArrayList<>();

    public DataInfoCat() {

    }

    public void clear() {
        ides.clear();
        status.clear();
        names.clear();
        values.clear();
        pictures.clear();
    }

}
