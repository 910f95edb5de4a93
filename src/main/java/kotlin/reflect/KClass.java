package kotlin.reflect;

/** A class, as a container of declarations. */
public interface KClass extends KDeclarationContainer {
}
