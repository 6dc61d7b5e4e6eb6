/*
 * Prints a log line when given a Request; any other object, including null, is ignored.
 */
package com.fennera.scanner.delete;

public class API {

    public void request(Object o) {
        if (o instanceof Request) {
            System.out.println("checkings logs of object true");
        }
    }
}
