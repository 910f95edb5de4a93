package OooOOo0;

/** A container of declarations: a class or a package. */
public interface o0O0O00 {
}
