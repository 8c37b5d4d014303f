/*
 * Holds basket rows as public lists plus a counts map keyed by integer, all empty until callers
 * fill them. DetailsActivity clears this object before a first page, calls
 * webServiceHelper.parserDetail with each response before refreshing its list, and hands it to the
 * row_detail adapter; there names.size() serves as the loaded row count. clear empties all ten
 * fields in place.
 */
package app.ir.full.site;

import java.util.ArrayList;
import java.util.HashMap;

public class DataInfoBasket {

    public ArrayList<Integer> ides = new ArrayList<>();
    public ArrayList<Integer> idesProducts = new ArrayList<>();
    public ArrayList<Integer> status = new ArrayList<>();
    public ArrayList<Integer> mainPrices = new ArrayList<>();
    public ArrayList<Integer> downPrices = new ArrayList<>();
    public ArrayList<String> maxes = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> weights = new ArrayList<>();
    public HashMap<Integer, Integer> counts = new HashMap<>();
    public ArrayList<String> pictures = new ArrayList<>();

    public DataInfoBasket() {
     
    }

    public void clear() {

        ides.clear();
        idesProducts.clear();
        status.clear();
        names.clear();
        weights.clear();
        downPrices.clear();
        mainPrices.clear();
        pictures.clear();
        counts.clear();
        maxes.clear();
    }

}
