package stub;

/**
 * Stand-in for the bank's payment gateway (billing), which is not rebuilt here: it never sees a
 * payment, so every token it is asked about stays unpaid.
 */
public class PaymentGateway {

    static boolean paid(String token) {
        return false;
    }
}
