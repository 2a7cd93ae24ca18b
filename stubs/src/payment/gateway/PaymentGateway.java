// Plain stand-in for a payment gateway (no payment service is rebuilt here): it answers every
// charge as unpaid, i.e. the payment is declined and nothing is charged, so a fee stays due.
package payment.gateway;

public final class PaymentGateway {

    private PaymentGateway() {
    }

    /**
     * Asks to charge amount for the payment named by reference. Returns true when it was paid;
     * this stand-in always declines, so it returns false.
     */
    public static boolean charge(String reference, String amount, String description) {
        return false;
    }
}
