package OooOOo0;

/** A property read with no argument. */
public interface o000000 extends o000000O {
    Object get();

    Object invoke();
}
