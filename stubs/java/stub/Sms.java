package stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SMS gateway the backend sends codes and passwords through: it prints what it
 * would send on the server's output and keeps it, last one last, where a test can read it.
 */
public class Sms {

    public static final List<String[]> sent = new ArrayList<>();

    static synchronized void send(String number, String text) {
        System.out.println("[sms] to " + number + ": " + text);
        sent.add(new String[]{number, text});
    }

    /** The text of the last message sent to this number, or null. */
    public static synchronized String last(String number) {
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i)[0].equals(number))
                return sent.get(i)[1];
        return null;
    }
}
