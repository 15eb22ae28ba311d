/*
 * Splits a payment answer on ";" into key={value} parts and keeps the resultStatus and result
 * values.
 */
package com.pelvibex.ukongm.pay;

/** A payment's answer, "resultStatus={..};memo={..};result={..}": 9000 paid, 8000 pending. */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String raw) {
        for (String part : raw.split(";")) {
            int open = part.indexOf("={");
            // Parts without "={" or a closing "}" are skipped, and keys never seen stay "", so an
            // empty answer gives status "".
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String value = part.substring(open + 2, part.length() - 1);
            // resultStatus must be tested first, since it also starts with "result"; e.g.
            // "resultStatus={9000}" yields 9000.
            if (part.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (part.startsWith("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
