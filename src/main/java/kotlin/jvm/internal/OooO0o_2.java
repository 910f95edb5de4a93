package kotlin.jvm.internal;

import OooOOo0.o0O0O00;

/** A declaration container backed by a class. */
public interface OooO0o_2 extends o0O0O00 {
    Class OooO00o();
}
