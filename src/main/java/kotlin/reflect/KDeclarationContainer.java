package kotlin.reflect;

/** A container of declarations: a class or a package. */
public interface KDeclarationContainer {
}
