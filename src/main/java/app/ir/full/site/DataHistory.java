/*
 * Holds an order-history listing as eleven public lists of strings and integers that callers
 * append to and read directly. Nothing here keeps the lists the same length or checks their
 * values. clear empties every one of the eleven lists without replacing the list objects, so a
 * single instance can be refilled for a fresh load and references held elsewhere see the empty
 * state.
 */
package app.ir.full.site;

import java.util.ArrayList;

public class DataHistory {


    public ArrayList<String> ides = new ArrayList<String>();
    public ArrayList<String> codes = new ArrayList<String>();
    public ArrayList<String> dates = new ArrayList<String>();
    public ArrayList<String> states = new ArrayList<String>();
    public ArrayList<String> sums = new ArrayList<String>();
    public ArrayList<String> sendPrices = new ArrayList<String>();
    public ArrayList<Integer> payTypes = new ArrayList<Integer>();
    public ArrayList<Integer> pardakhts = new ArrayList<Integer>();
    public ArrayList<Integer> sendTypes = new ArrayList<Integer>();
    public ArrayList<Integer> statuses = new ArrayList<Integer>();
    public ArrayList<Integer> alls = new ArrayList<Integer>();


    public DataHistory() {

    }


    public void clear() {
        dates.clear();
        codes.clear();
        ides.clear();
        states.clear();
        sums.clear();
        sendPrices.clear();
        payTypes.clear();
        pardakhts.clear();
        sendTypes.clear();
        statuses.clear();
        alls.clear();
    }

}
