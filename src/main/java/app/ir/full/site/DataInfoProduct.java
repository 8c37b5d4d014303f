/*
 * Holds product data as eleven public lists and a counts map from integer to integer, filled and
 * read directly by callers. Prices, weights, maxes and contents are kept as strings, while ids and
 * statuses are integers. No method checks that the lists stay the same length. clear empties all
 * twelve fields in place, keeping the same objects, so a reused instance starts a new load from
 * empty.
 */
package app.ir.full.site;

import java.util.ArrayList;
import java.util.HashMap;

public class DataInfoProduct {

    public ArrayList<Integer> idesProducts = new ArrayList<>();
    public ArrayList<Integer> status = new ArrayList<>();
    public ArrayList<String> states = new ArrayList<>();
    public ArrayList<String> prices = new ArrayList<>();
    public ArrayList<String> mainPrices = new ArrayList<>();
    public ArrayList<String> downPrices = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> weights = new ArrayList<>();
    public ArrayList<String> maxes = new ArrayList<>();
    public ArrayList<String> contents = new ArrayList<>();
    public HashMap<Integer, Integer> counts = new HashMap<>();
    public ArrayList<String> pictures = new ArrayList<>();

    public DataInfoProduct() {
     
    }

    public void clear() {
        idesProducts.clear();
        status.clear();
        states.clear();
        maxes.clear();
        names.clear();
        weights.clear();
        contents.clear();
        prices.clear();
        downPrices.clear();
        mainPrices.clear();
        pictures.clear();
        counts.clear();
    }

}
