/*
 * Marker effect with no members, produced by BooleanScope.returnsIf.
 */
package contracts;

import kotlin.SinceKotlin;

@ContractDsl
@kotlin.contracts.ExperimentalContracts
@SinceKotlin(version = "1.3")
public interface ConditionalEffect extends Effect {
}
