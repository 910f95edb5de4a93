package OooOOo0;

/** A callable: a function or a property. */
public interface o0OO00O {
}
