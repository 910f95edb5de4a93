package OooOOo0;

/** A class, as a container of declarations. */
public interface oo0o0Oo extends o0O0O00 {
}
