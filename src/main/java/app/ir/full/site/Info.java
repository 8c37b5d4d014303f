package app.ir.full.site;

import java.util.HashMap;

/**
 * Carries the profile form between screens: the step fragments fill it, CompleteActivity and
 * EditActivity post it and store it in the preferences.
 */
public class Info {

    private static Info instance;

    public String name = "";
    public String family = "";
    public String email = "";
    public String tell = "";
    public String address = "";
    public String password = "";
    public String mobile = "";
    public String username = "";

    public static synchronized Info getInstance() {
        if (instance == null)
            instance = new Info();
        return instance;
    }

    public void clear() {
        name = family = email = tell = address = password = mobile = username = "";
    }

    /**
     * Body of the sign-up completion request.
     */
    public HashMap<String, String> getParamsToInsert(String tel) {
        HashMap<String, String> params = getProfile();
        params.put("action", "complete");
        params.put("username", tel);
        params.put("mobile", tel);
        return params;
    }

    /**
     * Body of the profile edit request. The user is the one stored under this mobile, which stays
     * the profile's mobile.
     */
    public HashMap<String, String> getParamsToEdit(String deleteAds, String mobile) {
        this.mobile = mobile;
        HashMap<String, String> params = getProfile();
        params.put("action", "edit");
        params.put("mobile", mobile);
        params.put("deleteAds", deleteAds);
        return params;
    }

    private HashMap<String, String> getProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("family", family);
        params.put("email", email);
        params.put("tell", tell);
        params.put("address", address);
        params.put("password", password);
        return params;
    }
}
