/*
 * Builds a Request and hands it to API. The later setA("") overwrites "A1", so build throws
 * IllegalStateException and neither the print nor the request runs.
 */
package com.fennera.scanner.delete;

public class MethodCheckProcessor {

    public static void check() {
        Request r = new Request.Builder()
                .setA("A1")
                .setB("B1")
                .setA("")
                .setB("B2").build();

        System.out.println("checking logs for r " + r.getA() + " " + r.getB());
        API api = new API();
        api.request(r);
    }
}
