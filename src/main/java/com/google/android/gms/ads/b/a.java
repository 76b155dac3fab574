/*
 * Declares seven public int constants, s1 through s7, nested in a_2; their values are consecutive
 * and fixed at compile time.
 */
package com.google.android.gms.ads.b;

public final class a {
    public static final class a_2 {
        public static final int s1 = 2131624044;
        public static final int s2 = 2131624045;
        public static final int s3 = 2131624046;
        public static final int s4 = 2131624047;
        public static final int s5 = 2131624048;
        public static final int s6 = 2131624049;
        public static final int s7 = 2131624050;
    }
}
