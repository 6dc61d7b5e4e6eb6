/*
 * An immutable pair of strings that can only be made through the nested Builder, whose build step
 * rejects an empty A.
 */
package com.fennera.scanner.delete;

public class Request {
    private String A;
    private String B;

    private Request(String a, String b) {
        A = a;
        B = b;
    }

    public String getA() {
        return A;
    }

    public String getB() {
        return B;
    }

    public static class Builder {
        private String A;
        private String B;

        public Builder setA(String str) {
            A = str;
            return this;
        }

        public Builder setB(String str) {
            B = str;
            return this;
        }

        /**
         * B is not checked. If setA was never called, A is null and isEmpty throws
         * NullPointerException instead of IllegalStateException.
         */
        public Request build() {
            Request r = new Request(A, B);
            if (r.getA().isEmpty())
                throw new IllegalStateException("Set A cannot be empty");
            return r;
        }


    }
}
