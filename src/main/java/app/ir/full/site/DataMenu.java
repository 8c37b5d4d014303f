/*
 * Holds menu titles and their integer statues in public lists; clear empties both in place.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataMenu {

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Integer> statues = new ArrayList<>();

    public DataMenu() {

    }


    public void clear() {
        titles.clear();
        statues.clear();

    }

}
