/*
 * Annotation marking the contract DSL types; as a DslMarker it keeps receivers of nested DSL
 * lambdas apart, and it is kept in class files but not at run time.
 */
package contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.SinceKotlin;

@Documented
@Retention(RetentionPolicy.CLASS)
@kotlin.annotation.MustBeDocumented
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.DslMarker
@SinceKotlin(version = "1.3")
public @interface ContractDsl {
}
