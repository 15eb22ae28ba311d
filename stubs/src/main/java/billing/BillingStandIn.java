package billing;

/**
 * Plain stand-in for the Alipay and WeChat Pay apps (billing services, not rebuilt): every payment
 * answers unpaid. Only a test's own call to setPaid may change that.
 */
public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** For tests: whether the next payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Pays orderInfo through the channel ("alipay" or "wxpay") and answers in the Alipay result
     * form: resultStatus 9000 when paid, 6001 (not paid) otherwise.
     */
    public static String pay(String channel, String orderInfo) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={" + channel + " payment not completed};result={}";
    }
}
