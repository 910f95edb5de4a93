package OooOOo0;

/** A property. */
public interface o000000O extends o0OO00O {
}
